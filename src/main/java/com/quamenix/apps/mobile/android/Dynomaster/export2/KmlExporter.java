/*
 * Packages one recorded run as a KMZ archive, which is a zip holding a run.kml entry and, when
 * they can be loaded, JPEG entries for the profile and vehicle pictures; shareRunKmz can then
 * offer that archive through a send intent. createKmzFile streams XML through a single
 * XmlSerializer straight into the zip entry and calls the private helpers in a fixed nesting:
 * shared styles, then a main folder with run metadata, an optional setup folder, a time slip
 * folder, and a run data folder that holds a camera tour, per-point placemarks and coloured track
 * lines. The helpers share no fields apart from the timestamp formatter; they cooperate only
 * through the serializer's open-element stack, so each writeFolder must be matched by closeFolder,
 * and writePointPlacemark or writeLinePlacemark must be followed by timestamp and style elements
 * and then closePlacemark or endPlacemark. TaskControl gates the whole export, and the helpers
 * call its cancel method once per written point.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Xml;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;
import com.quamenix.apps.mobile.android.Dynomaster.StorageConstants;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PhysicsFormulas;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.ProfileSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.BikeSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.KmlTags;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * Logic to export Run to KML format.
 * 
 */
public final class KmlExporter {
	
	/**
	 * Formats epoch milliseconds as a KML-style date-time down to milliseconds. The pattern has no
	 * zone field, so the text uses the formatter's default time zone and carries no offset; one
	 * instance is shared by every call to writeTimeStamp.
	 */
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * @param run
	 *            - the run to create the KML for
	 * @return - a file handle to the created file
	 * @throws IOException
	 *             - on IO failures
	 */
	public static File createKmzFile(Context context, Run run,
			ArrayList<SpeedZone> speedZones, String kmzName, TaskControl taskControl)
			throws IOException {
		// Stays null and is returned as null when taskControl.isSucceeded() is already true, in
		// which case nothing is written; shareRunKmz checks for that null.
		File file = null;
		if (!taskControl.isSucceeded()) {

			// The storage directory must exist before the archive file can be created in it.
			DynoUtils.ensureDirectoryExists();

			// kmzName is used exactly as given, so the caller supplies any extension.
			file = new File(StorageConstants.appStorageDirectory, (kmzName));
			// The boolean result is ignored; if a file with this name already exists, it is reused
			// and the FileOutputStream below truncates it.
			file.createNewFile();

			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(
					file));
			// Set to true only after the zip has been fully closed; the finally block uses it to
			// tell a finished archive from one abandoned by an exception.
			boolean completed = false;
			try {
			// The KML must be the first entry written, because the picture entries can only be
			// added after this entry has been closed.
			ZipEntry kmlEntry = new ZipEntry("run.kml");

			zipOut.putNextEntry(kmlEntry);

			XmlSerializer serializer = Xml.newSerializer();
			// The serializer writes straight into the open zip entry, so XML bytes go into the
			// archive as they are flushed rather than being buffered as a whole document.
			serializer.setOutput(zipOut, "UTF-8");
			// A null encoding argument reuses the UTF-8 given to setOutput, and the declaration is
			// marked standalone.
			serializer.startDocument(null, true);
			// The gx prefix has to be bound before the root start tag so its namespace declaration
			// is emitted on the kml element; writeTour later writes names such as gx:Tour
			// literally with a null namespace and relies on this binding.
			serializer.setPrefix("gx", "http://www.google.com/kml/ext/2.2");
			// Opens the root element in the KML 2.2 namespace; it is closed with the same
			// namespace argument once the Document element has ended.
			serializer.startTag("http://www.opengis.net/kml/2.2",
					"kml");

			serializer.startTag(null, "Document");
			// Each block is flushed after writing so completed markup reaches the zip stream
			// progressively instead of accumulating in the serializer.
			serializer.flush();
			
			// Write application data
			serializer.startTag(null, "DataType");
			// A fixed marker written directly inside Document, ahead of the styles, that
			// identifies the archive as holding a run.
			serializer.text("KML_DATA_TYPE_RUN");
			serializer.endTag(null, "DataType");
			serializer.flush();
			
			// Write custom styles
			writeLineStyle(serializer, "lineAccel", "7D00FF00", 10);
			writeLineStyle(serializer, "lineBrake", "7D0000FF", 10);
			writeLineStyle(serializer, "lineNormal", "FFFFFFFF", 2);
			// The two floats are passed to writeIconStyle as the vertical hot-spot fraction and
			// then the icon scale.
			writeIconStyle(serializer, "pathDot", "http://www.vendor.example/files/pathDot.png", 0.5F, 0.25F);
			writeIconStyle(serializer, "startFlag", "http://www.vendor.example/files/startFlag.png", 0.0F, 2.0F);
			writeIconStyle(serializer, "endFlag", "http://www.vendor.example/files/endFlag.png", 0.0F, 2.0F);
			writeIconStyle(serializer, "splitMarker", "http://www.vendor.example/files/splitMarker.png", 0.0F, 1.0F);
			writeIconStyle(serializer, "setupGeneral", "http://www.vendor.example/files/setup_general.png", 0.0F, 1.0F);
			writeIconStyle(serializer, "setupBrakes", "http://www.vendor.example/files/setup_brakes.png", 0.0F, 1.0F);
			writeIconStyle(serializer, "setupSuspension", "http://www.vendor.example/files/setup_suspension.png", 0.0F, 1.0F);
			writeIconStyle(serializer, "setupEngine", "http://www.vendor.example/files/setup_engine.png", 0.0F, 1.0F);
			writeIconStyle(serializer, "setupTires", "http://www.vendor.example/files/setup_tires.png", 0.0F, 1.0F);
			
			// Start build of header description html
			StringBuffer description = new StringBuffer("<div>");
			// Builds the HTML description for the main folder; writeFolder later stores it inside
			// a CDATA section, so the tags stay as markup and are not escaped.
			description.append("<p>").append(context.getResources().getString(R.string.run_label)).append("</p>");
			description.append("<p>").append(DateFormats.runDateFormat().format(new Date(run.getTime()))).append("</p>");
			// nullToDash shows missing weather, wind and humidity as a double dash instead of the
			// word null.
			description.append("<p>").append(context.getResources().getString(R.string.weather_label)).append(": ").append(nullToDash(run.getWeather())).append("</p>");
			description.append("<p>").append(context.getResources().getString(R.string.wind_label)).append(": ").append(nullToDash(run.getWind())).append("</p>");
			description.append("<p>").append(context.getResources().getString(R.string.humidity_label)).append(": ").append(nullToDash(run.getHumidity())).append("</p>");
			// The stored run temperature goes through celsiusToDisplayTemperature and is followed
			// by the unit label for the current setting.
			description.append("<p>").append(context.getResources().getString(R.string.temperature_label)).append(": ").append(UnitConversions.celsiusToDisplayTemperature(run.getTemp())+" "+UnitConversions.temperatureUnitLabel(context)).append("</p>");
			// Pressure is derived from the run temperature and the altitude of the run's first
			// point, so this line reads the first point even when only the header is being built.
			description.append("<p>").append(context.getResources().getString(R.string.pressure_label)).append(": ").append(DateFormats.wholeNumberFormat().format(UnitConversions.pressureFromAltitude(context, run.getTemp(), (float)run.getFirstPoint().getAltitude()))+" "+UnitConversions.pressureUnitLabel(context)).append("</p>");
			description.append("<p>").append(nullToDash(run.getNotes())).append("</p>");
			
			// Check for profile pic
			try {
				// Opening and immediately closing a stream is a probe that the picture URI
				// resolves; any exception, including one from a missing or unparseable URI, is
				// caught and the img tag is left out.
				context.getContentResolver().openInputStream(Uri.parse(ProfileSettings.getInstance(context).getProfilePic())).close();
				
				description.append("<p>");
				// The relative file name must match the zip entry name used when the profile
				// picture is added after the KML entry; otherwise the image would not resolve
				// inside the archive.
				description.append("<img src=\"profilePic.jpg\"/>");
				description.append("</p>");
			} catch (Exception e) {
				// No picture to show
			}
			
			// Person
			description.append("<p>").append(ProfileSettings.getInstance(context).getName()).append("</p>");
			// Track credentials fall back to a double dash, while the name on the line above is
			// appended as returned.
			description.append("<p>").append(nullToDash(ProfileSettings.getInstance(context).getTrackCred())).append("</p>");
			// A link is written only for a non-null website that is not blank after trimming, so a
			// value of only spaces produces no paragraph.
			if (ProfileSettings.getInstance(context).getWebSite() != null && ProfileSettings.getInstance(context).getWebSite().trim().length() > 0) {
				description.append("<p>").append("<a href=\"").append(ProfileSettings.getInstance(context).getWebSite()).append("\">").append(ProfileSettings.getInstance(context).getWebSite()).append("</a>").append("</p>");		
			}
			
			// Vehicle
			if (run.getVehicle() != null) {
				// The whole vehicle block is skipped for a run with no vehicle, and so is the
				// vehicle image probe.
				description.append("<p>").append(run.getVehicle().getName()).append("</p>");
				// Vehicle weight goes through the display-weight conversion and is formatted as a
				// whole number before its unit label.
				description.append("<p>").append(DateFormats.wholeNumberFormat().format(UnitConversions.toDisplayWeight(context,run.getVehicle().getWeight()))).append(" ").append(UnitConversions.weightUnitLabel(context)).append("</p>");
				try {
					// Same probe as for the profile picture; vehiclePic.jpg is referenced only if
					// the vehicle URI can be opened.
					context.getContentResolver().openInputStream(Uri.parse(run.getVehicle().getVehicleUri())).close();
					
					description.append("<p>");
					description.append("<img src=\"vehiclePic.jpg\"/>");
					description.append("</p>");
				} catch (Exception e) {
					// No picture to show
				}
				description.append("<p>").append(nullToDash(run.getVehicle().getNotes())).append("</p>");
			}
			
			// Copy
			description.append("<p>").append("<a href=\"http://www.vendor.example\">").append("&copy; Example Vendor").append("</a>").append("</p>");
			description.append("</div>");

			// The point count is read once and written as the DataCount element directly inside
			// the main folder.
			int runDataCount = run.size();

			// Opens the main folder, which stays open until writeRunData has returned, so the run
			// metadata, the setup folder, the time slips and the run data all become its children.
			writeFolder(serializer, run.getName(), description.toString(),
					"http://www.vendor.example/files/dynomaster_32.png", true);

			// Write number of data points
			serializer.startTag(null, "DataCount");
			// Written right after the folder header, so DataCount, TimeStamp, RunType, Units and
			// Locale sit as direct children of the main folder.
			serializer.text(Integer.toString(runDataCount));
			serializer.endTag(null, "DataCount");
			serializer.flush();
			
			// Write timestamp
			writeTimeStamp(serializer, run.getTime());
			
			// Write type
			String runType = run.getType();
			serializer.startTag(null, "RunType");
			// The run type text is written as returned by the run.
			serializer.text(runType);
			serializer.endTag(null, "RunType");
			serializer.flush();
			
			// Write units
			SettingOption units = AppSettings.getInstance(context).getUnitsMode();
			serializer.startTag(null, "Units");
			// The units mode is written through its toString form.
			serializer.text(units.toString());
			serializer.endTag(null, "Units");
			serializer.flush();
			
			// Write locale
			serializer.startTag(null, "Locale");
			// Uses the display name of the device's default locale at export time, not the locale
			// of any stored value.
			serializer.text(Locale.getDefault().getDisplayName());
			serializer.endTag(null, "Locale");
			serializer.flush();
			
			// Set style
			writeStyleUrl(serializer, "run");
			
			// Write setup info if available
			if (run.getSetup() != null) {
				// Setup type 1 is read as a bike setup; any other value falls into the default
				// branch and is cast to a car setup.
				switch (run.getSetup().getType()) {
					case 1:
						// The cast depends on getType reporting 1 only for a BikeSetup instance;
						// any other setup object here would throw ClassCastException.
						BikeSetup setup = (BikeSetup)run.getSetup();
						
						StringBuffer setupDescription = new StringBuffer("<div>");
						// The one-line setup description becomes the description of the setup
						// folder opened next.
						setupDescription.append("<p>").append(context.getResources().getString(R.string.menu_setup)+" "+setup.getName()).append("</p>");
						setupDescription.append("</div>");
						
						// The setup folder is nested inside the main folder and stays open until
						// closeFolder below; the five tab placemarks go into it.
						writeFolder(serializer, context.getResources().getString(R.string.menu_setup)+" "+setup.getName(), setupDescription.toString(), "http://www.vendor.example/files/setup.png", true);
						writeStyleUrl(serializer, "setup");
						
						// General notes tab
						description = new StringBuffer("<div>");
						// The description buffer from the header is replaced with a fresh one for
						// each tab, so each tab placemark gets only its own paragraphs.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_race_engineer_label)+" "+nullToDash(setup.getRaceEngineer())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_general_notes_label)+" "+nullToDash(setup.getGeneralNotes())).append("</p>");
						description.append("</div>");
						
						// writeStyledPlacemark writes a complete placemark with no geometry, so no
						// timestamp or close call follows it.
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_general_tab_label), description.toString(), "setupGeneral");
						
						// Brakes tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_pads_label)+" "+nullToDash(setup.getFrontPads())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_pads_label)+" "+nullToDash(setup.getRearPads())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_rotors_label)+" "+nullToDash(setup.getFrontRotors())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_rotors_label)+" "+nullToDash(setup.getRearRotors())).append("</p>");
						// Numeric setup values are concatenated without number formatting or a
						// null check, unlike the text fields passed through nullToDash.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_brake_bias_label)+" "+setup.getBrakeBias()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_brake_notes_label)+" "+nullToDash(setup.getBrakeNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_brakes_tab_label), description.toString(), "setupBrakes");
						
						// Suspension tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_fork_oil_weight_label)+" "+nullToDash(setup.getForkOilWeight())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_shock_oil_weight_label)+" "+nullToDash(setup.getRearShockOilWeight())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_fork_height_label)+" "+setup.getForkHeight()).append("</p>");
						// Paired front and rear values share one paragraph, separated by a single
						// space, front first.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rider_sag_label)+" "+setup.getRiderSagFront()+" "+setup.getRiderSagRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_static_sag_label)+" "+setup.getStaticSagFront()+" "+setup.getStaticSagRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_shocks_label)+" "+nullToDash(setup.getFrontShocks())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_shocks_label)+" "+nullToDash(setup.getRearShocks())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_springs_label)+" "+nullToDash(setup.getFrontSprings())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_springs_label)+" "+nullToDash(setup.getRearSprings())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_spring_rate_label)+" "+setup.getSpringRateFront()+" "+setup.getSpringRateRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_compression_fr_label)+" "+setup.getCompressionFront()+" "+setup.getCompressionRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rebound_fr_label)+" "+setup.getReboundFront()+" "+setup.getReboundRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_preload_label)+" "+setup.getPreloadFront()+" "+setup.getPreloadRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_ride_height_fr_label)+" "+setup.getRideHeightFront()+" "+setup.getRideHeightRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_suspension_notes_label)+" "+nullToDash(setup.getSuspensionNotes())).append("</p>");
						description.append("</div>");
						
						// The suspension placemark uses the setupSuspension icon style declared at
						// the top of the document.
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_suspension_tab_label), description.toString(), "setupSuspension");
						
						// Engine tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_map_label)+" "+nullToDash(setup.getMap())).append("</p>");
						// Air-fuel, boost and gear ratio are appended as raw numbers.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_air_fuel_label)+" "+setup.getAirFuel()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_boost_label)+" "+setup.getBoost()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_gear_ratio_label)+" "+setup.getGearRatio()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_engine_notes_label)+" "+nullToDash(setup.getEngineNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_engine_tab_label), description.toString(), "setupEngine");
						
						// Tires tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_tires_front_label)+" "+nullToDash(setup.getTiresFront())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_tires_rear_label)+" "+nullToDash(setup.getTiresRear())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_compound_front_label)+" "+nullToDash(setup.getCompoundFront())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_compound_rear_label)+" "+nullToDash(setup.getCompoundRear())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_diameter_label)+" "+setup.getDiameterFront()+" "+setup.getDiameterRear()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_pressure_fr_label)+" "+setup.getPressureFront()+" "+setup.getPressureRear()).append("</p>");
						// The closing paragraph tag is appended on its own line here; the
						// resulting markup is the same as in the other tabs.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_tire_notes_label)+" "+nullToDash(setup.getTireNotes()));
						description.append("</p>");
						description.append("</div>");
						
						// The last of the five tab placemarks before the setup folder is closed.
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_tires_tab_label), description.toString(), "setupTires");
						
						// End of setup folder
						closeFolder(serializer);
						// The setup folder has been closed just before leaving the branch, so the
						// time slip folder that follows is a sibling of it inside the main folder.
						break;
					default:
						// Reached for every setup type other than 1; a setup whose type is not 1
						// must therefore be a CarSetup.
						CarSetup carSetup = (CarSetup)run.getSetup();
						
						StringBuffer carSetupDescription = new StringBuffer("<div>");
						carSetupDescription.append("<p>").append(context.getResources().getString(R.string.menu_setup)+" "+carSetup.getName()).append("</p>");
						carSetupDescription.append("</div>");
						
						// The car setup folder has the same shape as the bike one: a folder
						// description, a setup style reference, then five styled tab placemarks.
						writeFolder(serializer, context.getResources().getString(R.string.menu_setup)+" "+carSetup.getName(), carSetupDescription.toString(), "http://www.vendor.example/files/setup.png", true);
						writeStyleUrl(serializer, "setup");
						
						// General notes tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_race_engineer_label)+" "+nullToDash(carSetup.getRaceEngineer())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_general_notes_label)+" "+nullToDash(carSetup.getGeneralNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_general_tab_label), description.toString(), "setupGeneral");
						
						// Brakes tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_pads_label)+" "+nullToDash(carSetup.getFrontPads())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_pads_label)+" "+nullToDash(carSetup.getRearPads())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_rotors_label)+" "+nullToDash(carSetup.getFrontRotors())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_rotors_label)+" "+nullToDash(carSetup.getRearRotors())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_brake_bias_label)+" "+carSetup.getBrakeBias()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_brake_notes_label)+" "+nullToDash(carSetup.getBrakeNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_brakes_tab_label), description.toString(), "setupBrakes");
						
						// Suspension tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_shocks_label)+" "+nullToDash(carSetup.getFrontShocks())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_shocks_label)+" "+nullToDash(carSetup.getRearShocks())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_front_springs_label)+" "+nullToDash(carSetup.getFrontSprings())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rear_springs_label)+" "+nullToDash(carSetup.getRearSprings())).append("</p>");
						// Sway values are written front then rear.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_sway_bars_label)+" "+carSetup.getFrontSwayValue()+" "+carSetup.getRearSwayValue()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_toe_label)+" "+carSetup.getToeFront()+" "+carSetup.getToeRear()).append("</p>");
						// Four-corner values are always listed in the order left front, right
						// front, left rear, right rear, separated by spaces.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_compression_label)+" "+carSetup.getCompressionLf()+" "+carSetup.getCompressionRf()+" "+carSetup.getCompressionLr()+" "+carSetup.getCompressionRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_rebound_label)+" "+carSetup.getReboundLf()+" "+carSetup.getReboundRf()+" "+carSetup.getReboundLr()+" "+carSetup.getReboundRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_caster_label)+" "+carSetup.getCasterLf()+" "+carSetup.getCasterRf()+" "+carSetup.getCasterLr()+" "+carSetup.getCasterRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_camber_label)+" "+carSetup.getCamberLf()+" "+carSetup.getCamberRf()+" "+carSetup.getCamberLr()+" "+carSetup.getCamberRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_ride_height_label)+" "+carSetup.getRideHeightLf()+" "+carSetup.getRideHeightRf()+" "+carSetup.getRideHeightLr()+" "+carSetup.getRideHeightRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_corner_weight_label)+" "+carSetup.getCornerWeightLf()+" "+carSetup.getCornerWeightRf()+" "+carSetup.getCornerWeightLr()+" "+carSetup.getCornerWeightRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_suspension_notes_label)+" "+nullToDash(carSetup.getSuspensionNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_suspension_tab_label), description.toString(), "setupSuspension");
						
						// Engine tab
						description = new StringBuffer("<div>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_map_label)+" "+nullToDash(carSetup.getMap())).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_air_fuel_label)+" "+carSetup.getAirFuel()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_boost_label)+" "+carSetup.getBoost()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_gear_ratio_label)+" "+carSetup.getGearRatio()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_engine_notes_label)+" "+nullToDash(carSetup.getEngineNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_engine_tab_label), description.toString(), "setupEngine");
						
						// Tires tab
						description = new StringBuffer("<div>");
						// A car setup has one tire field rather than the bike's separate front and
						// rear tire and compound fields.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_tires_label)+" "+nullToDash(carSetup.getTires())).append("</p>");
						// Tire pressures follow the same four-corner order as the suspension
						// values.
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_pressures_label)+" "+carSetup.getPressureLf()+" "+carSetup.getPressureRf()+" "+carSetup.getPressureLr()+" "+carSetup.getPressureRr()).append("</p>");
						description.append("<p>").append(context.getResources().getString(R.string.edit_setup_tire_notes_label)+" "+nullToDash(carSetup.getTireNotes())).append("</p>");
						description.append("</div>");
						
						writeStyledPlacemark(serializer, context.getResources().getString(R.string.edit_setup_tires_tab_label), description.toString(), "setupTires");
						
						// End of setup folder
						closeFolder(serializer);
						// As in the bike branch, the setup folder is closed before leaving the
						// switch.
						break;
				}
			}

			// Write time slips
			writeTimeSlips(serializer, context, run, speedZones, taskControl);
			
			// Write run and individual data points
			writeRunData(serializer, context, run, speedZones, taskControl);

			// Done with main folder after run
			closeFolder(serializer);

			// Document and the root kml element are closed only after the main folder has been
			// closed, keeping the element stack balanced.
			serializer.endTag(null, "Document");
			serializer.endTag("http://www.opengis.net/kml/2.2", "kml");
			serializer.flush();
			// endDocument closes any element still open and flushes the output; it must happen
			// before closeEntry so that all KML bytes land in the run.kml entry.
			serializer.endDocument();
			// The KML entry is closed before any picture entry is started, because a zip stream
			// writes entries one after another.
			zipOut.closeEntry();
			
			// Add profile picture if available
			if (ProfileSettings.getInstance(context).getProfilePic() != null) {
				try {
					// The image is loaded and scaled through BitmapLoader; any failure in loading,
					// compressing or writing is swallowed so the archive is still produced without
					// the picture.
					Bitmap bitmap = BitmapLoader.loadScaledBitmap(context, ProfileSettings.getInstance(context).getProfilePic(), 200F);
					
					// The entry name matches the img src written into the main folder description.
					ZipEntry jpgEntry = new ZipEntry("profilePic.jpg");
					
					zipOut.putNextEntry(jpgEntry);
					
					// The bitmap is compressed as JPEG at quality 75 directly into the open zip
					// entry.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, zipOut);
					
					// The bitmap is recycled as soon as its bytes have been written, since it is
					// not used again.
					bitmap.recycle();
					
					zipOut.closeEntry();
				} catch (Exception e) {
					// Picture not available
				}
			}
			
			// Add vehicle picture if available
			if (run.getVehicle() != null && run.getVehicle().getVehicleUri() != null) {
				try {
					// Runs only when the run has a vehicle and that vehicle has a picture URI, and
					// is otherwise handled like the profile picture.
					Bitmap bitmap = BitmapLoader.loadScaledBitmap(context, run.getVehicle().getVehicleUri(), 200F);
					
					ZipEntry jpgEntry = new ZipEntry("vehiclePic.jpg");
					
					zipOut.putNextEntry(jpgEntry);
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, zipOut);
					
					bitmap.recycle();
					
					zipOut.closeEntry();
				} catch (Exception e) {
					// Picture not available
				}
			}
			
			// Closing the zip writes the archive's central directory; only after that does the
			// flag mark the export as finished.
			zipOut.close();
			completed = true;
			} finally {
				// On any exception before completion, the stream is closed and the partial file
				// deleted, so a caller never receives a half-written archive; the original
				// exception still propagates.
				if (!completed) {
					try {
						// A failure while closing is ignored here so that it does not hide the
						// exception that caused the cleanup.
						zipOut.close();
					} catch (IOException e) {
						// Already failing
					}
					file.delete();
				}
			}
		}
		// Null when the export was skipped because the task had already succeeded; otherwise the
		// finished archive file.
		return file;
	}
	
	/**
	 * Replaces only null with a double dash; an empty or blank string is returned unchanged.
	 */
	private static String nullToDash(String value) {
		String retVal = value;
		if (retVal == null) {
			retVal = "--";
		}
		return retVal;
	}

	/**
	 * @param context
	 *            - the context where the method is called
	 * @param run
	 *            - the run for the KML file
	 * @throws IOException
	 *             -- on IO failure
	 */
	public static void shareRunKmz(Context context, Run run,
			ArrayList<SpeedZone> speedZones, String zipName, String sendSubject, String body, TaskControl taskControl)
			throws IOException {
		// createKmzFile either throws, returns null, or returns a finished archive, so the checks
		// below only have to handle the null case and the task state.
		File file = createKmzFile(context, run, speedZones, zipName, taskControl);
		// The task state is checked again after the export, so no share is started if the task
		// reports success by this point.
		if (file != null && !taskControl.isSucceeded()) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, body);
			// The archive is attached through a file URI built from its path.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			// The KMZ MIME type lets the chooser offer apps that accept that type.
			shareIntent.setType("application/vnd.google-earth.kmz");

			// Starts the send activity with the given subject, body text and attached archive.
			context.startActivity(shareIntent);
		}
	}
	
	/**
	 * @param serializer - current serializer
	 * @throws IOException - on IO errors
	 */
	private static void closeFolder(XmlSerializer serializer) throws IOException {
		// End of results folder
		serializer.endTag(null, "Folder");
		// Closes the innermost open folder, so every call must match one earlier writeFolder.
		serializer.flush();
	}
	
	/**
	 * @param serializer - current serializer
	 * @param time - the time to write as and absolute timestamp
	 * @throws IOException - on IO errors
	 */
	private static void writeTimeStamp(XmlSerializer serializer, long time) throws IOException {
		// Writes a KML TimeStamp with a when child using the shared formatter; it goes inside
		// whatever folder or placemark is currently open.
		serializer.startTag(null, "TimeStamp");
		serializer.startTag(null, "when");
		serializer.text(timestampFormat.format(new Date(time)));
		serializer.endTag(null, "when");
		serializer.endTag(null, "TimeStamp");
	}
	
	/**
	 * @param serializer - current serializer
	 * @param context - current context
	 * @param run - current run
	 * @throws IOException - on IO errors
	 */
	private static void writeTour(XmlSerializer serializer, Context context, Run run) throws IOException {
		// Builds a gx:Tour whose playlist holds one camera flight per data point, letting a viewer
		// replay the run; the gx prefix relies on the binding made on the root element.
		serializer.startTag(null, "gx:Tour");
		serializer.startTag(null, "name");
		serializer.text(context.getResources().getString(R.string.kml_play_simulator));
		serializer.endTag(null, "name");
		
		// Begin playlist
		serializer.startTag(null, "gx:Playlist");
		
		// Compute flyto duration; stays at the default if the run has too few points
		float flyToDuration = 1F;
		// Sums the time gaps between consecutive points across the first ten points of the run.
		long durationSum = 0L;
		final int interval = 10;
		int i = 1;
		// Reads points i and i-1 for i from 1 to 9; for a run with fewer than ten points, get
		// throws IndexOutOfBoundsException and the break leaves i below the interval.
		for (; i < interval; i++) {
			try {
				long segmentDuration = run.get(i).getTime() - run.get(i-1).getTime();
				durationSum += segmentDuration;
			} catch (Exception e) {
				break;
			}
		}
		// The average is used only when all nine gaps were read. The sum of nine gaps is divided
		// by ten and converted to seconds: points 100 ms apart give 900 / 10 / 1000 = 0.09 seconds
		// per FlyTo.
		if (i >= interval) {
			flyToDuration = durationSum / (float)interval / 1000F;
		}
		
		// Every point gets a FlyTo with the same duration, so the replay speed comes from the
		// early samples rather than the real gap before each point.
		for (DataPoint point : run) {
			// Start flyto element
			serializer.startTag(null, "gx:FlyTo");
			
			// Write fly to duration
			serializer.startTag(null, "gx:duration");
			// The duration is written in seconds as a float string, for example 0.09, or 1.0 for
			// the default.
			serializer.text(Float.toString(flyToDuration));
			serializer.endTag(null, "gx:duration");
			
			// Write required fly to mode
			serializer.startTag(null, "gx:flyToMode");
			// Smooth mode makes a viewer blend consecutive FlyTo steps into a continuous camera
			// path.
			serializer.text("smooth");
			serializer.endTag(null, "gx:flyToMode");
			
			// Write camera element
			serializer.startTag(null, "Camera");
			
			// Write required location
			serializer.startTag(null, "longitude");
			// The camera is placed exactly at each point's longitude, latitude and altitude.
			serializer.text(Double.toString(point.getLongitude()));
			serializer.endTag(null, "longitude");
			serializer.startTag(null, "latitude");
			serializer.text(Double.toString(point.getLatitude()));
			serializer.endTag(null, "latitude");
			serializer.startTag(null, "altitude");
			serializer.text(Double.toString(point.getAltitude()));
			serializer.endTag(null, "altitude");
			
			// Write heading and tilt
			serializer.startTag(null, "heading");
			// The camera heading follows the point's bearing, so the view turns with the direction
			// of travel.
			serializer.text(Double.toString(point.getBearing()));
			serializer.endTag(null, "heading");
			serializer.startTag(null, "tilt");
			// A tilt of 90 degrees points the camera at the horizon rather than straight down.
			serializer.text(Integer.toString(90));
			serializer.endTag(null, "tilt");
			
			// Write required altitude mode
			serializer.startTag(null, "gx:altitudeMode");
			// The altitude is read as absolute height above sea level instead of being measured
			// from the ground.
			serializer.text("absolute");
			serializer.endTag(null, "gx:altitudeMode");
			
			// Close camera element
			serializer.endTag(null, "Camera");
			
			// Close flyto element
			serializer.endTag(null, "gx:FlyTo");
		}
		
		// Close the playlist element
		serializer.endTag(null, "gx:Playlist");
		
		// Close the tour element
		serializer.endTag(null, "gx:Tour");
	}
	
	/**
	 * @param serializer - current serializer
	 * @param context - current context
	 * @param run - current run
	 * @param speedZones - the speed zones to be written as time slips
	 * @throws IOException - on IO errors
	 */
	private static void writeTimeSlips(XmlSerializer serializer, Context context, Run run, ArrayList<SpeedZone> speedZones, TaskControl taskControl) throws IOException {
		// Builds a time slip folder: a description listing each speed zone's value and time,
		// followed by a placemark for each split point that run.pointsFor returns.
		StringBuffer description = new StringBuffer("<div>");
		description.append("<p>").append(context.getResources().getString(R.string.time_slip_label))
				.append("</p>");
		
		for (SpeedZone zone : speedZones) {
			description.append("<p>").append(zone.getName())
					.append(": ");
			// A negative value from run.valueAt marks a zone with no result and is shown as a
			// single dash; otherwise the speed is converted to display units and followed by its
			// unit label.
			if (run.valueAt(zone) < 0) {
				description.append("-");
			} else {
				description.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,run.valueAt(zone)))) .append(" ");
				description.append(UnitConversions.speedUnitLabel(context));
			}
			description.append(" ");
			
			// A negative time to target is likewise shown as a dash.
			if (run.timeToTarget(zone) < 0) {
				description.append("-");
			} else {
				// Milliseconds are divided by 1000 before formatting, so 4350 ms becomes 4.35 and
				// is followed by the seconds unit label.
				description.append(DateFormats.decimalFormat().format(
						(float) run.timeToTarget(zone) / 1000F));
				description.append(" ");
				description.append(UnitConversions.secondsUnitLabel(context));
			}
			description.append("</p>");
		}
		
		description.append("</div>");
		
		// The time slip folder is opened here and is closed at the end of this method, after its
		// split placemarks.
		writeFolder(serializer, context.getResources().getString(R.string.time_slip_label), description.toString(),
				"http://www.vendor.example/files/time_slip_32.png", true);

		// Write time slip placemarks
		ArrayList<DataPoint> splits = run.pointsFor(speedZones);
		// The localized placemark labels are fetched once and reused for every split.
		KmlTags kmlKeys = KmlTags.getInstance(context);
		// taskControl.cancel() is called once per split before its description is built.
		for (DataPoint point: splits) {
			// Check if task is cancelled
			taskControl.cancel();
			
			description = new StringBuffer("<div>");
			description.append("<p>").append(kmlKeys.getTimeLabel())
					.append(DateFormats.timeFormat().format(new Date(point.getTime())))
					.append("</p>");
			// Elapsed time is the split's time minus the run's first point time, passed through
			// elapsedTimeFormat as a Date; a split 12500 ms after the start is formatted from new
			// Date(12500).
			description.append("<p>").append(kmlKeys.getElapsedTimeLabel())
					.append(DateFormats.elapsedTimeFormat().format(new Date(point.getTime() - run.getFirstPoint().getTime())))
					.append("</p>");
			description.append("<p>").append(kmlKeys.getLatitudeLabel())
					.append(DateFormats.coordinateFormat().format(point.getLatitude()))
					.append("</p>");
			description.append("<p>").append(kmlKeys.getLongitudeLabel())
					.append(DateFormats.coordinateFormat().format(point.getLongitude()))
					.append("</p>");
			// Altitude is formatted as stored and labelled with the small-distance unit; it is not
			// converted.
			description.append("<p>").append(kmlKeys.getAltitudeLabel())
					.append(DateFormats.decimalFormat().format(point.getAltitude()))
					.append(" ")
					.append(UnitConversions.smallDistanceUnitLabel(context)).append("</p>");
			description.append("<p>").append(kmlKeys.getBearingLabel()).append(DateFormats.decimalFormat().format(point.getBearing())).append("</p>");
			description.append("<p>").append(kmlKeys.getSpeedLabel())
					.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,point.getSpeed())))
					.append(" ")
					.append(UnitConversions.speedUnitLabel(context)).append("</p>");
			description.append("</div>");

			// writePointPlacemark leaves the Placemark open so the timestamp and split marker
			// style can be added inside it before closePlacemark ends it.
			writePointPlacemark(serializer, point.getLabel(),
					description.toString(), point.getLatitude(),
					point.getLongitude(), point.getAltitude());
			writeTimeStamp(serializer, point.getTime());
			writeStyleUrl(serializer,"splitMarker");
			closePlacemark(serializer);
		}
		
		// Closes the time slip folder, returning the element stack to the main folder.
		closeFolder(serializer);
	}
	
	/**
	 * Splits the driven path into braking and acceleration line segments by comparing each point's
	 * acceleration with a fixed threshold, and also builds one unbroken line of every point.
	 * Coordinates are collected as longitude,latitude,altitude triples separated by spaces, the
	 * form KML coordinates expects.
	 */
	private static void writeTrackLines(XmlSerializer serializer, Context context, ArrayList<DataPoint> run) throws IOException {
		String driveLineName = context.getResources().getString(R.string.kml_drive_line);
		String accelName = context.getResources().getString(R.string.kml_accel);
		String brakeName = context.getResources().getString(R.string.kml_brake);
		StringBuffer allCoordinates = new StringBuffer();
		StringBuffer accelCoordinates = new StringBuffer();
		Vector<String> accelSegments = new Vector<String>();
		Vector<String> brakingSegments = new Vector<String>();
		float lastAccel = 0F;
		for (DataPoint point : run) {
			// A point whose acceleration is at or beyond the threshold in either direction is
			// added to the current segment. A segment ends when the previous acceleration was
			// beyond the threshold and the current one has come back toward zero in that
			// direction; the current point is then added as the segment's last vertex so the
			// coloured line reaches where the change happened.
			float acceleration = point.getAccel();

			// Check if this is a segment change
			if (lastAccel <= -0.025492905F && point.getAccel() >= -0.025492905F && accelCoordinates.length() != 0 ) {
				// Closes a braking segment. For accelerations −0.05, −0.04, −0.01 the first two
				// points are collected, and the third ends the segment and is appended, giving
				// three vertices.
				accelCoordinates.append(point.getLongitude()).append(",").append(point.getLatitude()).append(",").append(point.getAltitude()).append(" ");
				brakingSegments.add(accelCoordinates.toString());
				accelCoordinates = new StringBuffer();
			} else if (lastAccel >= 0.025492905F && point.getAccel() <= 0.025492905F && accelCoordinates.length() != 0) {
				// Closes an acceleration segment the same way. If acceleration swings straight
				// from 0.05 to −0.05, this branch ends the acceleration segment with that point,
				// and the check below then starts a braking segment with the same point.
				accelCoordinates.append(point.getLongitude()).append(",").append(point.getLatitude()).append(",").append(point.getAltitude()).append(" ");
				accelSegments.add(accelCoordinates.toString());
				accelCoordinates = new StringBuffer();
			}
			
			
			// Check if we are still building acceleration line
			if (acceleration <= -0.025492905F || acceleration >= 0.025492905F) {
				// Only points beyond the threshold start or extend a segment; points inside the
				// band are skipped unless they end one.
				accelCoordinates.append(point.getLongitude());
				accelCoordinates.append(",");
				accelCoordinates.append(point.getLatitude());
				accelCoordinates.append(",");
				accelCoordinates.append(point.getAltitude());
				accelCoordinates.append(" ");
			}
			
			// Build all coordinates
			allCoordinates.append(point.getLongitude());
			// Every point is also added to the full driven line, whatever its acceleration.
			allCoordinates.append(",");
			allCoordinates.append(point.getLatitude());
			allCoordinates.append(",");
			allCoordinates.append(point.getAltitude());
			allCoordinates.append(" ");
			
			// The previous acceleration drives the transition checks on the next point and decides
			// how a leftover segment is classified after the loop.
			lastAccel = point.getAccel();
		}
		
		// Check if there is a incomplete line to flush out
		if (lastAccel <= -0.025492905F && accelCoordinates.length() != 0) {
			// A segment still open when the points run out is kept and classified by the last
			// point's acceleration; a non-empty buffer is only possible when that last point was
			// beyond the threshold.
			brakingSegments.add(accelCoordinates.toString());
		} else if (lastAccel >= 0.025492905F && accelCoordinates.length() != 0) {
			accelSegments.add(accelCoordinates.toString());
		}
		
		// Write the folder
		writeFolder(serializer, brakeName, brakeName, null,	false);
		
		// Write each segment as individual placemarks
		for (String segment: brakingSegments) {
			// Each braking segment becomes its own line placemark styled #lineBrake, inside a
			// closed-by-default braking folder.
			writeLinePlacemark(serializer, brakeName, "#lineBrake", segment);
			// Every segment placemark carries the run's first point time, not the time of the
			// segment itself.
			writeTimeStamp(serializer, run.get(0).getTime());
			endPlacemark(serializer);
		}
		
		// Closes the braking folder before the acceleration folder is opened, so the two are
		// siblings.
		closeFolder(serializer);
		
		// Write the folder
		writeFolder(serializer, accelName, accelName, null,	false);
		
		// Write each segment as individual placemarks
		for (String segment: accelSegments) {
			// Acceleration segments are written the same way with the #lineAccel style.
			writeLinePlacemark(serializer, accelName, "#lineAccel", segment);
			writeTimeStamp(serializer, run.get(0).getTime());
			endPlacemark(serializer);
		}
		
		closeFolder(serializer);
		
		// Write the normal line driven path
		writeLinePlacemark(serializer, driveLineName, "#lineNormal", allCoordinates.toString());
		// The full driven line is written after both folders, directly in the enclosing folder. It
		// reads run.get(0) unconditionally, so the run must hold at least one point.
		writeTimeStamp(serializer, run.get(0).getTime());
		endPlacemark(serializer);

		// Flushes the line markup before returning to writeRunData, which closes the run data
		// folder.
		serializer.flush();
	}
	
	/**
	 * @param serializer - current serializer
	 * @param styleID - current style id
	 * @throws IOException - on IO errors
	 */
	private static void writeStyleUrl(XmlSerializer serializer, String styleID) throws IOException {
		// Adds the leading # to the given style id, so callers pass bare ids such as splitMarker.
		serializer.startTag(null, "styleUrl");
		serializer.text("#"+styleID);
		serializer.endTag(null, "styleUrl");
	}

	/**
	 * Opens a Placemark with a name, an optional CDATA description and a Point geometry, and
	 * leaves the Placemark open for the caller to finish.
	 */
	private static void writePointPlacemark(XmlSerializer serializer,
			String placemarkName, String desc, double latitude, double longitude,
			double altitude) throws IOException {
		serializer.startTag(null, "Placemark");
		
		serializer.startTag(null, "name");
		serializer.text(placemarkName);
		serializer.endTag(null, "name");
		
		if (desc != null) {
			serializer.startTag(null, "description");
			// CDATA keeps the HTML description as markup rather than escaping its tags.
			serializer.cdsect(desc);
			serializer.endTag(null, "description");
		}
		
		serializer.startTag(null, "Point");
		
		serializer.startTag(null, "coordinates");
		// KML coordinate order is longitude, latitude, altitude, which is the reverse of the
		// parameter order for the first two values.
		serializer.text(new StringBuffer().append(longitude).append(",").append(latitude).append(",").append(altitude).toString());
		serializer.endTag(null, "coordinates");
		

		serializer.endTag(null, "Point");
		// Only Point is closed here; the caller adds more children and then calls closePlacemark.
		serializer.flush();
	}
	
	/**
	 * Declares a Style element with the given id and an IconStyle whose hot spot is horizontally
	 * centred; hotY is a fraction of the icon height, where 0 anchors the icon at its bottom edge.
	 */
	private static void writeIconStyle(XmlSerializer serializer, String name, String iconName, float hotY, float scale) throws IOException {
		serializer.startTag(null, "Style");
		serializer.attribute(null, "id", name);
		serializer.startTag(null, "IconStyle");
		serializer.startTag(null, "scale");
		serializer.text(Float.toString(scale));
		serializer.endTag(null, "scale");
		serializer.startTag(null, "hotSpot");
		// Both hot-spot coordinates use fraction units, so x 0.5 is the icon's horizontal middle
		// whatever its pixel size.
		serializer.attribute(null, "x", Float.toString(0.5F));
		serializer.attribute(null, "y", Float.toString(hotY));
		serializer.attribute(null, "xunits", "fraction");
		serializer.attribute(null, "yunits", "fraction");
		serializer.endTag(null, "hotSpot");
		serializer.startTag(null, "Icon");
		serializer.startTag(null, "href");
		serializer.text(iconName);
		serializer.endTag(null, "href");
		serializer.endTag(null, "Icon");
		serializer.endTag(null, "IconStyle");
		serializer.endTag(null, "Style");
		serializer.flush();
	}
	
	/**
	 * Declares a Style element with the given id and a LineStyle holding the colour string and the
	 * width in pixels.
	 */
	private static void writeLineStyle(XmlSerializer serializer, String name, String color, int width) throws IOException {
		serializer.startTag(null, "Style");
		serializer.attribute(null, "id", name);
		
		serializer.startTag(null, "LineStyle");
		
		serializer.startTag(null, "color");
		serializer.text(color);
		serializer.endTag(null, "color");
		
		serializer.startTag(null, "width");
		serializer.text(Integer.toString(width));
		serializer.endTag(null, "width");
		
		serializer.endTag(null, "LineStyle");

		serializer.endTag(null, "Style");

		serializer.flush();
	}
	
	/**
	 * Opens a Placemark holding a LineString built from a prepared coordinate string and leaves
	 * the Placemark open; the caller adds a timestamp and ends it with endPlacemark.
	 */
	private static void writeLinePlacemark(XmlSerializer serializer, String placemarkName, String styleName, String lineCoordinates)
			throws IOException {
		serializer.startTag(null, "Placemark");

		serializer.startTag(null, "name");
		serializer.text(placemarkName);
		serializer.endTag(null, "name");

		serializer.startTag(null, "styleUrl");
		// The style name is written verbatim, so callers pass it with its leading #, unlike the
		// ids passed to writeStyleUrl.
		serializer.text(styleName);
		serializer.endTag(null, "styleUrl");

		serializer.startTag(null, "LineString");

		serializer.startTag(null, "tessellate");
		// Tessellation lets a viewer drape the line over the terrain instead of drawing straight
		// chords between vertices.
		serializer.text("1");
		serializer.endTag(null, "tessellate");

		serializer.startTag(null, "coordinates");
		serializer.text(lineCoordinates);
		serializer.endTag(null, "coordinates");

		serializer.endTag(null, "LineString");

		// LineString is closed but Placemark is not, so the caller can add children before ending
		// it.
		serializer.flush();
	}

	/**
	 * Opens a Folder with a name, an optional CDATA description, an optional Icon and an open
	 * flag, and leaves it open; everything written until the matching closeFolder becomes its
	 * content.
	 */
	private static void writeFolder(XmlSerializer serializer, String folderName,
			String folderDescription, String iconHref, boolean isOpen) throws IOException {
		serializer.startTag(null, "Folder");
		serializer.startTag(null, "name");
		serializer.text(folderName);
		serializer.endTag(null, "name");
		
		if (folderDescription != null) {
			serializer.startTag(null, "description");
			serializer.cdsect(folderDescription);
			serializer.endTag(null, "description");
		}
		
		if (iconHref != null) {
			serializer.startTag(null, "Icon");
			
			serializer.startTag(null, "href");
			serializer.text(iconHref);
			serializer.endTag(null, "href");
			
			serializer.endTag(null, "Icon");
		}
		
		serializer.startTag(null, "open");
		// The open flag makes a viewer show the folder expanded (1) or collapsed (0) when the file
		// is loaded.
		if (isOpen) {
			serializer.text("1");
		} else {
			serializer.text("0");
		}
		serializer.endTag(null, "open");

		// Flushes the folder header so it reaches the zip stream before the folder's contents are
		// written.
		serializer.flush();
	}
	
	/**
	 * @param serializer - current serializer
	 * @throws IOException - on IO errors
	 */
	private static void endPlacemark(XmlSerializer serializer) throws IOException {
		// Ends a Placemark left open by writeLinePlacemark and flushes it.
		serializer.endTag(null, "Placemark");
		serializer.flush();
	}
	
	/**
	 * Writes the run data folder: a summary description, the camera tour, a folder of per-point
	 * placemarks, and the braking, acceleration and driven lines; the folder stays open until the
	 * last step of this method.
	 */
	private static void writeRunData(XmlSerializer serializer, Context context, Run run, ArrayList<SpeedZone> speedZones, TaskControl taskControl) throws IOException {
		KmlTags kmlKeys = KmlTags.getInstance(context);
		StringBuffer description = new StringBuffer("<div>");
		description.append("<p>").append(context.getResources().getString(R.string.run_label))
				.append("</p>");
		
		for (SpeedZone zone : speedZones) {
			description
			.append("<p>").append(zone.getName())
					.append(": ");
			// Each zone's speed and time are converted and formatted directly from valueAt and
			// timeToTarget.
			description.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,run.valueAt(zone))))
			.append(" ");
			description.append(UnitConversions.speedUnitLabel(context)).append(" ");
			description.append(DateFormats.decimalFormat().format(
					run.timeToTarget(zone) / 1000F))
			.append(" ");
			description.append(UnitConversions.secondsUnitLabel(context));
			description.append("</p>");
		}
		
		description
			.append("<p>").append(context.getResources().getString(R.string.top_speed_label))
					.append(": ");
		// Top and average speed come from the run's summary methods and are converted to display
		// speed units.
		description.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,run.maxValue())));
		description.append(" ");
		description.append(UnitConversions.speedUnitLabel(context));
		description.append("</p>");
		
		description
		.append("<p>").append(context.getResources().getString(R.string.average_speed_label))
				.append(": ");
		description.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,run.averageValue())));
		description.append(" ");
		description.append(UnitConversions.speedUnitLabel(context));
		description.append("</p>");
		
		description
		.append("<p>").append(context.getResources().getString(R.string.max_wheel_power_label))
				.append(": ");
		// Each power line converts the value the run returns through toDisplayPower and adds the
		// current power unit label.
		description.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,run.maxAcceleration())));
		description.append(" ");
		description.append(UnitConversions.powerUnitLabel(context));
		description.append("</p>");
		
		description
		.append("<p>").append(context.getResources().getString(R.string.max_crank_power_label))
				.append(": ");
		description.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,run.maxTorque())));
		description.append(" ");
		description.append(UnitConversions.powerUnitLabel(context));
		description.append("</p>");
		
		description
		.append("<p>").append(context.getResources().getString(R.string.max_drag_loss_label))
				.append(": ");
		description.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,run.peakCorrectedValue())));
		description.append(" ");
		description.append(UnitConversions.powerUnitLabel(context));
		description.append("</p>");
		
		// Notes are added only when they are non-null, not blank after trimming, and not exactly
		// the text No notes.
		if (run.getNotes() != null && run.getNotes().trim().length() != 0 && !run.getNotes().equals("No notes.")) {
			description.append("<p>").append(run.getNotes()).append("</p>");
		}
		
		description.append("</div>");
		
		// Opens the run data folder inside the main folder; the tour, the data point folder and
		// the track lines are written inside it.
		writeFolder(serializer, context.getResources().getString(R.string.run_data_label), description.toString(),
				"http://www.vendor.example/files/run.png", true);
		
		// Write tour
		writeTour(serializer, context, run);
	
		// Keep track of first point
		long initialMilli = 0L;
		
		// Per-point placemarks go into their own collapsed folder, which is closed when the loop
		// ends.
		String dataPointsFolderLabel = context.getResources().getString(R.string.kml_data_points);
		writeFolder(serializer, dataPointsFolderLabel, dataPointsFolderLabel, null, false);
		// Walks points by index because the index feeds the placemark name and chooses the start
		// and end icons.
		for (int i = 0; i < run.size(); i++) {
			DataPoint point = run.get(i);
			float dragLoss = 0F;
			float drivePower = 0F;
			float crankPower = 0F;
			
			// Set for first point
			if (i == 0) {
				// The first point sets the reference time for elapsed times and keeps its three
				// power values at zero.
				initialMilli = point.getTime();
			} else if (i > 0) {
				// Air density depends only on the run temperature and the first point's altitude,
				// so it is the same for every point.
				float airDensity = PhysicsFormulas.airDensity(run.getTemp(), (float)run.getFirstPoint().getAltitude());
				// Defaults used when the run has no vehicle
				float cDrag = 0.37F;
				// When the run has a vehicle, its drag coefficient and frontal area replace these
				// defaults.
				float frontalArea = 2.0067058F;
				Vehicle vehicle = run.getVehicle();
				if (vehicle != null) {
					cDrag = vehicle.getCoeffDrag();
					frontalArea = vehicle.getFrontalArea();
				}
				// Wheel and crank power come from the run's smoothed values at this index rather
				// than from the point alone.
				drivePower = run.smoothedAcceleration(i);
				crankPower = run.smoothedTorque(i);
				// Drag loss is computed by the point from its own speed, using the air density,
				// drag coefficient and frontal area above.
				dragLoss = point.calcFromSpeed(airDensity, cDrag, frontalArea);
			}
			
			// Check if task is cancelled
			taskControl.cancel();
			
			// taskControl.cancel() has been called for this point before its description is built.
			description = new StringBuffer("<div>");
			// The data label is followed by the point index, so the paragraph and the placemark
			// name match, for example the label followed by 7 for the eighth point.
			description.append("<p>").append(kmlKeys.getDataLabel()+i)
					.append("</p>");
			description.append("<p>").append(kmlKeys.getTimeLabel())
					.append(DateFormats.timeFormat().format(new Date(point.getTime())))
					.append("</p>");
			// Elapsed time is measured from the first point recorded in this loop.
			description.append("<p>").append(kmlKeys.getElapsedTimeLabel())
					.append(DateFormats.elapsedTimeFormat().format(new Date(point.getTime() - initialMilli)))
					.append("</p>");
			description.append("<p>").append(kmlKeys.getLatitudeLabel())
					.append(DateFormats.coordinateFormat().format(point.getLatitude()))
					.append("</p>");
			description.append("<p>").append(kmlKeys.getLongitudeLabel())
					.append(DateFormats.coordinateFormat().format(point.getLongitude()))
					.append("</p>");
			description.append("<p>").append(kmlKeys.getAltitudeLabel())
					.append(DateFormats.decimalFormat().format(point.getAltitude()))
					.append(" ")
					.append(UnitConversions.smallDistanceUnitLabel(context)).append("</p>");
			description.append("<p>").append(kmlKeys.getBearingLabel()).append(DateFormats.decimalFormat().format(point.getBearing())).append("</p>");
			description.append("<p>").append(kmlKeys.getAccelLabel()).append(DateFormats.decimalFormat().format(point.getAccel())).append("</p>");
			description.append("<p>").append(kmlKeys.getLateralAccelLabel()).append(DateFormats.decimalFormat().format(point.getLateralAccel())).append("</p>");
			// Wheel, crank and drag powers are zero for the first point and computed values for
			// the others, each converted to display power units.
			description.append("<p>").append(kmlKeys.getWheelPowerLabel())
					.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,drivePower)))
					.append(" ")
					.append(UnitConversions.powerUnitLabel(context)).append("</p>");
			description.append("<p>").append(kmlKeys.getCrankPowerLabel())
					.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,crankPower)))
					.append(" ")
					.append(UnitConversions.powerUnitLabel(context)).append("</p>");
			description.append("<p>").append(kmlKeys.getDragLossLabel())
					.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(context,dragLoss)))
					.append(" ")
					.append(UnitConversions.powerUnitLabel(context)).append("</p>");
			description.append("<p>").append(kmlKeys.getSpeedLabel())
					.append(DateFormats.speedFormat().format(UnitConversions.toDisplaySpeed(context,point.getSpeed())))
					.append(" ")
					.append(UnitConversions.speedUnitLabel(context)).append("</p>");
			description.append("</div>");
			
			// The placemark is left open so the timestamp and icon style can be added before
			// closePlacemark.
			writePointPlacemark(serializer, kmlKeys.getDataLabel()+i, description.toString(),
					point.getLatitude(), point.getLongitude(),
					point.getAltitude());
			writeTimeStamp(serializer, point.getTime());
			// The first point gets the start flag, the last gets the end flag, and the rest get
			// path dots; in a one-point run the single point gets only the start flag.
			if (i == 0) {
				writeStyleUrl(serializer, "startFlag");
			} else if (i == (run.size() -1)) {
				writeStyleUrl(serializer, "endFlag");
			} else {
				writeStyleUrl(serializer, "pathDot");
			}
			// Closes this point's placemark before the next one is opened.
			closePlacemark(serializer);
		}
		// Closes the data point folder, so the track line folders written next are its siblings
		// inside the run data folder.
		closeFolder(serializer);
		
		// Description and label are built but not written
		description = new StringBuffer("<div>");
		description.append("<p>").append(context.getResources().getString(R.string.run_label))
				.append("</p>");
		description.append("</div>");
		
		String label = context.getResources().getString(R.string.run_data_accel_braking_label);

		// Write driven line and color braking / accel segments differently
		writeTrackLines(serializer, context, run);
		
		// Done with folder after this
		closeFolder(serializer);
	}
	
	/**
	 * Writes a complete Placemark with a style reference, a name and an optional CDATA description
	 * but no geometry, so it needs no separate close call.
	 */
	private static void writeStyledPlacemark(XmlSerializer serializer, String placemarkName, String desc, String styleID) throws IOException {
		serializer.startTag(null, "Placemark");
		
		// The style reference is written before the name.
		writeStyleUrl(serializer, styleID);
		
		serializer.startTag(null, "name");
		serializer.text(placemarkName);
		serializer.endTag(null, "name");
		
		if (desc != null) {
			serializer.startTag(null, "description");
			serializer.cdsect(desc);
			serializer.endTag(null, "description");
		}
		
		serializer.endTag(null, "Placemark");
		serializer.flush();
	}
	
	/**
	 * @param serializer - current serializer
	 * @throws IOException - on IO errors
	 */
	private static void closePlacemark(XmlSerializer serializer) throws IOException {
		// Ends a Placemark left open by writePointPlacemark and flushes it.
		serializer.endTag(null, "Placemark");
		serializer.flush();
	}
}
