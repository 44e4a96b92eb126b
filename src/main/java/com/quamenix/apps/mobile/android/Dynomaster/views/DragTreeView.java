/*
 * Draws a drag-racing start tree: the tree image is the view background, and fourteen lamp
 * drawables in two columns of seven are painted over it. Each setter switches a lamp pair between
 * lit (no color filter) and dimmed (dimFilter) and then invalidates. onDraw places each lamp at
 * fixed fractions of the scaled tree size, and onMeasure derives that size and the scale factor
 * from the measure spec. The constructor ends in resetAll, so every lamp starts dimmed.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * Widget that shows an animated NHRA - style drag tree
 */
public class DragTreeView extends ImageView {

	/**
	 * Background image whose intrinsic size is the unscaled tree size used by onMeasure.
	 */
	private Drawable treeDrawable;
	/**
	 * Lamps with suffix A are drawn in the left column and those with B in the right; every setter
	 * changes both lamps of a pair together.
	 */
	private Drawable amber1A;
	private Drawable amber1B;
	private Drawable amber2A;
	private Drawable amber2B;
	private Drawable amber3A;
	private Drawable amber3B;
	private Drawable greenA;
	private Drawable greenB;
	private Drawable redA;
	private Drawable redB;
	private Drawable stageAmberA;
	private Drawable stageAmberB;
	private Drawable preStageAmberA;
	private Drawable preStageAmberB;

	/**
	 * Multiplies each RGB channel by 0x69/0xFF, roughly 0.41, and adds nothing, so a filtered lamp
	 * looks dim and a cleared one shows at full brightness.
	 */
	private ColorFilter dimFilter = new LightingColorFilter(0xFF696969, 0);

	/**
	 * Fit factor set by onMeasure and applied to each lamp's intrinsic size; it is 1 until the
	 * first measure pass.
	 */
	private float scale = 1.0F;
	/**
	 * Scaled tree size that onDraw positions lamps from; the constructor seeds it with the
	 * intrinsic size and onMeasure replaces it.
	 */
	private int scaledWidth = 0;
	private int scaledHeight = 0;

	public DragTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		treeDrawable = context.getResources().getDrawable(R.drawable.drag_tree);
		// As the background, the tree is drawn behind whatever onDraw paints, so the lamps always
		// appear on top of it.
		setBackgroundDrawable(treeDrawable);
		scaledWidth = treeDrawable.getIntrinsicWidth();
		scaledHeight = treeDrawable.getIntrinsicHeight();

		preStageAmberA = context.getResources().getDrawable(R.drawable.tree_led_pre_stage_amber_on);
		preStageAmberB = context.getResources().getDrawable(R.drawable.tree_led_pre_stage_amber_on);
		stageAmberA = context.getResources().getDrawable(R.drawable.tree_led_stage_amber_on);
		stageAmberB = context.getResources().getDrawable(R.drawable.tree_led_stage_amber_on);
		amber1A = context.getResources().getDrawable(R.drawable.tree_led_amber1_on);
		amber1B = context.getResources().getDrawable(R.drawable.tree_led_amber1_on);
		amber2A = context.getResources().getDrawable(R.drawable.tree_led_amber2_on);
		amber2B = context.getResources().getDrawable(R.drawable.tree_led_amber2_on);
		amber3A = context.getResources().getDrawable(R.drawable.tree_led_amber3_on);
		amber3B = context.getResources().getDrawable(R.drawable.tree_led_amber3_on);
		greenA = context.getResources().getDrawable(R.drawable.tree_led_green_on);
		greenB = context.getResources().getDrawable(R.drawable.tree_led_green_on);
		redA = context.getResources().getDrawable(R.drawable.tree_led_red_on);
		redB = context.getResources().getDrawable(R.drawable.tree_led_red_on);

		resetAll();
	}

	/**
	 * Light both amber1 lamps
	 */
	public final void clearAmber1() {
		// Only this pair loses its filter, so calling clearAmber1, clearAmber2 and clearAmber3 in
		// turn after setAllAmber(false) lights the amber rows one by one and leaves the earlier
		// rows lit.
		amber1A.clearColorFilter();
		amber1B.clearColorFilter();
		invalidate();
	}

	/**
	 * Update the pre-stage amber sensor active status.  
	 * Status true means sensor active (lit)
	 * 
	 */
	public final void setPreStageAmber(boolean status) {
		// True removes the dim filter and false applies it; invalidate schedules a redraw so
		// onDraw shows the new state.
		if (status) {
			preStageAmberA.clearColorFilter();
			preStageAmberB.clearColorFilter();
		} else {
			preStageAmberA.setColorFilter(dimFilter);
			preStageAmberB.setColorFilter(dimFilter);
		}
		invalidate();
	}

	/**
	 * Light both amber2 lamps
	 */
	public final void clearAmber2() {
		amber2A.clearColorFilter();
		amber2B.clearColorFilter();
		invalidate();
	}

	/**
	 * Update the stage amber sensor active status.  
	 * Status true means sensor active (lit)
	 * 
	 */
	public final void setStageAmber(boolean status) {
		// The same lit or dim toggle, for the second row.
		if (status) {
			stageAmberA.clearColorFilter();
			stageAmberB.clearColorFilter();
		} else {
			stageAmberA.setColorFilter(dimFilter);
			stageAmberB.setColorFilter(dimFilter);
		}
		invalidate();
	}

	/**
	 * Light both amber3 lamps
	 */
	public final void clearAmber3() {
		amber3A.clearColorFilter();
		amber3B.clearColorFilter();
		invalidate();
	}

	/**
	 * Update the all amber sensor active status.  
	 * Status true means sensor active (lit)
	 * 
	 */
	public final void setAllAmber(boolean status) {
		// Covers all three amber rows in both columns at once; the clearAmber methods can later
		// light single rows.
		if (status) {
			amber1A.clearColorFilter();
			amber1B.clearColorFilter();
			amber2A.clearColorFilter();
			amber2B.clearColorFilter();
			amber3A.clearColorFilter();
			amber3B.clearColorFilter();
		} else {
			amber1A.setColorFilter(dimFilter);
			amber1B.setColorFilter(dimFilter);
			amber2A.setColorFilter(dimFilter);
			amber2B.setColorFilter(dimFilter);
			amber3A.setColorFilter(dimFilter);
			amber3B.setColorFilter(dimFilter);
		}
		invalidate();
	}

	/**
	 * Update the all sensor active status.  Idle state
	 * 
	 */
	public final void resetAll() {
		// Each call dims one group and invalidates; setAllAmber covers the three amber rows, so
		// together the five calls dim all fourteen lamps.
		setPreStageAmber(false);
		setStageAmber(false);
		setAllAmber(false);
		setGreen(false);
		setRed(false);
	}

	/**
	 * Update the green sensor active status.  
	 * Status true means sensor active (lit)
	 * 
	 */
	public final void setGreen(boolean status) {
		// The same lit or dim toggle, for the green row.
		if (status) {
			greenA.clearColorFilter();
			greenB.clearColorFilter();
		} else {
			greenA.setColorFilter(dimFilter);
			greenB.setColorFilter(dimFilter);
		}
		invalidate();
	}

	/**
	 * Update the red sensor active status.  
	 * Status true means sensor active (lit)
	 * 
	 */
	public final void setRed(boolean status) {
		if (status) {
			redA.clearColorFilter();
			redB.clearColorFilter();
		} else {
			redA.setColorFilter(dimFilter);
			redB.setColorFilter(dimFilter);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// ImageView content is drawn first, so the lamps paint over it.
		super.onDraw(canvas);

		// Every lamp uses one recipe: size is intrinsic size times scale, top is a fixed fraction
		// of scaledHeight, and the horizontal centre is the tree centre minus (A) or plus (B)
		// 32.5% of scaledWidth.
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		// Pre-stage amber, left column
		w = (int) (preStageAmberA.getIntrinsicWidth() * scale);
		h = (int) (preStageAmberA.getIntrinsicHeight() * scale);
		// With scaledWidth 200 and a lamp 20 wide, x = 100 - 65 - 10 = 25 here and 100 + 65 - 10 =
		// 155 for the right column. On a tree 400 high, the top is 12.
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.03F);
		// Bounds are set again on each frame because scale and the scaled size can change with
		// each measure pass.
		preStageAmberA.setBounds(x, y, x + w, y + h);
		preStageAmberA.draw(canvas);

		// Pre-stage amber, right column
		w = (int) (preStageAmberB.getIntrinsicWidth() * scale);
		h = (int) (preStageAmberB.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.03F);
		preStageAmberB.setBounds(x, y, x + w, y + h);
		preStageAmberB.draw(canvas);

		// Stage amber, left column
		w = (int) (stageAmberA.getIntrinsicWidth() * scale);
		h = (int) (stageAmberA.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.1F);
		stageAmberA.setBounds(x, y, x + w, y + h);
		stageAmberA.draw(canvas);

		// Stage amber, right column
		w = (int) (stageAmberB.getIntrinsicWidth() * scale);
		h = (int) (stageAmberB.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.1F);
		stageAmberB.setBounds(x, y, x + w, y + h);
		stageAmberB.draw(canvas);

		// Amber 1, left column
		w = (int) (amber1A.getIntrinsicWidth() * scale);
		h = (int) (amber1A.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		// The amber rows are spaced 0.14 of the height apart, at 0.24, 0.38 and 0.52.
		y = (int) (scaledHeight * 0.24F);
		amber1A.setBounds(x, y, x + w, y + h);
		amber1A.draw(canvas);

		// Amber 1, right column
		w = (int) (amber1B.getIntrinsicWidth() * scale);
		h = (int) (amber1B.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.24F);
		amber1B.setBounds(x, y, x + w, y + h);
		amber1B.draw(canvas);

		// Amber 2, left column
		w = (int) (amber2A.getIntrinsicWidth() * scale);
		h = (int) (amber2A.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.38F);
		amber2A.setBounds(x, y, x + w, y + h);
		amber2A.draw(canvas);

		// Amber 2, right column
		w = (int) (amber2B.getIntrinsicWidth() * scale);
		h = (int) (amber2B.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.38F);
		amber2B.setBounds(x, y, x + w, y + h);
		amber2B.draw(canvas);

		// Amber 3, left column
		w = (int) (amber3A.getIntrinsicWidth() * scale);
		h = (int) (amber3A.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.52F);
		amber3A.setBounds(x, y, x + w, y + h);
		amber3A.draw(canvas);

		// Amber 3, right column
		w = (int) (amber3B.getIntrinsicWidth() * scale);
		h = (int) (amber3B.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.52F);
		amber3B.setBounds(x, y, x + w, y + h);
		amber3B.draw(canvas);

		// Green, left column
		w = (int) (greenA.getIntrinsicWidth() * scale);
		h = (int) (greenA.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		// Green and red follow at 0.665 and 0.81; on a tree 400 high their tops land at 266 and
		// 324.
		y = (int) (scaledHeight * 0.665F);
		greenA.setBounds(x, y, x + w, y + h);
		greenA.draw(canvas);

		// Green, right column
		w = (int) (greenB.getIntrinsicWidth() * scale);
		h = (int) (greenB.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.665F);
		greenB.setBounds(x, y, x + w, y + h);
		greenB.draw(canvas);

		// Red, left column
		w = (int) (redA.getIntrinsicWidth() * scale);
		h = (int) (redA.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) - (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.81F);
		redA.setBounds(x, y, x + w, y + h);
		redA.draw(canvas);

		// Red, right column
		w = (int) (redB.getIntrinsicWidth() * scale);
		h = (int) (redB.getIntrinsicHeight() * scale);
		x = (int) ((scaledWidth / 2) + (scaledWidth * 0.325F) - (w / 2F));
		y = (int) (scaledHeight * 0.81F);
		redB.setBounds(x, y, x + w, y + h);
		redB.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// An axis is shrunk only when its spec is bounded and smaller than the tree. The tree is
		// never enlarged, so scale stays at most 1.
		int bitmapWidth = treeDrawable.getIntrinsicWidth();
		int bitmapHeight = treeDrawable.getIntrinsicHeight();	
		int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		float widthScale = 1F;
		float heightScale = 1F;
		if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED
				&& bitmapWidth > specWidth) {
			widthScale = (float)specWidth / bitmapWidth;
		}
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED
				&& bitmapHeight > specHeight) {
			heightScale = (float)specHeight / bitmapHeight;
		}
		// Both factors are 0 only when both bounded spec sizes are 0; the intrinsic size is then
		// used. If just one is 0, the smaller-wins rule below gives scale 0.
		if ((widthScale == 0) && (heightScale == 0)) {
			scale = 1F;
		} else if (widthScale < heightScale) {
			scale = widthScale;
		} else {
			scale = heightScale;
		}
		scaledWidth = (int) (bitmapWidth * scale);
		scaledHeight = (int) (bitmapHeight * scale);
		// This replaces the size set by super.onMeasure; the measure mode only decides which edges
		// constrain the scale.
		setMeasuredDimension(scaledWidth, scaledHeight);
	}
}
