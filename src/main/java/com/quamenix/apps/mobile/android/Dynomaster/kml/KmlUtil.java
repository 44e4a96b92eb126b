/*
 * Converts a recorded run into a KML document and reads such a document back into the database. On
 * export, getKml creates a fresh DOM document and calls createKmlDocumentRoot to add the kml and
 * Document elements with line styles. It then adds icon styles and fills one run folder with HTML
 * descriptions in CDATA, custom RunType, Units and Locale elements, an optional setup folder, a
 * time-slip folder and a run-data folder of point placemarks plus colored track lines. Every
 * instance method creates nodes through the single Document it was given, so its results belong to
 * that document. On import, importRun relies on the layout export writes: the name is the first
 * child and the description the second child of folders and placemarks, and the run folder is the
 * first Folder. Each data placemark's description holds paragraphs that start with a DataLabelUtil
 * label, and parseData turns them back into Data rows.
 */
package com.quamenix.apps.mobile.android.Dynomaster.kml;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.ProfileHelper;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.Settings;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.SettingsHelper;
import com.quamenix.apps.mobile.android.Dynomaster.data.Data;
import com.quamenix.apps.mobile.android.Dynomaster.data.DataLabelUtil;
import com.quamenix.apps.mobile.android.Dynomaster.data.ET;
import com.quamenix.apps.mobile.android.Dynomaster.data.FormatUtil;
import com.quamenix.apps.mobile.android.Dynomaster.data.Run;
import com.quamenix.apps.mobile.android.Dynomaster.data.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.data.Vehicle;
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;
import com.quamenix.apps.mobile.android.Dynomaster.math.DynoCalcUtil;
import com.quamenix.apps.mobile.android.Dynomaster.ui.ProgressListener;
import com.quamenix.apps.mobile.android.Dynomaster.xml.XmlUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Instances build nodes without attaching them, except createKmlDocumentRoot, which attaches the
 * kml root; the static methods read values back from parsed documents and drive a whole export or
 * import.
 */
public final class KmlUtil {

	/**
	 * Owner of every node this instance creates; DOM only lets those nodes be appended within this
	 * same document, unless another document imports them.
	 */
	private Document document;

	/**
	 * Inclusive lower bound of Data.getAccel at which createAccelPath puts a point into an
	 * accelerating segment.
	 */
	private static final float ACCEL_THRESHOLD = 0.025492905f;

	/**
	 * Mirror of ACCEL_THRESHOLD: accel at or below it counts as braking, so values strictly
	 * between the two thresholds belong to neither kind of segment.
	 */
	private static final float BRAKE_THRESHOLD = -1 * ACCEL_THRESHOLD;

	/**
	 * Used by createTimeStamp for KML when values: no fraction of seconds, the default time zone
	 * and locale, and Z writes the offset without a colon, as in +0000; SimpleDateFormat keeps
	 * mutable state, so one instance is not meant for use from parallel threads.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ");

	protected KmlUtil(Document document) {
		this.document = document;
	}

	/**
	 * Returns a new instance on every call, so callers never share a formatter or a document
	 * binding.
	 */
	public static KmlUtil getInstance(Document document) {
		return new KmlUtil(document);
	}
	
	/**
	 * Builds an unattached Folder whose children come in the fixed order name, description, open;
	 * getNameFromKmlNode and getRawDescriptionFromKmlNode depend on that order when the file is
	 * read back, and the description sits in CDATA so its HTML markup is written unescaped.
	 */
	public Node createFolder(String name, String description, boolean open) {

		Element folderElem = document.createElement("Folder");

		Element nameElem = document.createElement("name");

		Text nameText = document.createTextNode(name);
		nameElem.appendChild(nameText);

		folderElem.appendChild(nameElem);

		Element descriptionElem = document.createElement("description");
		CDATASection descriptionText = document.createCDATASection(description);
		descriptionElem.appendChild(descriptionText);

		folderElem.appendChild(descriptionElem);

		Element openElem = document.createElement("open");

		// KML's open flag: 1 shows the folder expanded in a viewer's list, 0 shows it collapsed.
		if (open) {
			Text openText = document.createTextNode("1");
			openElem.appendChild(openText);
		} else {
			Text openText = document.createTextNode("0");
			openElem.appendChild(openText);
		}

		folderElem.appendChild(openElem);

		return folderElem;

	}

	/**
	 * Same folder with an Icon/href child added after open, so name and description keep positions
	 * one and two for the readers below.
	 */
	public Node createFolder(String name, String description, boolean open,
			String hrefStr) {

		Node folderElem = createFolder(name, description, open);

		Element icon = document.createElement("Icon");
		folderElem.appendChild(icon);

		Element href = document.createElement("href");
		icon.appendChild(href);

		Text hrefText = document.createTextNode(hrefStr);
		href.appendChild(hrefText);

		return folderElem;
	}

	/**
	 * Builds a Placemark whose LineString lists every point in list order; an empty list gives an
	 * empty coordinates text.
	 */
	public Node createPath(String name, String description,
			ArrayList<Data> dataList) {

		Element placemarkElem = document.createElement("Placemark");

		Element nameElem = document.createElement("name");

		Text nameText = document.createTextNode(name);
		nameElem.appendChild(nameText);

		placemarkElem.appendChild(nameElem);

		Element descriptionElem = document.createElement("description");
		CDATASection descriptionText = document.createCDATASection(description);
		descriptionElem.appendChild(descriptionText);

		placemarkElem.appendChild(descriptionElem);

		Element linearStrElem = document.createElement("LineString");
		placemarkElem.appendChild(linearStrElem);

		Element coordElem = document.createElement("coordinates");
		linearStrElem.appendChild(coordElem);

		StringBuffer coords = new StringBuffer();

		Iterator<Data> iterData = dataList.iterator();
		while (iterData.hasNext()) {
			Data data = iterData.next();
			// KML wants longitude,latitude,altitude with tuples split by whitespace; longitude
			// 8.5, latitude 47.3 and altitude 400.0 append "8.5,47.3,400.0 ", and the space after
			// the last tuple does no harm.
			coords.append(data.getLongitude());
			coords.append(",");
			coords.append(data.getLatitude());
			coords.append(",");
			coords.append(data.getAltitude());
			coords.append(" ");
		}

		Text coordText = document.createTextNode(coords.toString());

		coordElem.appendChild(coordText);

		return placemarkElem;
	}
	
	/**
	 * Splits the track into Accelerating and Braking placemarks for stretches of points beyond the
	 * thresholds, and as the last element always adds one Drive Line placemark through every
	 * point; coords holds the segment being built and pathCoords the whole track.
	 */
	public ArrayList<Node> createAccelPath(String name, String description,
			ArrayList<Data> dataList) {

		// Starts neutral, so the first point can never close a segment.
		float lastAccel = 0f; 
		
		ArrayList<Node> lineElems = new ArrayList<Node>();
		
		StringBuffer pathCoords = new StringBuffer();
		
		StringBuffer coords = new StringBuffer();

		// Example with accel 0, 0.05, 0.1, 0.0, -0.05, 0.0: point 1 opens an accelerating segment
		// and point 2 extends it. Point 3 is appended as its end and emits Accelerating, then
		// point 4 opens a braking segment that point 5 closes and emits as Braking. The result is
		// Accelerating, Braking, Drive Line.
		Iterator<Data> iterData = dataList.iterator();
		while (iterData.hasNext()) {
			Data data = iterData.next();
			
			// Leaving the braking band: the first point above BRAKE_THRESHOLD is appended as the
			// segment's end, so it meets the neutral track, then the segment is emitted and a new
			// buffer started; the length check skips emitting when nothing is buffered.
			if (lastAccel <= BRAKE_THRESHOLD && data.getAccel() >= BRAKE_THRESHOLD && coords.length() != 0) {
				coords.append(data.getLongitude());
				coords.append(",");
				coords.append(data.getLatitude());
				coords.append(",");
				coords.append(data.getAltitude());
				coords.append(" ");
				
				Node accelLine = createLinePlacemark("Braking", "#lineBrake", coords.toString());
				
				lineElems.add(accelLine);
				
				coords = new StringBuffer();
			} else if (lastAccel >= ACCEL_THRESHOLD && data.getAccel() <= ACCEL_THRESHOLD && coords.length() != 0) {
				coords.append(data.getLongitude());
				coords.append(",");
				coords.append(data.getLatitude());
				coords.append(",");
				coords.append(data.getAltitude());
				coords.append(" ");
				
				Node accelLine = createLinePlacemark("Accelerating", "#lineAccel", coords.toString());
				lineElems.add(accelLine);
				
				coords = new StringBuffer();
			}
				
			// Points inside either band extend the open segment; points strictly between the
			// thresholds are not added to it.
			if (data.getAccel() <= BRAKE_THRESHOLD || data.getAccel() >= ACCEL_THRESHOLD) {
				coords.append(data.getLongitude());
				coords.append(",");
				coords.append(data.getLatitude());
				coords.append(",");
				coords.append(data.getAltitude());
				coords.append(" ");
			}
			
			// Every point goes into the drive line, whatever its accel.
			pathCoords.append(data.getLongitude());
			pathCoords.append(",");
			pathCoords.append(data.getLatitude());
			pathCoords.append(",");
			pathCoords.append(data.getAltitude());
			pathCoords.append(" ");
			
			// Kept so the next point can tell whether the track just left a band.
			lastAccel = data.getAccel();
		}
		
		// Emits a segment still open when the data ends, so a run that ends while braking or
		// accelerating still gets its last line, just without a closing neutral point.
		if (lastAccel <= BRAKE_THRESHOLD && coords.length() != 0) {
			Node accelLine = createLinePlacemark("Braking", "#lineBrake", coords.toString());
			lineElems.add(accelLine);
		} else if (lastAccel >= ACCEL_THRESHOLD && coords.length() != 0) {
			Node accelLine = createLinePlacemark("Accelerating", "#lineAccel", coords.toString());
			lineElems.add(accelLine);
		}
		
		// Added after the colored segments, so it always comes last in the returned list.
		Node pathLine = createLinePlacemark("Drive Line", "#lineNormal", pathCoords.toString());
		lineElems.add(pathLine);
		
		return lineElems;
	}
	
	/**
	 * Builds a Placemark with name, styleUrl and a LineString, and no description.
	 * getRawDescriptionFromKmlNode therefore finds styleUrl in position two and returns null,
	 * which makes importRun skip these lines. styleUrl must name a style from
	 * createKmlDocumentRoot, such as #lineBrake.
	 */
	private Node createLinePlacemark(String name, String styleUrl, String coords) {
		Element placemarkElem = document.createElement("Placemark");

		Element nameElem = document.createElement("name");

		Text nameText = document.createTextNode(name);
		nameElem.appendChild(nameText);

		placemarkElem.appendChild(nameElem);

		Element styleElem = document.createElement("styleUrl");
		placemarkElem.appendChild(styleElem);
		
		Text styleText = document.createTextNode(styleUrl);
		styleElem.appendChild(styleText);
		
		Element linearStrElem = document.createElement("LineString");
		
		// tessellate set to 1 lets KML viewers lay the line along the terrain.
		Element altitudeModeElem = document.createElement("tessellate");
		linearStrElem.appendChild(altitudeModeElem);
		Text altitudeModeText = document.createTextNode("1");
		altitudeModeElem.appendChild(altitudeModeText);		
		
		placemarkElem.appendChild(linearStrElem);
		
		Element coordElem = document.createElement("coordinates");
		linearStrElem.appendChild(coordElem);
		
		Text coordText = document.createTextNode(coords);
		coordElem.appendChild(coordText);

		return placemarkElem;
	}

	/**
	 * One point sample: name, CDATA description, then a Point with a single
	 * longitude,latitude,altitude tuple and no trailing space; callers append TimeStamp and
	 * styleUrl after these children, keeping name and description first.
	 */
	public Node createPointPlacemark(String name, String description,
			double latitude, double longitude, double altitude) {

		Element placemarkElem = document.createElement("Placemark");

		Element nameElem = document.createElement("name");

		Text nameText = document.createTextNode(name);
		nameElem.appendChild(nameText);

		placemarkElem.appendChild(nameElem);

		Element descriptionElem = document.createElement("description");
		CDATASection descriptionText = document.createCDATASection(description);
		descriptionElem.appendChild(descriptionText);

		placemarkElem.appendChild(descriptionElem);

		Element pointElem = document.createElement("Point");
		placemarkElem.appendChild(pointElem);

		Element coordElem = document.createElement("coordinates");
		pointElem.appendChild(coordElem);

		StringBuffer coords = new StringBuffer();
		coords.append(longitude);
		coords.append(",");
		coords.append(latitude);
		coords.append(",");
		coords.append(altitude);

		Text coordText = document.createTextNode(coords.toString());

		coordElem.appendChild(coordText);

		return placemarkElem;
	}

	/**
	 * Placemark with name and description only and no geometry; createSetup uses it for the setup
	 * pages, which therefore list in a viewer without a position.
	 */
	public Node createPlacemark(String name, String description) {

		Element placemarkElem = document.createElement("Placemark");

		Element nameElem = document.createElement("name");

		Text nameText = document.createTextNode(name);
		nameElem.appendChild(nameText);

		placemarkElem.appendChild(nameElem);

		Element descriptionElem = document.createElement("description");
		CDATASection descriptionText = document.createCDATASection(description);
		descriptionElem.appendChild(descriptionText);

		placemarkElem.appendChild(descriptionElem);

		return placemarkElem;
	}

	/**
	 * Wraps an epoch time in milliseconds in TimeStamp/when; time 0 with a UTC default zone gives
	 * 1970-01-01T00:00:00+0000.
	 */
	public Node createTimeStamp(long time) {

		Element timeStampElem = document.createElement("TimeStamp");

		Element whenElem = document.createElement("when");

		Text whenText = document.createTextNode(dateFormat
				.format(new Date(time)));
		whenElem.appendChild(whenText);

		timeStampElem.appendChild(whenElem);

		return timeStampElem;
	}

	/**
	 * Custom element outside KML, read back by getUnitsFromKml through Settings.valueOf, so the
	 * round trip holds only while toString returns text that valueOf accepts.
	 */
	public Node createUnits(Settings units) {

		Element unitsElem = document.createElement("Units");

		Text unitsText = document.createTextNode(units.toString());
		unitsElem.appendChild(unitsText);

		return unitsElem;
	}

	/**
	 * Custom element; getTypeFromKml reads the first RunType in the document back.
	 */
	public Node createRunType(String type) {

		Element typeElem = document.createElement("RunType");

		Text typeText = document.createTextNode(type);
		typeElem.appendChild(typeText);

		return typeElem;

	}

	/**
	 * Writes the default locale's display name, such as English (United States) for Locale.US
	 * shown in English.
	 */
	public Node createLocale() {

		Element localeElem = document.createElement("Locale");

		Text localeText = document.createTextNode(Locale.getDefault()
				.getDisplayName());
		localeElem.appendChild(localeText);

		return localeElem;

	}
	
	/**
	 * Appends the kml element straight to the document, so it may run only once per document,
	 * since DOM allows one document element and a second call fails. It returns the Document child
	 * for the caller to fill. The three line styles go in first, and their ids match the styleUrl
	 * values createAccelPath writes.
	 */
	public Node createKmlDocumentRoot() {
		Element kml = document.createElement("kml");
		// Set as a plain attribute because the elements are created without namespaces; the
		// serialized output still declares the KML 2.2 namespace.
		kml.setAttribute("xmlns", "http://www.opengis.net/kml/2.2");

		document.appendChild(kml);

		Element documentNode = document.createElement("Document");
		
		// Create accel style
		Element accelStyle = document.createElement("Style");
		accelStyle.setAttribute("id", "lineAccel");
		documentNode.appendChild(accelStyle);
		
		Element accelLine = document.createElement("LineStyle");
		accelStyle.appendChild(accelLine);
		
		Element accelColor = document.createElement("color");
		accelLine.appendChild(accelColor);
		
		// KML reads color as hex pairs in alpha, blue, green, red order, not the red, green, blue
		// order used in HTML.
		Text accelColorText = document.createTextNode("7D00FF00");
		accelColor.appendChild(accelColorText);
		
		Element accelWidth = document.createElement("width");
		accelLine.appendChild(accelWidth);
		
		Text accelWidthText = document.createTextNode("10");
		accelWidth.appendChild(accelWidthText);
		
		// Create brake style
		Element brakeStyle = document.createElement("Style");
		brakeStyle.setAttribute("id", "lineBrake");
		documentNode.appendChild(brakeStyle);
		
		Element brakeLine = document.createElement("LineStyle");
		brakeStyle.appendChild(brakeLine);
		
		Element brakeColor = document.createElement("color");
		brakeLine.appendChild(brakeColor);
		
		Text brakeColorText = document.createTextNode("7D0000FF");
		brakeColor.appendChild(brakeColorText);
		
		Element brakeWidth = document.createElement("width");
		brakeLine.appendChild(brakeWidth);
		
		Text brakeWidthText = document.createTextNode("10");
		brakeWidth.appendChild(brakeWidthText);
		
		// Create normal style
		Element normalStyle = document.createElement("Style");
		normalStyle.setAttribute("id", "lineNormal");
		documentNode.appendChild(normalStyle);
		
		Element normalLine = document.createElement("LineStyle");
		normalStyle.appendChild(normalLine);
		
		Element normalColor = document.createElement("color");
		normalLine.appendChild(normalColor);
		
		Text normalColorText = document.createTextNode("FFFFFFFF");
		normalColor.appendChild(normalColorText);
		
		Element normalWidth = document.createElement("width");
		normalLine.appendChild(normalWidth);
		
		// The drive line gets width 2, narrower than the width 10 of the accelerating and braking
		// lines.
		Text normalWidthText = document.createTextNode("2");
		normalWidth.appendChild(normalWidthText);

		kml.appendChild(documentNode);
		
		return documentNode;
	}

	/**
	 * Icon style with scale and hotSpot, whose id is the name createStyleUrl later points to; with
	 * fraction units the hotSpot is measured from the icon's lower left, so (0.5, 0.5) anchors the
	 * icon's center on the point and (0.5, 0.0) its bottom middle.
	 */
	public Node createKmlCustomIcon(String name, String hrefStr, float x, float y, float scaleFl) {
		Element style = document.createElement("Style");
		style.setAttribute("id", name);

		Element iconStyle = document.createElement("IconStyle");
		style.appendChild(iconStyle);

		Element scale = document.createElement("scale");
		iconStyle.appendChild(scale);
		
		Element hotSpot = document.createElement("hotSpot");
		hotSpot.setAttribute("x",  Float.toString(x));
		hotSpot.setAttribute("y", Float.toString(y));
		
		hotSpot.setAttribute("xunits",  "fraction");
		hotSpot.setAttribute("yunits",  "fraction");
		
		
		iconStyle.appendChild(hotSpot);
		
		Text scaleText = document.createTextNode(Float.toString(scaleFl));
		scale.appendChild(scaleText);

		Element icon = document.createElement("Icon");
		iconStyle.appendChild(icon);

		Element href = document.createElement("href");
		icon.appendChild(href);

		Text hrefText = document.createTextNode(hrefStr);
		href.appendChild(hrefText);

		return style;
	}
	
	/**
	 * Icon style with only an href; without scale and hotSpot a viewer uses its own defaults for
	 * both.
	 */
	public Node createKmlCustomIcon(String name, String hrefStr) {
		Element style = document.createElement("Style");
		style.setAttribute("id", name);

		Element iconStyle = document.createElement("IconStyle");
		style.appendChild(iconStyle);

		Element icon = document.createElement("Icon");
		iconStyle.appendChild(icon);

		Element href = document.createElement("href");
		icon.appendChild(href);

		Text hrefText = document.createTextNode(hrefStr);
		href.appendChild(hrefText);

		return style;	
	}
	
	/**
	 * Turns a style id into a local reference: createStyleUrl("pathDot") writes #pathDot, matching
	 * the Style that createKmlCustomIcon("pathDot", ...) created.
	 */
	public Node createStyleUrl(String name) {
		Element styleUrl = document.createElement("styleUrl");

		Text styleText = document.createTextNode("#" + name);

		styleUrl.appendChild(styleText);
		
		return styleUrl;
	}
	
	
	/**
	 * Returns what XmlUtil.parseStringForText yields for "p" in the node's description, or the
	 * whole raw description when that is blank; null comes back when there is no description, it
	 * is blank, or anything throws.
	 */
	public static String getDynomasterNoteFromKmlNode(Node parent) {
		try {
			String text = getRawDescriptionFromKmlNode(parent);
			
			if (text != null && text.trim().length() > 0) {
				String noteText = XmlUtil.parseStringForText(text, "p");
				
				if (noteText == null || noteText.trim().length() == 0) {
					noteText = text;
				}
				
				return noteText;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the second child node as the description, the position createFolder, createPlacemark
	 * and createPointPlacemark write it in; a whitespace text node between children would shift
	 * it. CDATA text is returned only when not blank, and plain text is returned even when blank.
	 * Any other child type, an empty description or an exception gives null.
	 */
	public static String getRawDescriptionFromKmlNode(Node parent) {
		try {
			Node descriptionNode = parent.getChildNodes().item(1);

			if (descriptionNode != null) {
				String text = null;

				if (descriptionNode.getNodeName().equalsIgnoreCase(
						"description")) {
					Node childNode = descriptionNode.getFirstChild();

					if (childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
						CDATASection cdataNode = (CDATASection) childNode;

						text = cdataNode.getData();

						if (text != null && text.trim().length() > 0) {
							return text;
						}

					} else if (childNode.getNodeType() == Node.TEXT_NODE) {
						Text descriptionText = (Text) childNode;
						text = descriptionText.getData();

						return text;

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Treats the first child as the name element and returns the text of its first child; an empty
	 * name element or a child that is not text throws inside and is caught, giving null.
	 */
	public static String getNameFromKmlNode(Node parent) {
		String data = null;
		
		try {
			Node nameNode = parent.getFirstChild();
			
			Text nameText = (Text)nameNode.getFirstChild();
			
			data = nameText.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Reads the first Units element anywhere in the document; English comes back when there is
	 * none, when it is empty, or when valueOf rejects its text.
	 */
	public static Settings getUnitsFromKml(Document document) {
		
		NodeList units = document.getElementsByTagName("Units");
		
		Settings unitsMode = Settings.UnitsMode_English;
		
		try {
			
			if (units.getLength() != 0) {
				Text unitsText = (Text)units.item(0).getFirstChild();
				
				unitsMode = Settings.valueOf(unitsText.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return unitsMode;
	}
	
	/**
	 * Same pattern for RunType, with "DM" when the element is missing or unreadable.
	 */
	public static String getTypeFromKml(Document document) {
		NodeList type = document.getElementsByTagName("RunType");
			
		String typeMode = "DM"; // Default run type
		
		try {
		if (type.getLength() != 0) {
			Text typeText = (Text)type.item(0).getFirstChild();
			typeMode = typeText.getData();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return typeMode;
	}

	/**
	 * Shows a missing text field as -- in the HTML descriptions.
	 */
	private static String nullCheck(String value) {
		if (value == null) {
			return "--";
		}
		
		return value;
	}
	
	/**
	 * Builds the whole export for one run in a fixed order: root first, since it attaches the kml
	 * element, then the icon styles on Document, then the run folder with its children.
	 * run.getFirstDataPoint() is read for the pressure line, so the run needs at least one data
	 * point. Progress is reported only from createTimeSlip and createRunData.
	 */
	public static Document getKml(Context context, Run run,
			ArrayList<ET> etList, ProgressListener progressListener) throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();

		KmlUtil kmlUtil = KmlUtil.getInstance(document);
		
		Node root = kmlUtil.createKmlDocumentRoot();
		
		// Icon styles that the styleUrl values later in the export refer to; each id here must
		// match one of those references without the # that createStyleUrl adds.
		Node pathDotIconNode = kmlUtil.createKmlCustomIcon("pathDot",
				"http://www.vendor.example/files/pathDot.png", 0.5f, 0.5f, 0.25f);
		
		root.appendChild(pathDotIconNode);
		
		Node startFlagIconNode = kmlUtil.createKmlCustomIcon("startFlag",
				"http://www.vendor.example/files/startFlag.png", 0.5f, 0.0f, 2.0f);
		
		root.appendChild(startFlagIconNode);
		
		Node endFlagIconNode = kmlUtil.createKmlCustomIcon("endFlag",
				"http://www.vendor.example/files/endFlag.png", 0.5f, 0.0f, 2.0f);
		
		root.appendChild(endFlagIconNode);
		
		Node splitMarkerIconNode = kmlUtil.createKmlCustomIcon("splitMarker",
				"http://www.vendor.example/files/splitMarker.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(splitMarkerIconNode);
		
		Node setupGeneralIconNode = kmlUtil.createKmlCustomIcon("setupGeneral",
				"http://www.vendor.example/files/setup_general.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(setupGeneralIconNode);
		
		Node setupBrakesIconNode = kmlUtil.createKmlCustomIcon("setupBrakes",
				"http://www.vendor.example/files/setup_brakes.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(setupBrakesIconNode);
		
		Node setupSuspensionIconNode = kmlUtil.createKmlCustomIcon("setupSuspension",
				"http://www.vendor.example/files/setup_suspension.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(setupSuspensionIconNode);
		
		Node setupEngineIconNode = kmlUtil.createKmlCustomIcon("setupEngine",
				"http://www.vendor.example/files/setup_engine.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(setupEngineIconNode);
		
		Node setupTiresIconNode = kmlUtil.createKmlCustomIcon("setupTires",
				"http://www.vendor.example/files/setup_tires.png", 0.5f, 0.0f, 1.0f);
		
		root.appendChild(setupTiresIconNode);

		// HTML for the run folder, kept in CDATA; field values are inserted as they are, without
		// HTML escaping.
		StringBuffer runDescription = new StringBuffer();
		
		runDescription.append("<div>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.run_label));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(FormatUtil.getShortDateFormat().format(
				new Date(run.getTime())));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.weather_label));
		runDescription.append(": ");
		runDescription.append(nullCheck(run.getWeather()));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.wind_label));
		runDescription.append(": ");
		runDescription.append(nullCheck(run.getWind()));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.humidity_label));
		runDescription.append(": ");
		runDescription.append(nullCheck(run.getHumidity()));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.temperature_label));
		runDescription.append(": ");
		runDescription.append(ConversionUtil.convertToTemp(run.getTemp()) + " " + ConversionUtil.getTemperatureUnits(context));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(R.string.pressure_label));
		runDescription.append(": ");
		
		// Pressure comes from the run temperature and the altitude of the first data point,
		// converted into the user's units and printed with one decimal.
		float pressure = ConversionUtil.convertToPressure(context, run
				.getTemp(), (float) run.getFirstDataPoint().getAltitude());
		
		runDescription.append(FormatUtil.getOneDecimalFormat().format(pressure) + " " + ConversionUtil.getPressureUnits(context));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(nullCheck(run.getNotes()));
		runDescription.append("</p>");
		
		// Try to load profile picture
		try {
			InputStream profileStream = context
			    .getContentResolver()
			    .openInputStream(
			        Uri.parse(ProfileHelper.getInstance(context)
			                .getProfilePic()));
			if (profileStream != null) {
				profileStream.close();
			}
			    
			runDescription.append("<p>");
			runDescription.append("<img src=\"profilePic.jpg\"/>");
			runDescription.append("</p>");			    
		} catch (Exception e) {
			
		}
		
		runDescription.append("<p>");
		runDescription.append(ProfileHelper.getInstance(context).getName());
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(nullCheck(ProfileHelper.getInstance(context).getTrackCred()));
		runDescription.append("</p>");
		
		// The web site paragraph appears only for a non-blank address, which is used both as the
		// link target and as its text.
		if (ProfileHelper.getInstance(context).getWebSite() != null && ProfileHelper.getInstance(context).getWebSite().trim().length() > 0) {
			runDescription.append("<p>");
			runDescription.append("<a href=\"");
			runDescription.append(ProfileHelper.getInstance(context).getWebSite());
			runDescription.append("\">");
			runDescription.append(ProfileHelper.getInstance(context).getWebSite());
			runDescription.append("</a>");
			runDescription.append("</p>");
		}
		
		// Vehicle name, weight in the user's units, optional picture and notes appear only when
		// the run has a vehicle.
		if (run.getVehicle() != null) {
			runDescription.append("<p>");
			runDescription.append(run.getVehicle().getVehicle());
			runDescription.append("</p>");
			runDescription.append("<p>");
			float weight = ConversionUtil.convertToWeight(context, run.getVehicle().getWeight());
			runDescription.append(FormatUtil.getOneDecimalFormat().format(weight));
			runDescription.append(" ");
			runDescription.append(ConversionUtil.getWeightUnits(context));
			runDescription.append("</p>");
			
			// Try to load vehicle picture
			try {
				InputStream vehicleStream = context
				    .getContentResolver()
				    .openInputStream(
				        Uri.parse(run.getVehicle().getVehicleUri()));
				if (vehicleStream != null) {
					vehicleStream.close();
				}
				    
				runDescription.append("<p>");
				runDescription.append("<img src=\"vehiclePic.jpg\"/>");
				runDescription.append("</p>");			    
			} catch (Exception e) {
				
			}
			
			runDescription.append("<p>");
			runDescription.append(nullCheck(run.getVehicle().getNotes()));
			runDescription.append("</p>");
		}
		
		runDescription.append("<p>");
		runDescription.append("<a href=\"http://www.vendor.example\">");
		runDescription.append("&copy; Vendor, LLC.");
		runDescription.append("</a>");
		runDescription.append("</p>");
		runDescription.append("</div>");

		// The run folder is appended to Document before any folder nested in it, which makes it
		// the first Folder in document order, the one importRun reads.
		Node runFolder = kmlUtil.createFolder(run.getName(),
				runDescription.toString(), true, "http://www.vendor.example/files/dynomaster_32.png");
		
		root.appendChild(runFolder);
		
		// RunType, Units and Locale go after the Icon child, so the folder's name and description
		// stay in positions one and two.
		Node typeNode = kmlUtil.createRunType(run.getType());
		
		runFolder.appendChild(typeNode);
		
		// Records the units mode the values were formatted in, so importRun can convert speeds
		// back from it.
		Settings units = SettingsHelper.getInstance(context).getUnitsMode();
		Node unitsNode = kmlUtil.createUnits(units);
		
		runFolder.appendChild(unitsNode);
		
		Node localeNode = kmlUtil.createLocale();

		runFolder.appendChild(localeNode);

		// The setup folder is optional and nests inside the run folder.
		if (run.getSetup() != null) {
			Node setupFolder = kmlUtil.createSetup(context, run.getSetup(), progressListener);

			runFolder.appendChild(setupFolder);
		}

		Node runIcon = kmlUtil.createStyleUrl("run");

		runFolder.appendChild(runIcon);
		
		Node timeSlipData = kmlUtil.createTimeSlip(context, run, etList, progressListener);
		
		runFolder.appendChild(timeSlipData);

		Node runData = kmlUtil.createRunData(context, run, etList, progressListener);

		runFolder.appendChild(runData);

		return document;
	}
	
	/**
	 * Builds a folder named after the setup holding five placemarks without geometry, General,
	 * Brakes, Suspension, Engine and Tires, each pointing to an icon style added in getKml. Text
	 * fields pass through nullCheck, and the other getters' values are concatenated as they are.
	 */
	public Node createSetup(Context context, Setup setup, ProgressListener progressListener) {
		StringBuffer setupDescription = new StringBuffer();
		
		setupDescription.append("<div>");
		setupDescription.append("<p>");
		
		setupDescription.append(
				context.getResources().getString(R.string.menu_setup) + " " + setup.getName());
		setupDescription.append("</p>");
		setupDescription.append("</div>");
		
		Node setupFolder = createFolder(context.getResources().getString(R.string.menu_setup) + " " + setup.getName(),
				setupDescription.toString(), true, "http://www.vendor.example/files/setup.png");
		
		Node setupIcon = createStyleUrl("setup");
		
		setupFolder.appendChild(setupIcon);
		
		// general
		StringBuffer setupGeneral = new StringBuffer();
		
		setupGeneral.append("<div>");
		setupGeneral.append("<p>");
		setupGeneral.append(context.getResources().getString(R.string.edit_setup_race_engineer_label) + " " + nullCheck(setup.getRaceEngineer()));
		setupGeneral.append("</p>");
		setupGeneral.append("<p>");
		setupGeneral.append(context.getResources().getString(R.string.edit_setup_general_notes_label) + " " + nullCheck(setup.getGeneralNotes()));
		setupGeneral.append("</p>");
		setupGeneral.append("</div>");
		
		Node generalNode = createPlacemark(context.getResources().getString(R.string.edit_setup_general_tab_label),
				setupGeneral.toString());
		
		Node generalIcon = createStyleUrl("setupGeneral");
		generalNode.appendChild(generalIcon);
		
		setupFolder.appendChild(generalNode);
		
		// Brakes
		StringBuffer setupBrakes = new StringBuffer();
		
		setupBrakes.append("<div>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_front_pads_label) + " " + nullCheck(setup.getFrontPads()));
		setupBrakes.append("</p>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_rear_pads_label) + " " + nullCheck(setup.getRearPads()));
		setupBrakes.append("</p>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_front_rotors_label) + " " + nullCheck(setup.getFrontRotors()));
		setupBrakes.append("</p>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_rear_rotors_label) + " " + nullCheck(setup.getRearRotors()));
		setupBrakes.append("</p>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_brake_bias_label) + " " + setup.getBrakeBias());
		setupBrakes.append("</p>");
		setupBrakes.append("<p>");
		setupBrakes.append(context.getResources().getString(R.string.edit_setup_brake_notes_label) + " " + nullCheck(setup.getBrakeNotes()));
		setupBrakes.append("</p>");
		setupBrakes.append("</div>");
		
		Node brakesNode = createPlacemark(context.getResources().getString(R.string.edit_setup_brakes_tab_label),
				setupBrakes.toString());
		
		Node brakesIcon = createStyleUrl("setupBrakes");
		brakesNode.appendChild(brakesIcon);
		
		setupFolder.appendChild(brakesNode);
		
		// Suspension
		StringBuffer setupSuspension = new StringBuffer();
		
		setupSuspension.append("<div>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_front_shocks_label) + " " + nullCheck(setup.getFrontShocks()));
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_rear_shocks_label) + " " + nullCheck(setup.getRearShocks()));
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_front_springs_label) + " " + nullCheck(setup.getFrontSprings()));
		setupSuspension.append("</p>");
		
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_rear_springs_label) + " " + nullCheck(setup.getRearSprings()));
		setupSuspension.append("</p>");
		
		setupSuspension.append("<p>");
		// Paired values are joined by single spaces, front then rear; the four-corner values below
		// follow the order LF, RF, LR, RR.
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_sway_bars_label) + " " + setup.getFrontSway() + " " + setup.getRearSway());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_toe_label) + " " + setup.getToeFront() + " " + setup.getToeRear());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_compression_label) + " " + setup.getCompressionLF() + " " + setup.getCompressionRF()
				+ " " + setup.getCompressionLR() + " " + setup.getCompressionRR());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_compression_label) + " " + setup.getReboundLF() + " " + setup.getReboundRF()
				+ " " + setup.getReboundLR() + " " + setup.getReboundRR());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_caster_label) + " " + setup.getCasterLF() + " " + setup.getCasterRF()
				+ " " + setup.getCasterLR() + " " + setup.getCasterRR());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_camber_label) + " " + setup.getCamberLF() + " " + setup.getCamberRF()
				+ " " + setup.getCamberLR() + " " + setup.getCamberRR());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_ride_height_label) + " " + setup.getRideHeightLF() + " " + setup.getRideHeightRF()
				+ " " + setup.getRideHeightLR() + " " + setup.getRideHeightRR());
		setupSuspension.append("</p>");
		setupSuspension.append("<p>");
		setupSuspension.append(context.getResources().getString(R.string.edit_setup_suspension_notes_label) + " " + nullCheck(setup.getSuspensionNotes()));
		setupSuspension.append("</p>");
		setupSuspension.append("</div>");
		
		Node suspensionNode = createPlacemark(context.getResources().getString(R.string.edit_setup_suspension_tab_label),
				setupSuspension.toString());
		
		Node suspensionIcon = createStyleUrl("setupSuspension");
		suspensionNode.appendChild(suspensionIcon);
		
		setupFolder.appendChild(suspensionNode);
		
		// Engine
		StringBuffer setupEngine = new StringBuffer();
		
		setupEngine.append("<div>");
		setupEngine.append("<p>");
		setupEngine.append(context.getResources().getString(R.string.edit_setup_map_label) + " " + nullCheck(setup.getMap()));
		setupEngine.append("</p>");
		setupEngine.append("<p>");
		setupEngine.append(context.getResources().getString(R.string.edit_setup_air_fuel_label) + " " + setup.getAirFuel());
		setupEngine.append("</p>");
		setupEngine.append("<p>");
		setupEngine.append(context.getResources().getString(R.string.edit_setup_boost_label) + " " + setup.getBoost());
		setupEngine.append("</p>");
		setupEngine.append("<p>");
		setupEngine.append(context.getResources().getString(R.string.edit_setup_gear_ratio_label) + " " + setup.getGearRatio());
		setupEngine.append("</p>");
		setupEngine.append("<p>");
		setupEngine.append(context.getResources().getString(R.string.edit_setup_engine_notes_label) + " " + nullCheck(setup.getEngineNotes()));
		setupEngine.append("</p>");
		setupEngine.append("</div>");
		
		Node engineNode = createPlacemark(context.getResources().getString(R.string.edit_setup_engine_tab_label),
				setupEngine.toString());
		
		Node engineIcon = createStyleUrl("setupEngine");
		engineNode.appendChild(engineIcon);
		
		setupFolder.appendChild(engineNode);
		
		// Tires
		StringBuffer setupTires = new StringBuffer();
		
		setupTires.append("<div>");
		setupTires.append("<p>");
		setupTires.append(context.getResources().getString(R.string.edit_setup_tires_label) + " " + nullCheck(setup.getTires()));
		setupTires.append("</p>");
		setupTires.append("<p>");
		setupTires.append(context.getResources().getString(R.string.edit_setup_pressures_label) + " " + setup.getPressureLF() + " " + setup.getPressureRF()
				+ " " + setup.getPressureLR() + " " + setup.getPressureRR());
		setupTires.append("</p>");
		setupTires.append("<p>");
		setupTires.append(context.getResources().getString(R.string.edit_setup_tire_notes_label) + " " + nullCheck(setup.getTireNotes()));
		setupTires.append("</p>");
		setupTires.append("</div>");
		
		Node tiresNode = createPlacemark(context.getResources().getString(R.string.edit_setup_tires_tab_label),
				setupTires.toString());
		
		Node tiresIcon = createStyleUrl("setupTires");
		tiresNode.appendChild(tiresIcon);
		
		setupFolder.appendChild(tiresNode);
		
		return setupFolder;
	}

	/**
	 * Builds the time-slip folder. Its description lists each ET with speed and time, then one
	 * point placemark follows for each data point run.getETDataList returns for etList. Each
	 * placemark gets a TimeStamp and the splitMarker style, and progress is incremented once per
	 * point.
	 */
	public Node createTimeSlip(Context context, Run run, ArrayList<ET> etList, ProgressListener progressListener) {
		DataLabelUtil dataLabelUtil = DataLabelUtil.getInstance(context);
		
		StringBuffer etListDescription = new StringBuffer();

		etListDescription.append("<div>");
		etListDescription.append("<p>");
		etListDescription.append(context.getResources().getString(
				R.string.time_slip_label));
		etListDescription.append("</p>");

		Iterator<ET> iter = etList.iterator();

		while (iter.hasNext()) {
			ET et = iter.next();

			etListDescription.append("<p>");
			etListDescription.append(et.getName());
			etListDescription.append(": ");

			// Each ET's speed is converted into the user's units; getETTime is divided by 1000, so
			// 12345 becomes 12.345 before the two-decimal format.
			float speed = ConversionUtil.convertToSpeed(context, run.getETSpeed(et));

			etListDescription.append(FormatUtil.getSpeedFormat().format(speed));
			etListDescription.append(" ");
			etListDescription.append(ConversionUtil.getSpeedUnits(context));
			etListDescription.append(" ");
			etListDescription.append(FormatUtil.getTwoDecimalFormat().format(
					run.getETTime(et) / 1000f));
			etListDescription.append(" ");
			etListDescription
					.append(ConversionUtil.getTimeUnitsSecs(context));
			etListDescription.append("</p>");
		}
		etListDescription.append("</div>");

		boolean open = true;

		Node etListFolder = createFolder(
				context.getResources().getString(R.string.time_slip_label),
				etListDescription.toString(), open,
				"http://www.vendor.example/files/time_slip_32.png");

		int dataIndex = 0;

		ArrayList<Data> etListData = run.getETDataList(etList);

		Iterator<Data> iterData = etListData.iterator();
	
		while (iterData.hasNext()) {
			
			progressListener.incrementProgress();
			
			Data data = iterData.next();

			String placemarkName = data.getName();

			StringBuffer dataDescription = new StringBuffer();
			dataDescription.append("<div>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getTimeLabel());
			dataDescription.append(FormatUtil.getLongDateFormat().format(
					new Date(data.getTime())));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getElapsedTimeLabel());
			// Elapsed time is measured from the run's first data point and formatted as a Date
			// through the timer format.
			dataDescription.append(FormatUtil.getTimerFormat().format(
					new Date(data.getTime() - run.getFirstDataPoint().getTime())));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getLatitudeLabel());
			dataDescription.append(FormatUtil.getPreciseLatLongFormat().format(
					data.getLatitude()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getLongitudeLabel());
			dataDescription.append(FormatUtil.getPreciseLatLongFormat().format(
					data.getLongitude()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getAltitudeLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getAltitude()));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil
					.getDistanceSmallUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getBearingLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getBearing()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getSpeedLabel());

			float speed = ConversionUtil.convertToSpeed(context, data
					.getSpeed());

			dataDescription
					.append(FormatUtil.getSpeedFormat().format(speed));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil.getSpeedUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("</div>");

			// The placemark takes the data point's own name, while createRunData builds names from
			// the data label and index.
			Node dataPlacemark = createPointPlacemark(placemarkName,
					dataDescription.toString(), data.getLatitude(), data
							.getLongitude(), data.getAltitude());

			Node timeStamp = createTimeStamp(data.getTime());
			dataPlacemark.appendChild(timeStamp);

			Node splitMarker = createStyleUrl("splitMarker");
			dataPlacemark.appendChild(splitMarker);
			
			etListFolder.appendChild(dataPlacemark);
			
			dataIndex++;
		}

		return etListFolder;
	}

	/**
	 * Builds the run-data folder: a summary description, one point placemark per data point in
	 * index order, then the line placemarks from createAccelPath. Each point's description carries
	 * the label and value paragraphs that parseData reads on import.
	 */
	public Node createRunData(Context context, Run run, ArrayList<ET> etList, ProgressListener progressListener) {

		DataLabelUtil dataLabelUtil = DataLabelUtil.getInstance(context);
		
		StringBuffer runDescription = new StringBuffer();

		runDescription.append("<div>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.run_label));
		runDescription.append("</p>");

		Iterator<ET> iter = etList.iterator();

		while (iter.hasNext()) {
			ET et = iter.next();

			runDescription.append("<p>");
			runDescription.append(et.getName());
			runDescription.append(": ");
			
			float speed = ConversionUtil.convertToSpeed(context, run.getETSpeed(et));

			runDescription.append(FormatUtil.getSpeedFormat().format(speed));
			runDescription.append(" ");
			runDescription.append(ConversionUtil.getSpeedUnits(context));
			runDescription.append(" ");
			runDescription.append(FormatUtil.getTwoDecimalFormat().format(
					run.getETTime(et) / 1000f));
			runDescription.append(" ");
			runDescription.append(ConversionUtil.getTimeUnitsSecs(context));
			runDescription.append("</p>");
		}

		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.top_speed_label));
		runDescription.append(": ");
		
		// Top speed, average speed, the maximum filtered wheel and crank powers and the maximum
		// drag loss are converted into the user's units before formatting.
		float topSpeed = ConversionUtil.convertToSpeed(context, run.getTopSpeed());
		
		runDescription.append(FormatUtil.getSpeedFormat().format(topSpeed));
		runDescription.append(" ");
		runDescription.append(ConversionUtil.getSpeedUnits(context));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.average_speed_label));
		runDescription.append(": ");
		
		float averageSpeed = ConversionUtil.convertToSpeed(context, run
				.getAverageSpeed());
		
		runDescription.append(FormatUtil.getSpeedFormat().format(averageSpeed));
		runDescription.append(" ");
		runDescription.append(ConversionUtil.getSpeedUnits(context));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.max_wheel_power_label));
		runDescription.append(": ");
		
		float maxWheelPower = ConversionUtil.convertToPower(context, run
				.getMaxFilteredWheelPower());
		
		runDescription.append(FormatUtil.getTwoDecimalFormat().format(
				maxWheelPower));
		
		runDescription.append(" ");
		runDescription.append(ConversionUtil.getPowerUnits(context));
		runDescription.append("</p>");
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.max_crank_power_label));
		runDescription.append(": ");
		
		float maxCrankPower = ConversionUtil.convertToPower(context, run
				.getMaxFilteredCrankPower());
		
		runDescription.append(FormatUtil.getTwoDecimalFormat().format(
				maxCrankPower));
		runDescription.append(" ");
		runDescription.append(ConversionUtil.getPowerUnits(context));
		runDescription.append("</p>");
		
		runDescription.append("<p>");
		runDescription.append(context.getResources().getString(
				R.string.max_drag_loss_label));
		runDescription.append(": ");
		
		float maxDragLoss = ConversionUtil.convertToPower(context, run
				.getMaxDragLoss());
		
		runDescription.append(FormatUtil.getTwoDecimalFormat().format(
				maxDragLoss));
		runDescription.append(" ");
		runDescription.append(ConversionUtil.getPowerUnits(context));
		runDescription.append("</p>");

		// Run notes are shown only when not blank and not the literal text No notes.
		if (run.getNotes() != null && run.getNotes().trim().length() != 0 &&
				!run.getNotes().equals("No notes.")) {
			runDescription.append("<p>");
			runDescription.append(run.getNotes());
			runDescription.append("</p>");
		}

		runDescription.append("</div>");

		boolean open = true;

		Node runDataFolder = createFolder(context.getResources().getString(
				R.string.run_data_label), runDescription.toString(), open,
				"http://www.vendor.example/files/run.png");

		long startTime = 0;

		for (int dataIndex = 0; dataIndex < run.size(); dataIndex++) {
			Data data = run.get(dataIndex);
			
			float wheelPower = 0f;
			float crankPower = 0f;
			float dragLoss = 0f;
			
			// Index 0 only fixes startTime, the base for every elapsed time, and keeps its powers
			// and drag loss at 0.
			if (dataIndex == 0) {
				startTime = data.getTime();
			} else if (dataIndex >= 1) {
				// Drag inputs used when the run has no vehicle; a vehicle's own drag coefficient
				// and frontal area replace them.
				float coeffDrag = 0.37f;
				float frontalArea = 2.0067058f;
				
				// Air density comes from the run temperature and the first point's altitude, the
				// same inputs the pressure line in getKml uses.
				float airDensity = DynoCalcUtil.getAirDensity(run
						.getTemp(), (float) run.getFirstDataPoint()
						.getAltitude());
				
				Vehicle vehicle = run.getVehicle();
				
				if (vehicle != null) {
					coeffDrag = vehicle.getCoeffDrag();
					frontalArea = vehicle.getFrontalArea();
				}
				
				wheelPower = run.getFilteredWheelPowerByDataIndex(dataIndex);
				crankPower = run.getFilteredCrankPowerByDataIndex(dataIndex);
				dragLoss = data.getDragLoss(airDensity, coeffDrag, frontalArea);
			}

			progressListener.incrementProgress();
			
			StringBuffer dataDescription = new StringBuffer();
			
			dataDescription.append("<div>");
			
			dataDescription.append("<p>");
			// importRun looks for this paragraph with indexOf(getDataLabel()); a placemark without
			// it is not imported.
			dataDescription.append(dataLabelUtil.getDataLabel() + dataIndex);
			dataDescription.append("</p>");
			
			String placemarkName = dataLabelUtil.getDataLabel() + dataIndex;

			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getTimeLabel());
			dataDescription.append(FormatUtil.getLongDateFormat().format(
					new Date(data.getTime())));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getElapsedTimeLabel());
			dataDescription.append(FormatUtil.getTimerFormat().format(
					new Date(data.getTime() - startTime)));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getLatitudeLabel());
			dataDescription.append(FormatUtil.getPreciseLatLongFormat().format(
					data.getLatitude()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getLongitudeLabel());
			dataDescription.append(FormatUtil.getPreciseLatLongFormat().format(
					data.getLongitude()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getAltitudeLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getAltitude()));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil
					.getDistanceSmallUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getBearingLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getBearing()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getAccelLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getAccel()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getLateralAccelLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					data.getLateralAccel()));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getWheelPowerLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					ConversionUtil.convertToPower(context, wheelPower)));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil.getPowerUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getCrankPowerLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					ConversionUtil.convertToPower(context, crankPower)));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil.getPowerUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getDragLossLabel());
			dataDescription.append(FormatUtil.getTwoDecimalFormat().format(
					ConversionUtil.convertToPower(context, dragLoss)));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil.getPowerUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("<p>");
			dataDescription.append(dataLabelUtil.getSpeedLabel());

			float speed = ConversionUtil
					.convertToSpeed(context, data.getSpeed());

			dataDescription
					.append(FormatUtil.getSpeedFormat().format(speed));
			dataDescription.append(" ");
			dataDescription.append(ConversionUtil.getSpeedUnits(context));
			dataDescription.append("</p>");
			dataDescription.append("</div>");

			Node dataPlacemark = createPointPlacemark(placemarkName,
					dataDescription.toString(), data.getLatitude(), data
							.getLongitude(), data.getAltitude());
			
			Node timeStamp = createTimeStamp(data.getTime());
			
			dataPlacemark.appendChild(timeStamp);
			
			// Index 0 gets startFlag, the last index endFlag and the rest pathDot; a run of one
			// point gets only startFlag, since the first test wins.
			if (dataIndex == 0) {
				Node startFlag = createStyleUrl("startFlag");
				
				dataPlacemark.appendChild(startFlag);
			} else if (dataIndex == run.size() - 1) {
				Node endFlag = createStyleUrl("endFlag");
				
				dataPlacemark.appendChild(endFlag);
			} else {
				Node pathDot = createStyleUrl("pathDot");
				
				dataPlacemark.appendChild(pathDot);
			}

			runDataFolder.appendChild(dataPlacemark);

		}
		
		StringBuffer pathBuffer = new StringBuffer();
		
		pathBuffer.append("<div>");
		pathBuffer.append("<p>");
		pathBuffer.append(context.getResources().getString(R.string.run_label));
		pathBuffer.append("</p>");	
		pathBuffer.append("</div>");
		
		// The run itself is handed over as the point list, and the returned lines are appended
		// after all point placemarks.
		ArrayList<Node> accelLineList = createAccelPath(context.getResources().getString(R.string.run_data_accel_braking_label),
				pathBuffer.toString(), run);
		
		Iterator<Node> accelLineIter = accelLineList.iterator();
		
		while (accelLineIter.hasNext()) {
			Node accelLine = accelLineIter.next();
			
			runDataFolder.appendChild(accelLine);
		}

		return runDataFolder;
	}
	
	/**
	 * Imports a file written by getKml into a new run row and returns its id, or -1. The first
	 * Folder is taken as the run folder, and its name becomes the run name. A missing name returns
	 * -1 before anything is written. The run is inserted before its data so run.getId() is set for
	 * each Data, and it is deleted again when no point is read or anything throws inside the try.
	 */
	public static long importRun(Context context, Document document, SQLiteDatabase db,
			ProgressListener progressListener) throws Exception {

		NodeList folders = document.getElementsByTagName("Folder");

		Node runFolder = folders.item(0);
		
		String name = getNameFromKmlNode(runFolder);
		
		if (name == null) {
			return -1;
		}
		
		String type = getTypeFromKml(document);

		// The run gets the current time, not any time stored in the file.
		Run run = new Run(name, System.currentTimeMillis(), type);
		
		String note = getDynomasterNoteFromKmlNode(runFolder);
		
		if (note != null) {
			run.setNotes(note);
		}
		
		run.insert(db);

		Settings unitsMode = getUnitsFromKml(document);

		DataLabelUtil dataLabelUtil = DataLabelUtil.getInstance(context);
		
		try {

			// Counts every Placemark in the document, including setup, time-slip and line
			// placemarks, so the progress maximum exceeds the number of points actually imported.
			int dataCount = document.getElementsByTagName("Placemark").getLength();
			
			for (int i = 0; i < folders.getLength(); i++) {
				Node runNode = folders.item(i);

				String folderName = getNameFromKmlNode(runNode);

				// Only folders whose name equals the run data label from the current resources are
				// read, so a file whose folder name came from differently localized strings yields
				// no data and returns -1. A folder whose name can't be read gives null here and
				// throws, ending in the catch with the run deleted.
				if (folderName.equalsIgnoreCase(context.getResources()
						.getString(R.string.run_data_label))) {
					// The run-data folder is copied into a document of its own so that
					// getElementsByTagName below returns only its placemarks, not the time-slip
					// ones.
					Document runDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

					// A node from another document must be imported before it can be appended
					runDoc.appendChild(runDoc.importNode(runNode, true));

					NodeList  dataNodes = runDoc
							.getElementsByTagName("Placemark");

					for (int j = 0; j < dataNodes.getLength(); j++) {
						progressListener.setMaxValue(dataCount);
						
						Node dataNode = dataNodes.item(j);

						if (dataNode.getNodeName().equalsIgnoreCase(
								"Placemark")) {
							String text = getRawDescriptionFromKmlNode(dataNode);
							
							// Line placemarks have no description and are skipped; only
							// descriptions containing the data label are parsed into points.
							if (text != null && text.indexOf(dataLabelUtil.getDataLabel()) >= 0) {
								run.addData(parseData(text, run.getId(), context, unitsMode), db);
							}
						}
						progressListener.incrementProgress();
					}
				}
			}

			// A file without readable points leaves no empty run behind.
			if (run.size() == 0) {
				run.delete(db);
				return -1;
			}

			return run.getId();

		} catch (Exception e) {
			e.printStackTrace();

			run.delete(db);
		}

		return -1;
	}
	
	
	/**
	 * Turns one data placemark's HTML description back into a Data. Each p text is matched by
	 * label prefix in a fixed order, and the first match wins, so no label may be a prefix of one
	 * tested later. The value starts after the first '='. Only altitude, bearing, latitude,
	 * longitude, speed, time, accel and lateral accel are read; lines such as powers or elapsed
	 * time match nothing, and fields with no line stay 0.
	 */
	private static Data parseData(String cdata, long runId, Context context, Settings unitsMode) throws Exception {

		double altitude = 0;
		float bearing = 0f;
		double latitude = 0;
		double longitude = 0;
		float speed = 0;
		long time = 0;
		float accel = 0;
		float lateralAccel = 0f;
		
		NodeList nodes = XmlUtil.parseStringForTags(cdata, "p");
		
		DataLabelUtil dataLabelUtil = DataLabelUtil.getInstance(context);

		for (int i = 0; i < nodes.getLength(); i++) {
			// A p element without a child, or with a non-text first child, throws here; the
			// exception reaches importRun, which deletes the run.
			Text textNode = (Text) nodes.item(i).getFirstChild();

			String text = textNode.getData();

			// The altitude value ends at the first space, which must be the one before the unit,
			// so the label itself may hold no space; the text label=12.50 m yields 12.50.
			if (text.startsWith(dataLabelUtil.getAltitudeLabel())) {
				Number altitudeNumber = (Number) FormatUtil
						.getTwoDecimalFormat().parseObject(
								text.substring(text.indexOf('=') + 1,
										text.indexOf(' ')).trim());

				altitude = altitudeNumber.doubleValue();
			} else if (text.startsWith(dataLabelUtil.getBearingLabel())) {
				Number bearingNumber = (Number) FormatUtil
						.getTwoDecimalFormat().parseObject(
								text.substring(text.indexOf('=') + 1).trim());

				bearing = bearingNumber.floatValue();
			} else if (text.startsWith(dataLabelUtil.getLatitudeLabel())) {
				Number latitudeNumber = (Number) FormatUtil
						.getPreciseLatLongFormat().parseObject(
								text.substring(text.indexOf('=') + 1).trim());

				latitude = latitudeNumber.doubleValue();
			} else if (text.startsWith(dataLabelUtil.getLongitudeLabel())) {
				Number longitudeNumber = (Number) FormatUtil
						.getPreciseLatLongFormat().parseObject(
								text.substring(text.indexOf('=') + 1).trim());

				longitude = longitudeNumber.doubleValue();
			} else if (text.startsWith(dataLabelUtil.getSpeedLabel())) {
				// Speed is cut off at the first space like altitude, then converted through
				// ConversionUtil.convertFromSpeed with the file's units mode, while the other
				// values are kept as written.
				Number speedNumber = (Number) FormatUtil.getSpeedFormat()
						.parseObject(
								text.substring(text.indexOf('=') + 1,
										text.indexOf(' ')).trim());

				speed = ConversionUtil.convertFromSpeed(context,
						speedNumber.floatValue(), unitsMode);
			} else if (text.startsWith(dataLabelUtil.getTimeLabel())) {
				// Time is parsed with the same long date format the export used, so it keeps only
				// the precision that format writes.
				Date date = (Date) FormatUtil.getLongDateFormat().parseObject(
						text.substring(text.indexOf('=') + 1).trim());
				time = date.getTime();
			} else if (text.startsWith(dataLabelUtil.getAccelLabel())) {
				Number accelNumber = (Number) FormatUtil.getTwoDecimalFormat()
						.parseObject(
								text.substring(text.indexOf('=') + 1).trim());

				accel = accelNumber.floatValue();
			} else if (text.startsWith(dataLabelUtil.getLateralAccelLabel())) {
				Number lateralAccelNumber = (Number) FormatUtil
						.getTwoDecimalFormat().parseObject(
								text.substring(text.indexOf('=') + 1).trim());

				lateralAccel = lateralAccelNumber.floatValue();
			}
		}

		return new Data(runId, altitude, bearing, latitude, longitude, speed,
				accel, lateralAccel, time);
	}

}
