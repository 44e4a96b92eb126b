/*
 * Edits a stored run's name, notes, weather, wind, humidity, temperature, vehicle and setup.
 * onCreate loads the run header for the intent's run id and fills the text fields, finishing if no
 * run is found. onStart refills both spinners from the database. onPause reloads the run, copies
 * every field and spinner choice into it, and writes it back. Position 0 of each spinner holds a
 * placeholder, so list entry i sits at position i + 1, both when filling and when saving. The two
 * image buttons open the vehicle and setup management screens, and returning runs onStart again,
 * which refreshes the lists.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity to edit the details of a run.
 */
public class EditRunActivity extends AbstractActivity implements
		View.OnClickListener {
	
	private EditText							nameEdit;
	private EditText							notesEdit;
	private Spinner               vehicleSpinner;
  private Spinner               setupSpinner;
	
  private ImageButton           vehicleMgtButton;
  private ImageButton           setupMgtButton;
	
	private EditText							weatherEdit;
	private EditText							windEdit;
	private EditText							humidityEdit;
	private EditText							tempEdit;
	private TextView							tempLabel;
	/**
	 * The label text as laid out, kept so onStart can append the unit label without repeating it.
	 */
	private String								tempLabelText;

  private String                noVehicleText; 
  private String                createVehicleText; 
  private String                noSetupText; 
  private String                createSetupText; 

  private Context               context;
  // The runId for the run being edited
  private long                  runId = -1;
  /**
   * Holds vehicles in spinner order, offset by one: position p maps to vehicles.get(p - 1). setups
   * below follows the same scheme; both are rebuilt on every onStart.
   */
  private ArrayList             vehicles = new ArrayList();
  private ArrayList             setups = new ArrayList();
	
  private void loadSetups(SQLiteDatabase db)
  {
    // The run is loaded only to read its current setup, which decides the preselected position.
    Run run = Run.loadWithSamples(runId, db);        

    ArrayList names = new ArrayList();
    int        index = 0;
    
    setups.clear();
    
    List values = Setup.loadAll(db);
    
    // When setups exist, position 0 means no setup; when there are none, the only entry is the
    // create prompt and setups stays empty.
    if (values.size() > 0) 
    {
      names.add(noSetupText);
      setups.addAll(values);
    } 
    else 
    {
      names.add(createSetupText);
    }

    Setup setup;
    for (int i=0; i<setups.size(); i++) 
    {
      setup = (Setup) setups.get(i);

      names.add(setup.getName());

      // Matching is by name, so with duplicate names the last match wins; if nothing matches,
      // position 0 stays selected.
      if ((run.getSetup() != null) 
                    && setup.getName().equals(run.getSetup().getName())) 
      {
        index = i+1;
      }
    }

    // The array is one shorter than names, but toArray then returns a new array of the full size,
    // so the placeholder is kept.
    String[] namesInArray = new String[setups.size()];
    ArrayAdapter typesArrayAdapter = new ArrayAdapter(
        this, android.R.layout.simple_spinner_item, 
        names.toArray(namesInArray));

    typesArrayAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);

    setupSpinner.setAdapter(typesArrayAdapter);
    // With setups A, B and C and the run using B, the names are placeholder, A, B, C, and position
    // 2 is selected.
    setupSpinner.setSelection(index);
  }

  private void loadVehicles(SQLiteDatabase db)
  {
    // Same scheme as loadSetups, applied to vehicles and the run's vehicle.
    Run run = Run.loadWithSamples(runId, db);        

    ArrayList names = new ArrayList();
    int        index = 0;
    
    vehicles.clear();
    
    List values = Vehicle.loadAll(db);
    
    if (values.size() > 0) 
    {
      names.add(noVehicleText);
      vehicles.addAll(values);
    } 
    else 
    {
      names.add(createVehicleText);
    }

    Vehicle vehicle;
    for (int i=0; i<vehicles.size(); i++) 
    {
      vehicle = (Vehicle) vehicles.get(i);

      names.add(vehicle.getName());

      if ((run.getVehicle() != null) 
                    && vehicle.getName().equals(run.getVehicle().getName())) 
      {
        index = i+1;
      }
    }

    String[] namesInArray = new String[vehicles.size()];
    ArrayAdapter typesArrayAdapter = new ArrayAdapter(
        this, android.R.layout.simple_spinner_item, 
        names.toArray(namesInArray));

    typesArrayAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);

    vehicleSpinner.setAdapter(typesArrayAdapter);
    vehicleSpinner.setSelection(index);
  }

  @Override
	public void onClick(View v) 
	{
    // Management screens are started by action string, and onStart reloads the spinner lists when
    // this activity comes back.
    if (v == vehicleMgtButton) 
    {
      startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.VEHICLE_MANAGEMENT"));
    } 
    else if (v == setupMgtButton) 
    {
      startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETUP_MANAGEMENT"));
    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

    context = this;
		
		setContentView(R.layout.edit_run);
		
		nameEdit = (EditText) findViewById(R.id.edit_run_name_edit);
		
		notesEdit = (EditText) findViewById(R.id.edit_run_notes_edit);
		
		weatherEdit = (EditText) findViewById(R.id.edit_run_weather_edit);
		windEdit = (EditText) findViewById(R.id.edit_run_wind_edit);
		humidityEdit = (EditText) findViewById(R.id.edit_run_humidity_edit);
		
		tempEdit = (EditText) findViewById(R.id.edit_run_temp_edit);
		tempLabel = (TextView) findViewById(R.id.edit_run_temp_label);
		tempLabelText = tempLabel.getText().toString();
		
		SQLiteDatabase db = new DynomasterOpenHelper(this).getReadableDatabase();
		
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    runId = extras.getLong("com.quamenix.apps.mobile.android.Dynomaster.run_id", -1);
    
    // Placeholder texts are read here, before onStart needs them to build the spinners.
    int stringId = R.string.edit_run_vehicle_spinner_no_selection;
    noVehicleText = getResources().getString(stringId);

    stringId = R.string.edit_run_vehicle_spinner_create;
    createVehicleText = getResources().getString(stringId);

    stringId = R.string.edit_run_setup_spinner_no_selection;
    noSetupText = getResources().getString(stringId);

    stringId = R.string.edit_run_setup_spinner_create;
    createSetupText = getResources().getString(stringId);
    
		// Only the header is needed to fill the text fields.
		Run run = Run.loadHeader(runId, db);
		db.close();
		
    if(run == null) 
		{
			finish();
		}
		else 
		{
			nameEdit.setText(run.getName());
			
			notesEdit.setText(run.getNotes());
			
			weatherEdit.setText(run.getWeather());
			windEdit.setText(run.getWind());
			humidityEdit.setText(run.getHumidity());
			// The stored temperature is in Celsius; it is shown converted to the display unit as a
			// whole number.
			tempEdit.setText(Integer.toString(
          UnitConversions.celsiusToDisplayTemperature(run.getTemp())));

			String str = getResources().getString(R.string.edit_run_activity_title) +
					" " + run.getName();
			
			setTitle(str);			
			
		  // Spinners and management buttons are looked up only when the run exists.
		  vehicleSpinner = (Spinner) findViewById(R.id.edit_run_vehicle_spinner);
      setupSpinner = (Spinner) findViewById(R.id.edit_run_setup_spinner);
      
		  vehicleMgtButton = (ImageButton) findViewById(R.id.edit_run_vehicle_mgt_button);
		  vehicleMgtButton.setOnClickListener(this);
		  
      setupMgtButton = (ImageButton) findViewById(R.id.edit_run_setup_mgt_button);
      setupMgtButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// A writable handle is needed because the run is updated at the end. The run is loaded
		// again with its samples rather than reusing the header from onCreate.
		SQLiteDatabase db = new DynomasterOpenHelper(context)
											.getWritableDatabase();
		int index = 0;
		
		Run run = Run.loadWithSamples(runId, db);

	  index = vehicleSpinner.getSelectedItemPosition();
    // Position 0 is the placeholder and clears the vehicle; position 3 stores vehicles.get(2).
    if (index > 0) 
    {
      run.setVehicle((Vehicle) vehicles.get(index-1));
    } 
    else 
    {
      run.setVehicle((Vehicle) null);
    }
    
    index = setupSpinner.getSelectedItemPosition();
    if (index > 0) 
    {
      run.setSetup((Setup) setups.get(index-1));
    } 
    else 
    {
      run.setSetup((Setup) null);
    }
		
		String str = nameEdit.getText().toString().trim();
		// An empty name is not saved, so the old name stays; notes, weather, wind and humidity are
		// saved even when empty.
		if((str != null) && (str.length() != 0)) 
		{
			run.setName(str);
		} 
		
		str = notesEdit.getText().toString().trim();
		run.setNotes(str);
		
		str = weatherEdit.getText().toString().trim();
		run.setWeather(str);
		
		str = windEdit.getText().toString().trim();
		run.setWind(str);
		
		str = humidityEdit.getText().toString().trim();
		run.setHumidity(str);
		
		// Empty or unparsable input leaves 0, so "abc" is stored as 0 display degrees converted to
		// Celsius.
		int displayTemp = 0;
		try 
		{
      str = tempEdit.getText().toString().trim();
      displayTemp = Integer.parseInt(str);
		}
		catch (Exception ex) 
		{
			// ignore bad input
		}
		
		// Converted back to Celsius using the default locale before storing.
		run.setTemp(UnitConversions.displayToCelsius(
        displayTemp, Locale.getDefault()));

		run.update(db);
		db.close();
	}
	
	@Override
	protected void onStart() 
	{		
		super.onStart();
		
		// Rebuilt from the saved base text each time, so the unit label appears once no matter how
		// often onStart runs.
		String str = UnitConversions.temperatureUnitLabel(this);
		tempLabel.setText(tempLabelText + " " + str);
		
    SQLiteDatabase db = new DynomasterOpenHelper(this).getReadableDatabase();
    // Lists are reloaded on every start so that vehicles and setups added or removed elsewhere
    // appear.
    loadVehicles(db);
    loadSetups(db);
    db.close();
	}
	
}
