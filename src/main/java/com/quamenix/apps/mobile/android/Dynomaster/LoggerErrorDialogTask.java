package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Background task used to display error messages in the run logging activity.
 */
final class LoggerErrorDialogTask implements Runnable {
	
	private LoggerActivity activity;
	
	private final int dialogId;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param dialogId Code that selects the dialog box to display.
	 */
	LoggerErrorDialogTask(LoggerActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		// Runs outside the try, so the title updates and the run always stop, even if stopping GPS
		// fails.
		LoggerActivity.showGpsUnavailable(activity);
		
		activity.stopRun();
		
		try {
			// If stopping the receiver throws, no dialog is shown.
			activity.gpsReceiver.stop();
			
			// Codes 0 and 4 both show dialog 5; any unknown code shows dialog 9.
			switch(dialogId) {
			
			case 0:
				activity.showDialog(5);
				break;
			case 1:
				activity.showDialog(6);
				break;
			case 2:
				activity.showDialog(10);
				break;
			case 3:
				activity.showDialog(7);
				break;
			case 4:
				activity.showDialog(5);
				break;
			case 5:
				activity.showDialog(8);
				break;
			default:
				activity.showDialog(9);
				break;
				
			}
		}catch(Exception e) {}
	}
}
