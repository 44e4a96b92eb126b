/*
 * Lists the stored vehicles and handles creating, viewing, selecting, renaming and deleting them.
 * onCreate and onStart build or refresh the adapter from a database connection that is closed
 * right after, and delete-all is enabled only when rows exist. The new and delete-all buttons and
 * the four context menu items open numbered dialogs, except select, which is written to the
 * database here, and view, which opens the edit screen by vehicle id. The last long-pressed row is
 * kept in contextMenuInfo, and its position is saved with the instance state.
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

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;
import com.quamenix.apps.mobile.android.Dynomaster.storage.VehicleListAdapter;

/**
 * This activity starts up the vehicle management view. This allows users to manage vehicles.
 */
public class VehicleManagementActivity extends AbstractListActivity implements View.OnClickListener
{
    private Button newButton;
    Button deleteAllButton;
    private ProgressDialog progressDialog;
    VehicleListAdapter adapter;
    /**
     * A value of -1 means no row. onCreate restores it from the contextMenuInfoPos value saved in
     * onSaveInstanceState, and onVehiclesDeleted resets it.
     */
    int contextMenuPosition = -1;
    /**
     * Set on each context item choice and read by onPrepareDialog to fill in the rename dialog. It
     * is null until a menu item is chosen, and again after delete-all.
     */
    AdapterView.AdapterContextMenuInfo contextMenuInfo;
    Context context;

    @Override
    public void onClick(View v)
    {
        // Besides newButton, only deleteAllButton has this listener, so any other click opens
        // dialog 1, the delete-all confirmation from onCreateDialog's default branch.
        if (v == newButton)
        {
            showDialog(0);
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

        // Item ids 0 to 3 are the view, select, rename and delete items from onCreateContextMenu;
        // an unknown id returns false.
        contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId())
        {
            case 0:
                Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_VEHICLE");
                // contextMenuInfo.id is the adapter's row id for the pressed row, passed on as the
                // vehicle id.
                intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.vehicle_id", contextMenuInfo.id);
                startActivity(intent);

                result = true;
                break;
            case 1:
                // Select the target
                try
                {
                    // Select loads the vehicle by row id, marks it selected, saves it and
                    // refreshes the adapter on the same writable connection. Any exception from
                    // these steps is caught and ignored, and the item still counts as handled.
                    SQLiteDatabase databaseConnection = new DynomasterOpenHelper(context).getWritableDatabase();
                    Vehicle vehicle = Vehicle.findById(contextMenuInfo.id, databaseConnection);
                    vehicle.setSelected(true);
                    vehicle.update(databaseConnection);

                    adapter.refresh(databaseConnection);
                    databaseConnection.close();
                }
                catch (Exception e){}
                result = true;
                
                break;
            case 2:
                // Rename the target
                showDialog(4);
                result = true;
                break;
            case 3:
                // Delete the target
                showDialog(3);
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only a recreated activity has saved state; a first start leaves the position at -1.
        if (savedInstanceState != null)
        {
            contextMenuPosition = savedInstanceState.getInt("contextMenuInfoPos", -1);
        }

        context = this;

        setContentView(R.layout.vehicle_mgt);

        registerForContextMenu(getListView());

        newButton = (Button) findViewById(R.id.vehicle_mgt_new_button);
        newButton.setOnClickListener(this);
        deleteAllButton = (Button) findViewById(R.id.vehicle_mgt_delete_all_button);
        deleteAllButton.setOnClickListener(this);

        // The connection stays open until the adapter has been built from it.
        SQLiteDatabase databaseConnection = new DynomasterOpenHelper(this).getReadableDatabase();
        adapter = new VehicleListAdapter(this, databaseConnection);
        adapter.setClickListener(new VehicleToggleClickListener(this));

        databaseConnection.close();
        setListAdapter(adapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(0, 0, 0, R.string.menu_view);
        menu.add(0, 1, 1, R.string.menu_select);
        menu.add(0, 2, 2, R.string.menu_rename);
        menu.add(0, 3, 3, R.string.menu_delete);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result = null;

        // Dialog ids: 0 is the new vehicle name; 2 is the delete-all progress spinner; 3 deletes
        // one vehicle; 4 is rename. Id 1, or any other id, gives the delete-all confirmation,
        // whose OK runs RefreshVehiclesListener.
        switch (id)
        {
            case 0:
                TextInputDialog nameDlg = new TextInputDialog(this, R.string.vehicle_mgt_new_dialog_title,
                        R.string.vehicle_mgt_new_dialog_text);
                nameDlg.setOkListener(new AddVehicleListener(this, nameDlg));

                result = nameDlg;
                break;
            case 2:
                // Show the progress dialog for deleting all vehicles
                progressDialog = DynoUtils.createSpinnerProgressDialog(this,
                        R.string.delete_all_progress_dialog_title,
                        getResources().getString(R.string.delete_all_progress_dialog_message));
                progressDialog.incrementProgressBy(1);
                result = progressDialog;
                break;
            case 3:
                result = new OkCancelDialog(this, R.string.edit_vehicle_vehicle_delete_dialog_title,
                        R.string.edit_vehicle_vehicle_delete_dialog_text, new DeleteVehicleListener(this), null);
                break;
            case 4:
                nameDlg = new TextInputDialog(this, R.string.vehicle_mgt_rename_dialog_title,
                        R.string.vehicle_mgt_rename_dialog_text);
                nameDlg.setOkListener(new RenameVehicleListener(this, nameDlg));

                result = nameDlg;
                break;
            default:
                result = new OkCancelDialog(this, R.string.vehicle_mgt_delete_all_dialog_title,
                        R.string.vehicle_mgt_delete_all_dialog_text, new RefreshVehiclesListener(this), null);
                break;
        }

        return result;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // Call up the edit view of the selected item
        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_VEHICLE");
        intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.vehicle_id", id);
        startActivity(intent);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // onPrepareDialog runs each time a dialog is shown, so while contextMenuInfo is set the
        // rename field is reset to the name of the vehicle at the menu position. When
        // contextMenuInfo is null, as after a restore, the field keeps its last text.
        if (id == 4 && dialog instanceof TextInputDialog)
        {
            TextInputDialog nameDlg = (TextInputDialog) dialog;

            if (contextMenuInfo != null)
            {
                nameDlg.setInputText(((Vehicle) adapter.getItem(contextMenuInfo.position)).getName());
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The position is saved only when a context item has been chosen since the field was last
        // cleared.
        if (contextMenuInfo != null)
        {
            outState.putInt("contextMenuInfoPos", contextMenuInfo.position);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        SQLiteDatabase databaseConnection = new DynomasterOpenHelper(this).getReadableDatabase();
        // Each start rereads the vehicles, then enables delete-all only when the list has rows and
        // redraws them.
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
        refreshCommonViews();
    }

    /** Redraws the rows, so each selected icon shows the state just read. */
    private void refreshCommonViews()
    {
        getListView().invalidateViews();
    }

    /** Reloads the list from the database; called before the delete-all thread starts. */
    void reloadVehicles()
    {
        SQLiteDatabase databaseConnection = new DynomasterOpenHelper(this).getReadableDatabase();
        adapter.refresh(databaseConnection);
        databaseConnection.close();
    }

    /** Called on the delete-all thread: the context-menu target no longer exists. */
    void onVehiclesDeleted()
    {
        contextMenuInfo = null;
        contextMenuPosition = -1;
    }
}
