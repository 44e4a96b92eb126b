/*
 * A list screen for setups that loads them from the SQLite database and reloads them, along with
 * the list of importable .xls files, each time the screen starts. Buttons open dialog 0 (new setup
 * typed by kind) or dialog 4 (import list), and the defaults button has its own listener. A row's
 * context menu either opens the editor or stores the row in contextMenuInfo for the rename (3) and
 * delete (1) dialogs. reloadSetups lets other threads refresh the list safely on the UI thread.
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
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.SetupTypeDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileLister;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SetupListAdapter;

/**
 * The setup list: new, rename, delete, select, the default setups and import from an .xls file. A
 * tap opens the setup editor.
 */
public class SetupManagementActivity extends AbstractListActivity implements View.OnClickListener
{
    Context context;
    SetupListAdapter setupAdapter;
    /** The defaults button: disabled once the defaults are added, enabled again by a new setup. */
    Button actionButton;
    private Button newButton;
    private Button importButton;
    FileListAdapter importHelper;
    ProgressDialog progressDialog;
    /** Nothing in the app starts a setup transfer; the progress listeners cancel it through here. */
    TaskThread transferTask;
    /**
     * Restored from the saved state, with -1 when nothing was saved.
     */
    int contextMenuPosition = -1;
    /**
     * Set on every context-menu pick so the rename and delete dialogs know which row they act on;
     * null after a restart, because only the position is saved.
     */
    AdapterView.AdapterContextMenuInfo contextMenuInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // The key must match the one written in onSaveInstanceState.
            contextMenuPosition = savedInstanceState.getInt("contextMenuInfoPos", -1);
        }
        context = this;
        setContentView(R.layout.setup_mgt);
        registerForContextMenu(getListView());
        newButton = (Button) findViewById(R.id.setup_mgt_new_button);
        newButton.setOnClickListener(this);
        actionButton = (Button) findViewById(R.id.setup_mgt_defaults_button);
        actionButton.setOnClickListener(new SetupNewClickListener(this));
        importButton = (Button) findViewById(R.id.setup_mgt_import_button);
        importButton.setOnClickListener(this);
        // Built with argument 1, the same one refresh passes to FileLister.collectFiles, so the
        // import list and the import button's state describe the same files.
        importHelper = new FileListAdapter(this, 1);
        // The database is opened only for this load and closed right after; refresh does the same
        // on each call.
        SQLiteDatabase db = new DynomasterOpenHelper(this).getReadableDatabase();
        setupAdapter = new SetupListAdapter(this, db);
        db.close();
        setupAdapter.showIcons();
        setupAdapter.setClickListener(new SetupToggleClickListener(this));
        setListAdapter(setupAdapter);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so the list is current when the user returns from the setup editor.
        refresh();
    }

    /** Reloads the list and the .xls files; the import button is enabled only when there are some. */
    void refresh()
    {
        SQLiteDatabase db = new DynomasterOpenHelper(this).getReadableDatabase();
        setupAdapter.reload(db);
        db.close();
        importHelper.refresh();
        // With no matching files the button is disabled, so dialog 4 never opens on an empty list.
        importButton.setEnabled(FileLister.collectFiles(1).size() != 0);
    }

    /** Callable from any thread. */
    void reloadSetups()
    {
        // refresh changes views, so calls from worker threads are posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                refresh();
            }
        });
    }

    static void reloadSetups(SetupManagementActivity activity)
    {
        activity.reloadSetups();
    }

    void resetTransferTask()
    {
        transferTask = null;
    }

    void onTransferFinished()
    {
        reloadSetups();
    }

    void setStatus(int id)
    {
        displayDialog(id);
    }

    void dismissSetupDialog()
    {
        removeDialog(0);
    }

    @Override
    public void onClick(View v)
    {
        // Only the new and import buttons use this listener, so anything other than newButton is
        // the import button and opens dialog 4.
        showDialog(v == newButton ? 0 : 4);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_SETUP");
        // The adapter's row id is passed as the setup id, so the editor opens the tapped setup.
        intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.setup_id", id);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Item ids 0, 2 and 3 are the ones handled in onContextItemSelected; no item has id 1.
        menu.add(0, 0, 0, R.string.menu_view);
        menu.add(0, 2, 2, R.string.menu_rename);
        menu.add(0, 3, 3, R.string.menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Saved before the switch so the dialogs opened below, and onPrepareDialog, can use the
        // chosen row.
        contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {
            case 0:
                // Viewing reuses the tap path with the menu's target row.
                onListItemClick(getListView(), contextMenuInfo.targetView, contextMenuInfo.position, contextMenuInfo.id);
                return true;
            case 2:
                showDialog(3);
                return true;
            case 3:
                showDialog(1);
                return true;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
                SetupTypeDialog typeDialog = new SetupTypeDialog(this, AppSettings.getInstance(this).getPreferredSetupType());
                typeDialog.setOkListener(new SetupSaveClickListener(this, typeDialog));
                return typeDialog;
            case 1:
                return new OkCancelDialog(this, R.string.setup_mgt_delete_dialog_title, R.string.setup_mgt_delete_dialog_text,
                        new SetupDeleteClickListener(this), null);
            case 2:
                // Kept in the field so code outside this method can reach the defaults progress
                // dialog.
                progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.setup_mgt_defaults_progress_dialog_title,
                        getResources().getString(R.string.setup_mgt_defaults_progress_dialog_message));
                return progressDialog;
            case 3:
                TextInputDialog nameDialog = new TextInputDialog(this, R.string.setup_mgt_rename_dialog_title,
                        R.string.setup_mgt_rename_dialog_text);
                nameDialog.setOkListener(new SetupUpdateClickListener(this, nameDialog));
                return nameDialog;
            case 4:
                ListDialog listDialog = new ListDialog(this, R.string.import_dialog_title, R.string.import_dialog_text, importHelper);
                listDialog.setItemClickListener(new SetupImportClickListener(this));
                return listDialog;
        }
        // Unknown ids get no dialog.
        return null;
    }

    /** The rename field shows the current name each time. */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // After a restart contextMenuInfo is null, so the field is not filled and keeps whatever
        // text it already had.
        if (id == 3 && contextMenuInfo != null)
        {
            ((TextInputDialog) dialog).setInputText(((Setup) setupAdapter.getItem(contextMenuInfo.position)).getName());
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (contextMenuInfo != null)
        {
            // Only the position is saved, because the menu info object itself is not kept in the
            // Bundle.
            outState.putInt("contextMenuInfoPos", contextMenuInfo.position);
        }
        super.onSaveInstanceState(outState);
    }
}
