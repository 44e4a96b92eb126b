/*
 * Lists the speed zones of one run and routes its actions through numbered dialogs. onCreate loads
 * the run named by the run_id extra and builds the list adapter from the database, and onStart
 * rereads the zones whenever the screen comes back, enabling delete-all only when rows exist.
 * Buttons and context menu items open dialogs by id, and the dialogs' listeners act. Sharing and
 * saving run as TaskThreads whose progress listeners close the spinner and call endTask, which
 * redraws the list on the UI thread. Opening a zone marks it displayed and starts the run analysis
 * screen at its index among displayed zones.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.background.UpdateChecker;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.DistanceEntryDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.SpeedEntryDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TwoButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.share.SaveRunSlipTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.ShareTimeSlipTask;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.storage.TimeSlipListAdapter;

import java.util.Date;

/**
 * This activity displays the time slip listing for a run.
 */
public class TimeSlipActivity extends AbstractListActivity implements View.OnClickListener
{
    private Button shareButton;
    private Button saveButton;
    /**
     * Points at the spinner most recently built for dialog 2, 13 or 16; TimeSlipProgressListener
     * sets its max and cancel listener through this field.
     */
    ProgressDialog progressDialog;
    private Button newButton;
    Run run;
    Button deleteAllButton;
    TimeSlipListAdapter adapter;
    /**
     * The share or save thread last started, kept so the progress dialog's cancel listener can
     * reach it.
     */
    TaskThread task;
    /**
     * Set from the menu item each time a context item is chosen, so it holds the row the last menu
     * acted on.
     */
    AdapterView.AdapterContextMenuInfo contextMenuInfo;
    Context context;

    static void saveTimeSlipImage(TimeSlipActivity activity)
    {
        // Dialog 16 is shown before the task is built. When that dialog does not exist yet,
        // showDialog builds it through onCreateDialog, which sets progressDialog before the task
        // starts.
        activity.beginTask();
        activity.showDialog(16);

        // The file name keeps only the ASCII letters and digits of the run name, then adds
        // _timeslip, a timestamp in the file-name format and .png. A run named "Run #3 (a)" gives
        // Run3a_timeslip followed by the timestamp.
        String fileName = activity.run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_timeslip"
                + DateFormats.fileNameFormat().format(new Date()) + ".png";
        TimeSlipSaveProgressListener listener = new TimeSlipSaveProgressListener(activity);
        activity.task = new SaveRunSlipTask(activity, activity.run, activity.adapter.getSlips(), fileName);
        // The listener is attached before start, so no callback from the thread can arrive before
        // it is set.
        activity.task.setTaskListener(listener);
        activity.task.start();
    }

    static void shareTimeSlipText(TimeSlipActivity activity)
    {
        // Text sharing shows no progress dialog; TimeSlipShareThread gets the activity and works
        // from there.
        activity.beginTask();
        new TimeSlipShareThread(activity).start();
    }

    static void shareTimeSlipImage(TimeSlipActivity activity)
    {
        activity.beginTask();
        // Dialog 13 is the spinner that TimeSlipProgressListener removes again on success, finish,
        // failure or out of memory.
        activity.showDialog(13);

        String fileName = activity.run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_timeslip"
                + DateFormats.fileNameFormat().format(new Date()) + ".png";
        // The share subject is the screen title, a space and the run name; the body is a fixed
        // string resource.
        String subject = activity.getResources().getString(R.string.time_slip_activity_title) + " "
                + activity.run.getName();
        String body = activity.getResources().getString(R.string.time_slip_share_file_body_text);
        TimeSlipProgressListener listener = new TimeSlipProgressListener(activity);
        activity.task = new ShareTimeSlipTask(activity, activity.run, activity.adapter.getSlips(), fileName, subject,
                body);
        activity.task.setTaskListener(listener);
        activity.task.start();
    }

    /** Nothing to set up before a task: the slip is made from the run as it is stored. */
    final void beginTask()
    {
    }

    /** Redraws the list, whose results may have changed. */
    final void refreshCommonViews()
    {
        adapter.notifyDataSetChanged();
    }

    /** Called by the task threads as they end: the list is redrawn on the UI thread. */
    final void endTask()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                refreshCommonViews();
            }
        });
    }

    /**
     * onTaskDone, onTaskFinished and reloadSlips all do the same thing: they post a list redraw
     * through endTask.
     */
    final void onTaskDone()
    {
        endTask();
    }

    final void onTaskFinished()
    {
        endTask();
    }

    final void reloadSlips()
    {
        endTask();
    }

    /**
     * Error and result dialogs go through showDialogOnUiThread. TimeSlipProgressListener asks for
     * dialog 12 on failure and dialog 10 on out of memory.
     */
    final void showTaskResultDialog(int id)
    {
        showDialogOnUiThread(id);
    }

    @Override
    public void onClick(View v)
    {
        // New opens dialog 0, the speed or distance choice; share opens 11, text or image; save
        // opens 14. Any other view opens 1, which onCreateDialog handles in its default branch as
        // the delete-all confirmation. Here that can only be the delete-all button.
        if (v == newButton)
        {
            showDialog(0);
        }
        else if (v == shareButton)
        {
            showDialog(11);
        }
        else if (v == saveButton)
        {
            showDialog(14);
        }
        else
        {
            showDialog(1);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = false;
        // The menu info carries the list position of the long-pressed row. Ids 0 and 1 are the
        // view and delete items added in onCreateContextMenu, and any other id returns false so
        // other handlers may take it.
        contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId())
        {
            case 0:
                // Call up an analysis view of the selected item
                SpeedZone zone = (SpeedZone) adapter.getItem(contextMenuInfo.position);
                // A zone not yet displayed is switched on and saved first through a short-lived
                // writable connection, so it is among the displayed zones that et_index counts.
                if (!zone.isDisplay())
                {
                    SQLiteDatabase transactionDb = new DynomasterOpenHelper(context).getWritableDatabase();
                    zone.setDisplay(true);
                    zone.update(transactionDb);
                    transactionDb.close();
                }
                Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
                intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
                // et_index is the position among the displayed zones, which the analysis view lists
                // in the adapter's order.
                intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.et_index", displayedIndex(contextMenuInfo.position));
                startActivity(intent);

                result = true;
                break;
            case 1:
                // Delete the selected item
                showDialog(9);
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.time_slip);

        registerForContextMenu(getListView());

        shareButton = (Button) findViewById(R.id.time_slip_share_button);
        shareButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.time_slip_save_button);
        saveButton.setOnClickListener(this);
        newButton = (Button) findViewById(R.id.time_slip_new_button);
        newButton.setOnClickListener(this);
        deleteAllButton = (Button) findViewById(R.id.time_slip_delete_all_button);
        deleteAllButton.setOnClickListener(this);

        // A missing run_id extra gives -1.
        long runId = getIntent().getExtras().getLong("com.quamenix.apps.mobile.android.Dynomaster.run_id", -1);

        SQLiteDatabase databaseConnection = new DynomasterOpenHelper(this).getReadableDatabase();
        run = Run.loadWithSamples(runId, databaseConnection);

        // If no run loads for the id, the connection is closed and the activity finishes without
        // building an adapter.
        if (run == null)
        {
            databaseConnection.close();
            finish();
        }
        else
        {
            setTitle(getResources().getString(R.string.time_slip_activity_title) + " " + run.getName());

            // The connection stays open until the adapter has been built from it.
            adapter = new TimeSlipListAdapter(this, runId, databaseConnection);
            adapter.setClickListener(new ItemToggleClickListener(this));

            databaseConnection.close();
            setListAdapter(adapter);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        SpeedZone zone = (SpeedZone) adapter.getItem(info.position);

        menu.add(0, 0, 0, R.string.menu_view);

        // Zones of type 0, 1 and -1 get only the view item; all other zones also get delete, whose
        // id 1 leads to dialog 9.
        if (zone.getType() != 0 && zone.getType() != 1 && zone.getType() != -1)
        {
            menu.add(0, 1, 1, R.string.menu_delete);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result = null;

        // Dialog ids: 0 is the new slip choice; 2, 13 and 16 are progress spinners; 5 and 6 are
        // speed and distance entry; 7 and 8 are entry error notices; 9 deletes one zone; 10 is out
        // of memory; 11 is the share choice; 12 is the share error; 14 is the save choice; 15 is
        // the save error; 17 is save success. Any other id, such as 1, gives the delete-all
        // confirmation.
        switch (id)
        {
            case 0:
                ThreeButtonDialog dlg = new ThreeButtonDialog(this, R.string.time_slip_new_dialog_title,
                        R.string.time_slip_new_dialog_text);
                dlg.setButton1Icon(R.drawable.dialog_et_speed);
                dlg.setButton1Text(R.string.time_slip_new_speed);
                dlg.setButton1Listener(new TimeSlipDialogFiveListener(this));
                dlg.setButton2Icon(R.drawable.dialog_et_distance);
                dlg.setButton2Text(R.string.time_slip_new_distance);
                dlg.setButton2Listener(new TimeSlipDialogSixListener(this));
                dlg.setButton3CancelIcon();
                dlg.setButton3CancelText();

                result = dlg;
                break;
            case 2:
                // Show the progress dialog for deleting all entries
                progressDialog = DynoUtils.createSpinnerProgressDialog(this,
                        R.string.delete_all_progress_dialog_title,
                        getResources().getString(R.string.delete_all_progress_dialog_message));
                // Each spinner starts one step in. The activity keeps a built dialog until
                // removeDialog, so progressDialog is reassigned only when a spinner is built
                // again.
                progressDialog.incrementProgressBy(1);

                result = progressDialog;
                break;
            case 5:
                SpeedEntryDialog speedRangeDlg = new SpeedEntryDialog(this);
                speedRangeDlg.setOkListener(new SaveTimeSlipRangeListener(this, speedRangeDlg));

                result = speedRangeDlg;
                break;
            case 6:
                DistanceEntryDialog distanceDlg = new DistanceEntryDialog(this);
                distanceDlg.setOkListener(new SaveDistanceListener(this, distanceDlg));

                result = distanceDlg;
                break;
            case 7:
                OkDialog okDialog = new OkDialog(context, R.string.time_slip_new_speed_et_error_dialog_title,
                        R.string.time_slip_new_speed_et_error_dialog_text);
                okDialog.setOkListener(new TimeSlipDialogFiveClickListener(this));

                result = okDialog;
                break;
            case 8:
                okDialog = new OkDialog(context, R.string.time_slip_new_distance_et_error_dialog_title,
                        R.string.time_slip_new_distance_et_error_dialog_text);
                okDialog.setOkListener(new TimeSlipDialogSixClickListener(this));

                result = okDialog;
                break;
            case 9:
                result = new OkCancelDialog(this, R.string.time_slip_delete_dialog_title,
                        R.string.time_slip_delete_dialog_text, new DeleteTimeSlipListener(this), null);
                break;
            case 10:
                // Generate the out of memory dialog
                result = DynoUtils.createOutOfMemoryDialog(this);
                break;
            case 11:
                ThreeButtonDialog shareDlg = new ThreeButtonDialog(this, R.string.time_slip_share_dialog_title,
                        R.string.time_slip_share_dialog_text);
                shareDlg.setButton1Icon(R.drawable.dialog_text);
                shareDlg.setButton1Text(R.string.time_slip_share_dialog_txt);
                shareDlg.setButton1Listener(new TimeSlipFirstActionListener(this));
                shareDlg.setButton2Icon(R.drawable.dialog_image);
                shareDlg.setButton2Text(R.string.time_slip_share_dialog_image);
                shareDlg.setButton2Listener(new TimeSlipSecondActionListener(this));
                shareDlg.setButton3CancelIcon();
                shareDlg.setButton3CancelText();

                result = shareDlg;
                break;
            case 12:
                result = DynoUtils.createShareErrorDialog(this);
                break;
            case 13:
                // Show the progress dialog for sharing an image
                progressDialog = DynoUtils.createSpinnerProgressDialog(this,
                        R.string.share_image_progress_dialog_title,
                        getResources().getString(R.string.share_image_progress_dialog_message));
                progressDialog.incrementProgressBy(1);

                result = progressDialog;
                break;
            case 14:
                TwoButtonDialog saveDlg = new TwoButtonDialog(this, R.string.time_slip_save_image_dialog_title,
                        R.string.time_slip_save_image_dialog_text);
                saveDlg.setButton1Icon(R.drawable.dialog_image);
                saveDlg.setButton1Text(R.string.save_file_dialog_image);
                saveDlg.setButton1Listener(new TimeSlipRefreshListener(this));
                saveDlg.setButton2CancelIcon();
                saveDlg.setButton2CancelText();

                result = saveDlg;
                break;
            case 15:
                result = DynoUtils.createSaveErrorDialog(this);
                break;
            case 16:
                // Show the progress dialog for saving an image
                progressDialog = DynoUtils.createSpinnerProgressDialog(this,
                        R.string.save_image_progress_dialog_title,
                        getResources().getString(R.string.save_image_progress_dialog_message));
                progressDialog.incrementProgressBy(1);

                result = progressDialog;
                break;
            case 17:
                result = DynoUtils.createSaveImageSuccessDialog(this);
                break;
            // Reached by id 1 from the delete-all button, and by any id not listed above.
            default:
                result = new OkCancelDialog(this, R.string.time_slip_delete_all_dialog_title,
                        R.string.time_slip_delete_all_dialog_text, new TimeSlipStartListener(this), null);
                break;
        }

        return result;
    }

    /**
     * Does the same as the context menu's view action, for the clicked position.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        SpeedZone zone = (SpeedZone) adapter.getItem(position);
        if (!zone.isDisplay())
        {
            SQLiteDatabase transactionDb = new DynomasterOpenHelper(context).getWritableDatabase();
            zone.setDisplay(true);
            zone.update(transactionDb);
            transactionDb.close();
        }
        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
        intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
        intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.et_index", displayedIndex(position));
        startActivity(intent);
    }

    /** The run screen shows the displayed zones only: the index of the one at this list position among them. */
    private int displayedIndex(int position)
    {
        // Counts the displayed zones before the position, not the zone itself. With display flags
        // true, false, true above position 3, the index is 2, and position 0 always gives 0.
        int index = 0;
        for (int i = 0; i < position; i++)
            if (((SpeedZone) adapter.getItem(i)).isDisplay()) index++;
        return index;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        SQLiteDatabase databaseConnection = new DynomasterOpenHelper(this).getReadableDatabase();
        // The zones are reread on every start, so the list reflects the database each time the
        // screen comes back.
        adapter.refresh(databaseConnection);
        databaseConnection.close();

        if (adapter.getCount() == 0)
        {
            deleteAllButton.setEnabled(false);
        }
        else
        {
            deleteAllButton.setEnabled(true);
        }

        // An UpdateChecker thread is started on every start, before the list is redrawn.
        new UpdateChecker(this).start();
        refreshCommonViews();
    }
}
