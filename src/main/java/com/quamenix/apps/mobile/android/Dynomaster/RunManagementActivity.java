/*
 * Lists stored runs and lets the user view, rename, share, save, delete or import them through a
 * context menu, two buttons and managed dialogs keyed by the constants below. Choosing a context
 * item stores the row in contextMenuInfo. The share, save, rename and delete dialogs that follow
 * all act on that row's position. Only the position survives a restart, through saved state. Save
 * and share build a file name, clear pending handler work, show a progress dialog, then start a
 * TaskThread with its own listener. onStart reloads the list and sets both buttons; an empty
 * import folder makes updateImportButton post a delayed refresh task.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.export2.ImportTask;
import com.quamenix.apps.mobile.android.Dynomaster.export2.TrackExportTask;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileLister;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.RunListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.export.DatabaseLoadTask;
import com.quamenix.apps.mobile.android.Dynomaster.export.DatabaseRegionLoadTask;

import java.util.ArrayList;
import java.util.Date;

public class RunManagementActivity extends AbstractListActivity implements View.OnClickListener {
    RunListAdapter runAdapter;
    
    Button deleteAllButton;
    private Button importButton;
    Context context;
    /**
     * Set on every context item selection, and read by the export methods and onPrepareDialog.
     * After a restore it is rebuilt with a null view and id -1, so only its position is meaningful
     * then.
     */
    AdapterView.AdapterContextMenuInfo contextMenuInfo;
    /**
     * Created with the activity, so it posts to the main thread. It holds the delayed
     * import-button refresh tasks.
     */
    private Handler handler = new Handler();
    
    FileListAdapter importer;
    ProgressDialog progressDialog;
	TaskThread exportTask;

	/**
	 * -1 means no selection was saved.
	 */
	int savedContextMenuPos = -1;    
    
	/**
	 * Dialog ids for showDialog. Each *_DIALOG asks the user; the matching *_DISPLAY is the
	 * progress dialog shown while the work runs. Id 0 is also what the default branch of
	 * onCreateDialog builds.
	 */
	private static final int RUN_MGT_DELETE_ALL_DIALOG = 0;
	private static final int RUN_MGT_DELETE_ALL_DISPLAY = 1;
	private static final int IMPORT_FILE_DIALOG = 2;
	private static final int DELETE_RUN_DIALOG = 3;
	private static final int RENAME_RUN_DIALOG = 4;
	private static final int NOTICE_DIALOG = 5;
	private static final int SHARE_RUN_DIALOG = 7;
	private static final int SHARE_RUN_DISPLAY = 6;
	private static final int SAVE_RUN_DIALOG = 9;
	private static final int SAVE_RUN_DISPLAY = 8;
	private static final int SAVE_RUN_SUCCESS_DIALOG = 10;
	private static final int SAVE_RUN_FAIL_DIALOG = 11;
	private static final int EXPORT_RUN_MEMORY_DIALOG = 12;
	private static final int DELETE_RUN_DISPLAY = 13;

	/**
	 * collectFiles(0) returning no files disables Import and posts RunManagementRefreshTask 3000
	 * ms later. Any files enable the button at once with no post.
	 */
	final void updateImportButton() {
		if (FileLister.collectFiles(0).size() == 0) {
			importButton.setEnabled(false);
			
			handler.postDelayed(new RunManagementRefreshTask(this), 3000L);
		} else {
			importButton.setEnabled(true);
		}
	}

	/** Before a save or share: the pending re-check of the import button waits for the task. */
	final void prepareForTask() {
		// The null token removes every pending callback and message on this handler, including any
		// queued refresh task.
		handler.removeCallbacksAndMessages(null);
	}

	/** Called from the task's thread when it ends: the file it wrote may enable the import button. */
	final void onTaskDone() {
		// Buttons must be touched on the UI thread, so the refresh is queued there instead of run
		// on the caller's thread.
		runOnUiThread(new RunManagementRefreshTask(this));
	}

	/** No run is selected any more (all runs are being deleted). */
	final void resetSelection() {
		contextMenuInfo = null;
		savedContextMenuPos = -1;
	}

	/** Nothing more to do once the list and the buttons are up. */
	final void completeStart() {
	}

    /**
     * Opens and closes its own readable connection, so each export gets a freshly loaded list of
     * all SpeedZone records rather than the adapter's data.
     */
    final ArrayList loadRuns() {
        DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList runs = SpeedZone.loadAll(db);
        db.close();
        
        return runs;
    }

	final void saveRunAsKmz() {
		// Requires contextMenuInfo to be set by a context item selection; its position picks the
		// row in runAdapter.
		Run selectedRun = (Run) runAdapter.getItem(contextMenuInfo.position);
		
		// Order: pending refreshes are cleared first, then the progress dialog opens, then the
		// task starts, so the dialog is up before any listener callback.
		prepareForTask();
		showDialog(SAVE_RUN_DISPLAY);
		
		// Every character outside A–Z, a–z and 0–9 is dropped. Example: "My Run #2" becomes
		// "MyRun2_run" + timestamp + ".kmz". A name made only of symbols yields "_run" + timestamp
		// + ".kmz".
		String fileName = selectedRun.getName().replaceAll("[^a-zA-Z0-9]", "") + "_run" + DateFormats.fileTimestampFormat().format(new Date()) + ".kmz";
		
		RunManagementProgressHandler listener = new RunManagementProgressHandler(this);
		exportTask = new ImportTask(this, selectedRun, loadRuns(), fileName);
		exportTask.setListener(listener);
		exportTask.start();
	}

	final void saveRunAsXls() {
		Run selectedRun = (Run) runAdapter.getItem(contextMenuInfo.position);
		
		prepareForTask();
		showDialog(SAVE_RUN_DISPLAY);
		
		String fileName = selectedRun.getName().replaceAll("[^a-zA-Z0-9]", "") + "_run" + DateFormats.fileTimestampFormat().format(new Date()) + ".xls";
		
		// XLS saving uses its own listener class rather than RunManagementProgressHandler, with
		// DatabaseLoadTask doing the work.
		RunManagementSaveXlsProgressListener listener = new RunManagementSaveXlsProgressListener(this);
		exportTask = new DatabaseLoadTask(this, selectedRun, loadRuns(), fileName);
		exportTask.setListener(listener);
		exportTask.start();
	}

	final void shareRunAsKmz() {
		Run selectedRun = (Run) runAdapter.getItem(contextMenuInfo.position);
		
		prepareForTask();
		showDialog(SHARE_RUN_DISPLAY);
		
		String fileName = selectedRun.getName().replaceAll("[^a-zA-Z0-9]", "") + "_run" + DateFormats.fileTimestampFormat().format(new Date()) + ".kmz";
		// The run name is appended straight after the resource text with no separator added here.
		String subject = context.getResources().getString(R.string.run_share_email_subject_text) + selectedRun.getName();
		String body = context.getResources().getString(R.string.run_share_file_body_text_kmz);
		
		// Share shows SHARE_RUN_DISPLAY instead of SAVE_RUN_DISPLAY and also passes a subject and
		// body to the task.
		RunManagementProgressListener listener = new RunManagementProgressListener(this);
		exportTask = new TrackExportTask(this, selectedRun, loadRuns(), fileName, subject, body);
		exportTask.setListener(listener);
		exportTask.start();
	}

	final void shareRunAsXls() {
		Run selectedRun = (Run) runAdapter.getItem(contextMenuInfo.position);
		
		prepareForTask();
		showDialog(SHARE_RUN_DISPLAY);
		
		String fileName = selectedRun.getName().replaceAll("[^a-zA-Z0-9]", "") + "_run" + DateFormats.fileTimestampFormat().format(new Date()) + ".xls";
		String subject = context.getResources().getString(R.string.run_share_email_subject_text) + selectedRun.getName();
		// Same as the KMZ share, but with the XLS body text, DatabaseRegionLoadTask and its own
		// listener.
		String body = context.getResources().getString(R.string.run_share_file_body_text_xls);
		
		RunManagementShareXlsProgressListener listener = new RunManagementShareXlsProgressListener(this);
		exportTask = new DatabaseRegionLoadTask(this, selectedRun, loadRuns(), fileName, subject, body);
		exportTask.setListener(listener);
		exportTask.start();
	}

	@Override
	public void onClick(View view) {
		if (view == importButton) {
			// The managed import dialog is built only once, so the file list is refreshed here
			// before each later show.
			importer.refresh();
			this.showDialog(IMPORT_FILE_DIALOG);
		} else if (view == deleteAllButton) {
			this.showDialog(RUN_MGT_DELETE_ALL_DIALOG);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Stored before the switch, so the rename, share, save and delete dialogs opened below see
		// the row that was just long-pressed.
		contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		
        switch (menuItem.getItemId()) {
        case 0:
            Intent viewRunIntent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
            
            // View passes the row id, while the other actions later use the position; both come
            // from the same menu info.
            viewRunIntent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", contextMenuInfo.id);
            
            startActivity(viewRunIntent);

            return true;	    
        case 1:
        	this.showDialog(RENAME_RUN_DIALOG);
        	
        	return true;
        case 2:
        	this.showDialog(SHARE_RUN_DIALOG);
        	
        	return true;
        case 3:
        	this.showDialog(SAVE_RUN_DIALOG);
        	
        	return true;
        case 4:
            this.showDialog(DELETE_RUN_DIALOG);

        	return true;
        }
        
		// Any item id other than 0–4 is not handled here.
		return false;
	}

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    	
            // Only the position is restored, into savedContextMenuPos; contextMenuInfo is rebuilt
            // from it once the adapter is set.
            if (savedInstanceState != null) {
            		// Only the int written in onSaveInstanceState is read back; the full menu info
            		// is rebuilt after the adapter exists.
            		savedContextMenuPos = savedInstanceState.getInt("contextMenuInfoPos", -1);
            }
    	
        	context = this;

	        setContentView(R.layout.run_mgt);
	        
	        registerForContextMenu(getListView());
	        
	        deleteAllButton = (Button)findViewById(R.id.run_mgt_delete_all_button);
	        deleteAllButton.setOnClickListener(this);
	
	        importButton = (Button)findViewById(R.id.run_mgt_import_button);
	        importButton.setOnClickListener(this);
	        
	        
	        DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(this);
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        
	        // The adapter is built from this connection, which is closed right away; onStart
	        // refreshes it again with a new connection.
	        runAdapter = new RunListAdapter(this, db);
	        db.close();
	        
	        setListAdapter(runAdapter);
	        
	        if (savedContextMenuPos != -1) {
	        	// The view is null and the id is -1, so only position-based actions (rename,
	        	// share, save) work from a restored selection.
	        	contextMenuInfo = new AdapterView.AdapterContextMenuInfo(null, savedContextMenuPos, -1L);
	        }
	    
	        // onClick and the import dialog both use this adapter, so it must exist before either
	        // runs.
	        importer = new FileListAdapter(this, 0);
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, 
			ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 0–4 must match the cases in onContextItemSelected: view, rename, share, save,
        // delete.
        menu.add(0, 0, 0, R.string.menu_view);
        menu.add(0, 1, 1, R.string.menu_rename);
        menu.add(0, 2, 2, R.string.menu_share);
        menu.add(0, 3, 3, R.string.menu_save);
        menu.add(0, 4, 4, R.string.menu_delete);
	}
    
    @Override
    protected Dialog onCreateDialog(int dialogId) {
   		Dialog dialog;
   		
        // The default branch covers RUN_MGT_DELETE_ALL_DIALOG (0) and any id not listed, and
        // builds the delete-all confirmation.
        switch (dialogId) {
        case DELETE_RUN_DISPLAY:
        	// Deletes use an indeterminate spinner, while save and share use
        	// createProgressBarDialog.
        	progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.delete_progress_dialog_title, getResources().getString(R.string.delete_progress_dialog_message));
        	progressDialog.incrementProgressBy(1);
        	
        	dialog = progressDialog;

        	break;
        case SAVE_RUN_SUCCESS_DIALOG:
        	dialog = DynoUtils.createSaveSuccessDialog(this);
        	
        	break;
        case SAVE_RUN_FAIL_DIALOG:
        	dialog = DynoUtils.createSaveErrorDialog(this);
        	
        	break;
        case EXPORT_RUN_MEMORY_DIALOG:
        	dialog = DynoUtils.createOutOfMemoryDialog(context);

        	break;
        case SAVE_RUN_DISPLAY:
        	progressDialog = DynoUtils.createProgressBarDialog(this, R.string.save_file_progress_dialog_title, getResources().getString(R.string.save_file_progress_dialog_message));
        	
        	dialog = progressDialog;

        	break;
        case SAVE_RUN_DIALOG:
        	// Button 1 saves as KMZ and button 2 as XLS; each button has its own listener class,
        	// and button 3 cancels.
        	ThreeButtonDialog saveDialog = new ThreeButtonDialog(this, R.string.run_save_file_dialog_title, R.string.run_save_file_dialog_text);

        	saveDialog.setButton1Icon(R.drawable.dialog_google_earth);
        	saveDialog.setButton1Text(R.string.save_file_dialog_kmz);
        	saveDialog.setButton1Listener(new RunManagementThirdClickListener(this));
        	
        	saveDialog.setButton2Icon(R.drawable.dialog_spreadsheet);
        	saveDialog.setButton2Text(R.string.save_file_dialog_xls);
        	saveDialog.setButton2Listener(new RunManagementFourthClickListener(this));
        	
        	saveDialog.setButton3CancelIcon();
        	saveDialog.setButton3CancelText();
        	
        	dialog = saveDialog;

        	break;
        case SHARE_RUN_DISPLAY:
        	progressDialog = DynoUtils.createProgressBarDialog(this, R.string.share_file_progress_dialog_title, getResources().getString(R.string.share_file_progress_dialog_message));
        	
        	dialog = progressDialog;

        	break;
        case SHARE_RUN_DIALOG:
        	// Same layout as the save dialog, but with share texts and the first and second
        	// listener classes.
        	ThreeButtonDialog shareDialog = new ThreeButtonDialog(this, R.string.run_share_file_dialog_title, R.string.run_share_file_dialog_text);

        	shareDialog.setButton1Icon(R.drawable.dialog_google_earth);
        	shareDialog.setButton1Text(R.string.share_file_dialog_kmz);
        	shareDialog.setButton1Listener(new RunManagementFirstClickListener(this));
        	
        	shareDialog.setButton2Icon(R.drawable.dialog_spreadsheet);
        	shareDialog.setButton2Text(R.string.share_file_dialog_xls);
        	shareDialog.setButton2Listener(new RunManagementSecondClickListener(this));
        	
        	shareDialog.setButton3CancelIcon();
        	shareDialog.setButton3CancelText();
        	
        	dialog = shareDialog;

        	break;
        case IMPORT_FILE_DIALOG:
        	// Managed dialogs are built once per id; onClick refreshes the list before later
        	// shows.
        	importer.refresh();
        	
        	ListDialog fileDialog = new ListDialog(this, R.string.import_dialog_title, R.string.import_dialog_text, importer);
        	// Tapping a file in the list is handled by KmzImportItemClickListener.
        	fileDialog.setItemClickListener(new KmzImportItemClickListener(this));
        	
        	dialog = fileDialog;
        	
        	break;
        case DELETE_RUN_DIALOG:
        	// The cancel listener is null; only OK triggers RunUpdateClickListener.
        	dialog = new OkCancelDialog(this, R.string.edit_run_run_delete_dialog_title, R.string.edit_run_run_delete_dialog_text, new RunUpdateClickListener(this), null);
        	
        	break;
        case NOTICE_DIALOG:
        	dialog = DynoUtils.createShareErrorDialog((Context) this);

        	break;
        case RENAME_RUN_DIALOG:
        	TextInputDialog textDialog = new TextInputDialog(this, R.string.run_mgt_rename_dialog_title, R.string.run_mgt_rename_dialog_text);
        	// The listener gets the dialog itself so it can read the typed name when OK is
        	// pressed.
        	textDialog.setOkListener(new RunRenameClickListener(this, textDialog));
        	
        	dialog = textDialog;

        	break;
        case RUN_MGT_DELETE_ALL_DISPLAY:
        	progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.delete_all_progress_dialog_title, getResources().getString(R.string.delete_all_progress_dialog_message));
        	progressDialog.incrementProgressBy(1);
        	
        	dialog = progressDialog;
        	
        	break;
        default:
        	OkCancelDialog okCancelDialog = new OkCancelDialog(this, R.string.run_mgt_delete_all_dialog_title, R.string.run_mgt_delete_all_dialog_text, new RunStartClickListener(this), null);
        	
        	dialog = okCancelDialog;
        	
        	break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
    	// A plain tap opens analysis with the row id, just like the View context item, without
    	// changing contextMenuInfo.
    	super.onListItemClick(l, view, position, id);
    	
        Intent viewRunIntent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
        viewRunIntent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", id);
        startActivity(viewRunIntent);
    }

	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog) {
		// This runs before every show of the managed dialog, so the rename field is preloaded with
		// the current run's name each time. With no selection, the field keeps its earlier text.
		if ((dialogId == RENAME_RUN_DIALOG) && (dialog instanceof TextInputDialog)) {
    		TextInputDialog textDialog = (TextInputDialog) dialog;

    		if (contextMenuInfo != null) {
    			Run selectedRun = (Run) runAdapter.getItem(contextMenuInfo.position);
    			
    			textDialog.setInputText(selectedRun.getName());
    		}
		}
		
		super.onPrepareDialog(dialogId, dialog);
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	// With no selection nothing is written, and a restore then reads the -1 default.
    	if (contextMenuInfo != null) {
    		outState.putInt("contextMenuInfoPos", contextMenuInfo.position);
    	}
    	
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The list is reloaded on every start, so returning from analysis or other screens shows
        // current data.
        runAdapter.refresh(db);
        db.close();
        
        // Delete All is disabled when there are zero runs, so the confirmation can only be reached
        // with runs present.
        if (runAdapter.getCount() == 0) {
            deleteAllButton.setEnabled(false);
        } else {
            deleteAllButton.setEnabled(true);
        }
        
        this.updateImportButton();
        
        this.completeStart();
	}

}
