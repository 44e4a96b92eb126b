/*
 * Backs a list of ETs loaded from the database, showing each ET's name and the speed and time the
 * current run records for it. requery reloads every ET and notifies the list, while getView reads
 * the run loaded once in the constructor. Display and delete images carry their row position as a
 * tag and report clicks through onClick, which passes them to the listener set for that image id.
 * The editable flag shows or hides those images, and selectable enables or disables the rows
 * themselves.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;

import java.util.ArrayList;

public class ETAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Holds the ETs in the order ET.getAllETs returns them; it is cleared and refilled in place
	 * and never replaced.
	 */
	private ArrayList<ET> etList = new ArrayList<ET>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Run whose ET speeds and times are shown; loaded once by id in the constructor and not
	 * reloaded by requery.
	 */
	private Run currentRun;
	private boolean editable = true;
	/**
	 * Returned by both isEnabled and areAllItemsEnabled, so row clicks are turned on or off for
	 * every row at once.
	 */
	private boolean  selectable = true;
	private OnClickListener onDeleteListener;
	private OnClickListener onDisplayListener;
	
	/**
	 * Initializes an ET adapter.
	 * 
	 * @param context
	 * 			the current context.
	 * @param runId
	 * 			the current run ID.
	 * @param db
	 * 			the datasource.
	 */
	public ETAdapter(Context context, long runId, SQLiteDatabase db) {
		
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Loads the ETs before the run; getView needs both, and no view has asked for rows yet.
		requery(db);
		currentRun = Run.getRunById(runId, db);
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Clears and repopulates the adapter.
	 * 
	 * @param db
	 * 			the datasource.
	 */
	public void requery(SQLiteDatabase db){

		etList.clear();
		etList.addAll(ET.getAllETs(db));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return etList.size();
	}

	@Override
	public Object getItem(int index) {

		// Returns null only for an empty list; any other out-of-range index throws from
		// ArrayList.get.
		return (etList.size() > 0 ? etList.get(index) : null);
	}

	@Override
	public long getItemId(int index) {

		return (etList.size() > 0 ? etList.get(index).getId() : -1);
	}
	
	/**
	 * Gets the ET list.
	 * 
	 * @return
	 * 			the ET list.
	 */
	public ArrayList<ET> getETList(){
		
		// Returns the live list, so changes made through it show in the view only after
		// notifyDataSetChanged.
		return etList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ET et = (ET) this.getItem(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.time_slip_row, null);
		}
		
		TextView nameView = (TextView) convertView.findViewById(R.id.et_name);
		StringBuffer nameBuffer = new StringBuffer(et.getName());
		
		// Built-in ET types (0 and 1) are marked with an asterisk.
		if(et.getType() == 0 
				|| et.getType() == 1 ){
			
			nameBuffer.append("*");
		}
		
		nameView.setText(nameBuffer.toString());
		
		TextView resultSpeedView = (TextView) convertView.findViewById(R.id.et_result_speed);
		StringBuffer resultSpeed = new StringBuffer();
		// Speed for this ET comes from the run, is converted by ConversionUtil with the context,
		// and is followed by its speed unit label.
		resultSpeed.append(FormatUtil.getTwoDecimalFormat().format(ConversionUtil.convertToSpeed(context, currentRun.getETSpeed(et))));
		resultSpeed.append(" ");
		resultSpeed.append(ConversionUtil.getSpeedUnits(context));
		resultSpeedView.setText(resultSpeed.toString());

		TextView resultTimeView = (TextView) convertView.findViewById(R.id.et_result_time);
		StringBuffer resultTime = new StringBuffer();
		// The run time is in milliseconds and is divided by 1000 for seconds, e.g. 12340 becomes
		// 12.34 before formatting.
		resultTime.append(FormatUtil.getTwoDecimalFormat().format(((float) currentRun.getETTime(et) / 1000)));
		resultTime.append(" ");
		resultTime.append(ConversionUtil.getTimeUnitsSecs(context));
		resultTimeView.setText(resultTime.toString());
		
		ImageView displayView = (ImageView) convertView.findViewById(R.id.et_display); 
		
		// Rows are recycled, so each branch sets visibility, image state and enabled state both
		// ways instead of relying on the inflated defaults.
		if(editable){
			
			// The position tag lets the display and delete listeners find which ET was tapped.
			displayView.setTag(Integer.valueOf(position));
			displayView.setVisibility(View.VISIBLE);
			
			if(et.isDisplay()){
			
				displayView.setImageState(new int[] {android.R.attr.state_checked}, true);
			}
			else{
				
				displayView.setImageState(new int[] {android.R.attr.state_empty}, true);
			}

			displayView.setOnClickListener(this);
		}
		else{
			
			displayView.setVisibility(View.GONE);
		}
		
		ImageView deleteView = (ImageView) convertView.findViewById(R.id.et_delete);	
		
		if(editable){
			
			deleteView.setTag(Integer.valueOf(position));
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(this);
			
			// Types 0 and 1 keep a visible but disabled delete image, which does not deliver
			// clicks.
			if(et.getType() == 0 || et.getType() == 1){
						
				deleteView.setEnabled(false);
			}
			else{
				
				deleteView.setEnabled(true);
			}
		}
		else{
			
			deleteView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View view) {
		
		// Dispatches on the clicked view's id; a click whose id has no listener set is dropped.
		if(onDeleteListener != null && view.getId() == R.id.et_delete){
			
			onDeleteListener.onClick(view);
		}
		else if(onDisplayListener != null && view.getId() == R.id.et_display){
			
			onDisplayListener.onClick(view);
		}
	}

	public OnClickListener getOnDeleteListener() {
		return onDeleteListener;
	}

	public void setOnDeleteListener(OnClickListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public OnClickListener getOnDisplayListener() {
		return onDisplayListener;
	}

	public void setOnDisplayListener(OnClickListener onDisplayListener) {
		this.onDisplayListener = onDisplayListener;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public boolean areAllItemsEnabled() {		
		return selectable;
	}

	@Override
	public boolean isEnabled(int position) {
		return selectable;
	}
}
