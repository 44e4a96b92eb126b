/*
 * Abstract gauge widget that holds all dial state and stacks four children over the same bounds: a
 * face view, a center ImageButton, a needle view and a peak-arc view. Subclasses supply drawables
 * through the setters and then call initViews; setters that invalidate a child throw
 * NullPointerException if called before that. setValue turns a reading into a needle angle and a
 * peak angle that only rises, and onLayout stretches the drawing layers and places the button
 * outside the dial.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;

public abstract class SpeedoView extends RelativeLayout
{
	protected Context context;

	private ImageButton centerButton;
	/**
	 * centerX, centerY and size are written by the face view while drawing and read by the needle
	 * and arc views; they stay 0 until the face has drawn once.
	 */
	protected int centerX;
	protected int centerY;
	protected int size;

	private SpeedoView$SpeedoFaceView faceView;
	private SpeedoView$SpeedArcView speedArcView;
	private SpeedoView$PointerView pointerView;

	protected Paint tickLabelPaint = new Paint();
	protected Paint valuePaint = new Paint();
	protected Paint labelPaint = new Paint();

	protected Paint tickPaint = new Paint();
	protected Paint minorTickPaint = new Paint();
	protected Paint pointerPaint = new Paint();
	protected Paint arcPaint = new Paint();

	protected Drawable faceBackground;
	protected Drawable logoDrawable;
	protected Drawable ledOnDrawable;
	protected Drawable ledOffDrawable;
	protected Drawable buttonOnDrawable;
	protected Drawable buttonOffDrawable;
	protected Drawable buttonBackground;
	protected Drawable buttonImage;
	/**
	 * Ratio of dial size to the background's intrinsic width, set during face drawing and applied
	 * to LED and button images.
	 */
	protected float scale;
	
	protected boolean runActive = false;
	protected boolean led1Active = false;
	protected boolean led2Active = false;
	protected boolean led3Active = false;

	protected String unitLabel;
	protected String runLabel = "Run";
	protected String led1Label = "LED 1";
	protected String led2Label = "LED 2";
	protected String led3Label = "LED 3";
	protected float value = 0.0f;
	/**
	 * needleAngle counts degrees along the 270-degree scale from the zero tick; peakAngle is the
	 * largest needleAngle since the last reset.
	 */
	protected float needleAngle = 0.0f;
	protected float peakAngle = 0.0f;
	protected int minValue = 0;
	protected int maxValue = 200;
	protected float tickStep = 10;


	public SpeedoView(Context context)
	{
		super(context);
		this.context = context;
		initPaints();
	}
	
	public SpeedoView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
		initPaints();
	}
	
	public SpeedoView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.context = context;
		initPaints();
	}

    /**
     * Text sizes go through dpToPixels so labels keep their physical size across screen densities;
     * r serves as both the shadow radius and the offsets, and the pointer reuses it.
     */
    protected void initPaints()
    {
		tickLabelPaint.setStrokeWidth(1.0f);
		tickLabelPaint.setStyle(Paint.Style.FILL);
		tickLabelPaint.setAntiAlias(true);
		tickLabelPaint.setColor(0xffffffff);
		tickLabelPaint.setTextAlign(Paint.Align.CENTER);
		tickLabelPaint.setTextSize(SlipImages.dpToPixels(context, 14));

		valuePaint.setStrokeWidth(1.0f);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(0xff00ff00);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(SlipImages.dpToPixels(context, 48));
		float r = SlipImages.dpToPixels(context, 2);
		valuePaint.setShadowLayer(r, r, r, 0xff000000);
		valuePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DigifaceRegular.ttf"));

		labelPaint.setStrokeWidth(1.0f);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xffffffff);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(SlipImages.dpToPixels(context, 10));

		tickPaint.setStrokeWidth(5.0f);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setAntiAlias(true);
		tickPaint.setColor(0xffffffff);

		minorTickPaint.setStrokeWidth(3.0f);
		minorTickPaint.setStyle(Paint.Style.STROKE);
		minorTickPaint.setAntiAlias(true);
		minorTickPaint.setColor(0xffcccccc);

		pointerPaint.setStrokeWidth(5.0f);
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setAntiAlias(true);
		pointerPaint.setColor(0xffff0000);
		pointerPaint.setShadowLayer(r, r, r, Color.rgb(0x88, 0x00, 0x00));

		// With FILL style the stroke width does not affect the filled wedge; setAlpha after
		// setColor replaces the color's alpha, making the wedge translucent.
		arcPaint.setStrokeWidth(220.0f);
		arcPaint.setStyle(Paint.Style.FILL);
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(0xffff0000);
		arcPaint.setAlpha(100);
    }

    public final void setValue(float speed)
	{
		// Only readings above maxValue are clamped; anything below minValue passes through and
		// yields a negative angle.
		if(speed > this.maxValue)
		{
			this.value = this.maxValue;
		}
		else
		{
			this.value = speed;
		}

		// Linear map onto 270 degrees: over 0 to 200, a reading of 100 gives 135, and 250 is
		// clamped to 200, giving 270.
		this.needleAngle = (this.value - minValue) / ((float) (maxValue - minValue)) * 270;
		this.pointerView.invalidate();
		// The face draws the value as a number.
		this.faceView.invalidate();

		// The arc layer is redrawn only when a new maximum appears; within this class only reset
		// lowers the peak.
		if(this.needleAngle > peakAngle)
		{
			this.peakAngle = this.needleAngle;
			this.speedArcView.invalidate();
		}
	}

    public final void setFaceBackground(Drawable d)
	{
		this.faceBackground = d;
	}

    public final void setUnitsMode(SettingOption unitsMode)
	{
		// Any option other than UnitsMode_English selects 0 to 325 in 13 steps of 25. The angles
		// are not recomputed here, so the needle keeps its old angle until the next setValue.
		if(unitsMode == SettingOption.UnitsMode_English)
		{
			this.minValue = 0;
			this.maxValue = 200;
			this.tickStep = 10;
		}
		else
		{
			this.minValue = 0;
			this.maxValue = 325;
			this.tickStep = 13;
		}

		this.faceView.invalidate();
	}

    public final void setUnitLabel(String label)
	{
		this.unitLabel = label;
		this.faceView.invalidate();
	}

    public final void setRunActive(boolean active)
	{
		this.runActive = active;
		this.faceView.invalidate();
	}

    /**
     * Children are drawn in the order added, so the needle and then the arc paint over the face
     * and button; the button takes buttonBackground and buttonImage now, so those setters must run
     * first.
     */
    protected final void initViews()
	{
		this.faceView = new SpeedoView$SpeedoFaceView(this, context);
		LayoutParams faceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		faceParams.addRule(ALIGN_PARENT_TOP);
		faceParams.addRule(CENTER_HORIZONTAL);
		this.addView(this.faceView, faceParams);

		this.centerButton = new ImageButton(context);
		this.centerButton.setBackgroundDrawable(this.buttonBackground);
		this.centerButton.setImageDrawable(this.buttonImage);
		LayoutParams centerButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(this.centerButton, centerButtonLayout);

		this.pointerView = new SpeedoView$PointerView(this, context);
		LayoutParams speedParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(this.pointerView, speedParams);

		this.speedArcView = new SpeedoView$SpeedArcView(this, context);
		LayoutParams arcParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(this.speedArcView, arcParams);
	}

    public final void setLogoDrawable(Drawable img)
	{
		this.logoDrawable = img;
	}

    public final void setLed1Label(String label)
	{
		this.led1Label = label;
		this.faceView.invalidate();
	}

    public final ImageButton getCenterButton()
	{
		return this.centerButton;
	}

    public final void setLedOnDrawable(Drawable img)
	{
		this.ledOnDrawable = img;
	}

    public final void setLed2Label(String label)
	{
		this.led2Label = label;
		this.faceView.invalidate();
	}

    public final void reset()
	{
		// Zeroing the peak before setValue(0) lets it start over; the final invalidate covers the
		// arc layer, which setValue redraws only on a rise.
		peakAngle = 0.0f;
		this.runActive = false;
		this.led1Active = false;
		this.led2Active = false;
		this.led3Active = false;
		setValue(0.0f);
		this.invalidate();
	}

    public final void setLedOffDrawable(Drawable img)
	{
		this.ledOffDrawable = img;
	}

    public final void setLed3Label(String label)
	{
		this.led3Label = label;
		this.faceView.invalidate();
	}
    
    public final void activateLed1()
	{
		this.led1Active = true;
		this.faceView.invalidate();
	}

    public final void setButtonOnDrawable(Drawable img)
	{
		this.buttonOnDrawable = img;
	}

    public final void setRunLabel(String label)
	{
		this.runLabel = label;
	}

    public final void activateLed2()
	{
		this.led2Active = true;
		this.faceView.invalidate();
	}

    public final void setButtonOffDrawable(Drawable img)
	{
		this.buttonOffDrawable = img;
	}

    public final void activateLed3()
	{
		this.led3Active = true;
		this.faceView.invalidate();
	}

    public final void setButtonBackground(Drawable img)
	{
		this.buttonBackground = img;
	}

    public final void deactivateLeds()
	{
		this.led1Active = false;
		this.led2Active = false;
		this.led3Active = false;
		this.faceView.invalidate();
	}

    public final void setButtonImage(Drawable img)
	{
		this.buttonImage = img;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// After RelativeLayout's own placement, the button is positioned by hand and all three
		// layers get the full bounds, so they share one coordinate system.
		super.onLayout(changed, l, t, r, b);

		int width = r - l;
		int height = b - t;

		// Place the center button just outside the dial, on the line towards the bottom corner
		if(height > width)
		{
			// In portrait the button shrinks below a 320-pixel width and never grows; r1 is the
			// dial radius plus half the button, so the button rests just outside the dial.
			float scale = (float) width / 320.0f;
			if(scale > 1) scale = 1;
			int buttonSize = (int) (scale * this.centerButton.getWidth());
			int halfWidth = width / 2;
			int r1 = (width + buttonSize) / 2;
			// Angle toward the bottom-left corner from the dial center (halfWidth, halfWidth): 480
			// by 800 with a 100-pixel button gives r1 290, about -23.2 degrees, and a center near
			// (126, 506).
			double theta = -Math.atan((float) halfWidth / ((float) height - halfWidth));
			int screenCenterX = halfWidth + (int) (r1 * Math.sin(theta));
			int screenCenterY = halfWidth + (int) (r1 * Math.cos(theta));
			this.centerButton.layout(screenCenterX - buttonSize / 2, screenCenterY - buttonSize / 2, screenCenterX - buttonSize / 2 + buttonSize, screenCenterY - buttonSize / 2 + buttonSize);
		}
		else
		{
			// Landscape scales against a 270-pixel height and centers at half height, matching the
			// face view, where size equals height.
			float scale = (float) height / 270;
			if(scale > 1) scale = 1;
			int buttonSize = (int) (scale * this.centerButton.getWidth());
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			int r1 = (buttonSize + height) / 2;
			double theta = -Math.atan((float) halfWidth / ((float) height - halfHeight));
			int screenCenterX = halfWidth + (int) (r1 * Math.sin(theta));
			int screenCenterY = halfHeight + (int) (r1 * Math.cos(theta));
			this.centerButton.layout(screenCenterX - buttonSize / 2, screenCenterY - buttonSize / 2, screenCenterX - buttonSize / 2 + buttonSize, screenCenterY - buttonSize / 2 + buttonSize);
		}

		this.faceView.layout(0, 0, width, height);
		this.pointerView.layout(0, 0, width, height);
		this.speedArcView.layout(0, 0, width, height);
	}
}
