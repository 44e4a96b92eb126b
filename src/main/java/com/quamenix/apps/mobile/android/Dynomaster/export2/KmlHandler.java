/*
 * Streams a KML file through SAX and builds a Run in the database as it goes, instead of building
 * a document tree first. startElement pushes each local name onto tagStack, and characters
 * collects text into a buffer that only endElement clears. endElement pops the stack and picks an
 * action from the closing tag and its parent. A Folder name creates the run, TimeStamp/when sets
 * the time, RunType inserts the run, and point descriptions add points to it. A non-run file or a
 * cancelled import ends the parse with a SAXException and leaves its reason in errorCode for the
 * caller.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.io.XmlUtil;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.KmlTags;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a KML file of run data.
 */
public final class KmlHandler extends DefaultHandler {

    /**
     * Used to look up the localized labels that mark summary lines in a description.
     */
    private Context context;

    /**
     * Receives the run's insert, update and point rows, and the delete when an import is
     * cancelled.
     */
    private SQLiteDatabase database;

    /**
     * Starts as the construction time and is replaced by each readable TimeStamp/when, so the run
     * gets this construction time if no time could be parsed.
     */
    private long timestamp;

    /**
     * Stays null until the first Folder name closes; branches that need a run check this or catch
     * the resulting exception.
     */
    private Run track;

    /**
     * Receives the DataCount total and is checked after each point.
     */
    private TaskControl progress;

    /**
     * Starts as English and can be replaced by a Units element; parsePoint uses it to convert
     * displayed speeds back to standard units.
     */
    private SettingOption units;

    /**
     * Collects character data across callbacks, since SAX may split one text node into several
     * characters calls.
     */
    private StringBuffer text;

    // 0 while parsing, 2 for a file that holds no run data, 3 when the task stopped the import
    private int errorCode;

    /**
     * Holds the local names of the open elements, so the top after a pop is the parent of the
     * closing tag.
     */
    private Stack<String> tagStack = new Stack<String>();

    /**
     * The three formats are tried in the order isoFormatZone, isoFormat, isoFormat12h; none sets a
     * zone, so unzoned times are read in the device's default time zone.
     */
    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private static SimpleDateFormat isoFormatZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private static SimpleDateFormat isoFormat12h = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

    public KmlHandler(Context context, SQLiteDatabase database, TaskControl progress) {
        this.timestamp = System.currentTimeMillis();
        this.units = SettingOption.UnitsMode_English;
        this.text = new StringBuffer();
        this.errorCode = 0;
        this.context = context;
        this.database = database;
        this.progress = progress;
    }

    /**
     * Parses a data point from the given string.
     * 
     * @param text the <code>String</code> to parse
     * @param context the <code>Context</code> for resource lookups
     * @param units the <code>SettingOption</code> holding the measurement units
     * @return a <code>DataPoint</code>
     * @throws IOException if there is an I/O error
     * @throws ParserConfigurationException if there is a parsing problem when initializing the parser
     * @throws SAXException if there is a parsing problem
     */
    private DataPoint parsePoint(String text, Context context, SettingOption units) throws IOException,
            ParserConfigurationException, SAXException {
        // Each p element of the description holds one labelled value.
        NodeList elements = XmlUtil.parseElements(text, "p");

        KmlTags tags = KmlTags.getInstance(context);

        // Any value whose label is absent or fails to parse stays at these zeros.
        float standardSpeed = 0;
        double acceleration = 0.0;
        double latitude = 0.0;
        double longitude = 0.0;
        float speed = 0;
        float altitude = 0;
        float laccel = 0;
        long timestamp = 0;

        // Labels are tested in a fixed order and the first prefix that matches wins, so a line is
        // used for at most one field.
        for (int i = 0; i < elements.getLength(); i++) {
            Node e = elements.item(i);
            Text t = (Text) e.getFirstChild();
            String s = t.getData();

            try {
                if (s.startsWith(tags.getAltitudeLabel())) {
                    // Reads the text between the first '=' and the first space; a line with no
                    // space throws an index exception, which is not a ParseException and so ends
                    // parsePoint.
                    acceleration = ((Number)DateFormats.numberFormat().parseObject(s.substring(s.indexOf('=')+1, s.indexOf(' ')).trim())).doubleValue();
                } else if (s.startsWith(tags.getBearingLabel())) {
                    speed = ((Number)DateFormats.numberFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).floatValue();
                } else if (s.startsWith(tags.getLatitudeLabel())) {
                    latitude = ((Number)DateFormats.decimalFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).doubleValue();
                } else if (s.startsWith(tags.getLongitudeLabel())) {
                    longitude = ((Number)DateFormats.decimalFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).doubleValue();
                } else if (s.startsWith(tags.getSpeedLabel())) {
                    // The number before the first space is read as a display speed and converted
                    // with the current units.
                    standardSpeed = UnitConversions.fromDisplaySpeed(((Number)DateFormats.speedFormat().parseObject(s.substring(s.indexOf('=')+1, s.indexOf(' ')).trim())).floatValue(), units);
                } else if (s.startsWith(tags.getTimeLabel())) {
                    timestamp = ((Date)DateFormats.dateFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).getTime();
                } else if (s.startsWith(tags.getAccelLabel())) {
                    altitude = ((Number)DateFormats.numberFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).floatValue();
                } else if (s.startsWith(tags.getLateralAccelLabel())) {
                    laccel = ((Number)DateFormats.numberFormat().parseObject(s.substring(s.indexOf('=')+1).trim())).floatValue();
                }
            } catch (ParseException e1) {
                System.err.println("Unable to parse " + s);
                this.getClass().getSimpleName();
            }
        }
        // The point is built with an id of -1.
        return new DataPoint(-1, acceleration, speed, latitude, longitude, standardSpeed, altitude, laccel, timestamp);
    }

    /**
     * Parses a summary from the given string.
     * 
     * @param text the <code>String</code> to parse
     * @throws IOException if there is an I/O error
     * @throws ParserConfigurationException if there is a parsing problem when initializing the parser
     * @throws SAXException if there is a parsing problem
     */
    private void parseSummary(String text) throws IOException, ParserConfigurationException, SAXException {
        NodeList elements = XmlUtil.parseElements(text, "p");

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < elements.getLength(); i++) {
            Node e = elements.item(i);
            Node n = e.getFirstChild();
            if (n instanceof Text) {
                String s = ((Text) n).getData().trim();
                // With no colon in the line, eq is 0 and the whole line is taken as the value.
                int eq = s.indexOf(":") + 1;

                if (s.startsWith(context.getResources().getString(R.string.weather_label))) {
                    try {
                        this.track.setWeather(s.substring(eq).trim());
                    } catch (Exception e2) {
                        System.err.println(s);
                        this.getClass().getSimpleName();
                    }
                } else if (s.startsWith(context.getResources().getString(R.string.wind_label))) {
                    try {
                        this.track.setWind(s.substring(eq).trim());
                    } catch (Exception e2) {
                        System.err.println(s);
                        this.getClass().getSimpleName();
                    }
                } else if (s.startsWith(context.getResources().getString(R.string.humidity_label))) {
                    try {
                        this.track.setHumidity(s.substring(eq).trim());
                    } catch (Exception e2) {
                        System.err.println(s);
                        this.getClass().getSimpleName();
                    }
                } else if (s.startsWith(context.getResources().getString(R.string.temperature_label))) {
                    try {
                        // For a line ending in "68 F", the number is taken between the colon and
                        // the next space, giving 68.
                        int t = Integer.parseInt(s.substring(eq, s.indexOf(" ", eq + 1)).trim());
                        // When the last character matches the US temperature unit, the value is
                        // converted, so 68 becomes (68-32)*5/9 = 20.
                        if (s.substring(s.length() - 1).trim().equals(context.getResources().getString(R.string.units_temperature_us))) {
                            t = (int) ((t - 32) * 5f / 9f);
                        }
                        this.track.setTemp(t);
                    } catch (Exception e2) {
                        System.err.println(s);
                        this.getClass().getSimpleName();
                    }
                } else {
                    // Lines that match no label are kept as note lines.
                    sb.append(s);
                    sb.append("\n");
                }
            }
            // This runs after every element, so the last call stores all note lines gathered so
            // far.
            if (sb.length() > 0) {
                this.track.setNotes(sb.toString().trim());
            }
        }
    }

    /**
     * Returns a status code indicating the outcome of the parse operation.
     */
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the parsed track, if any.
     */
    public final Run getTrack() {
        return this.track;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        this.text.append(new String(ch, start, length));
    }

    @Override
    public final void endElement(String uri, String local, String qName) throws SAXException {
        // After the pop, an empty stack means the root element just closed.
        tagStack.pop();

        if (tagStack.empty()) {
            return;
        }

        String containingTag = tagStack.peek();

        // Only the first Folder name creates the run; later Folder names are ignored.
        if (containingTag.equals("Folder") && local.equals("name") && this.track == null) {
            this.track = new Run(text.toString());
        } else if (containingTag.equals("TimeStamp") && local.equals("when")) {
            try {
                // Formats are tried from zoned, to unzoned with milliseconds, to 12-hour without
                // milliseconds, and the first that parses sets the time.
                this.timestamp = isoFormatZone.parse(text.toString()).getTime();
            } catch (Exception e1) {
                try {
                    this.timestamp = isoFormat.parse(text.toString()).getTime();
                } catch (Exception e2) {
                    try {
                        this.timestamp = isoFormat12h.parse(text.toString()).getTime();
                    } catch (Exception e3) {
                        System.err.println(text.toString());
                        e2.printStackTrace();
                    }
                }
            }
        } else if (local.equals("DataType")) {
            if (!text.toString().equals("KML_DATA_TYPE_RUN")) {
                // Code 2 tells KmlImporter to report a SaveException instead of passing on the
                // SAXException.
                this.errorCode = 2;
                throw new SAXException();
            }
        } else if (local.equals("RunType") && this.track != null) {
            // The run is inserted with the time read so far, so a TimeStamp after RunType does not
            // reach the stored run.
            this.track.setType(text.toString());
            this.track.setTime(this.timestamp);
            this.track.insert(database);
        } else if (local.equals("DataCount")) {
            try {
                // A DataCount that is not an integer is ignored.
                this.progress.updateProgress(Integer.parseInt(text.toString()));
            } catch (Exception e1) {
                this.getClass().getSimpleName();
            }
        } else if (containingTag.equals("Folder") && local.equals("description")
                && text.toString().contains(context.getResources().getString(R.string.run_label))) {
            try {
                // Summary values are set on the run and then written with update; any failure,
                // including a missing run, is only printed.
                parseSummary(text.toString());
                this.track.update(database);
            } catch (Exception e1) {
                System.err.println(text.toString());
                this.getClass().getSimpleName();
            }
        } else if (containingTag.equals("Placemark") && local.equals("description") && this.track != null
                && text.toString().contains("data=")) {
            try {
                // Requires "data=" after the first character, so text that begins with it is not
                // parsed as a point.
                if (text.toString().indexOf("data=") > 0) {
                    // Each point is parsed with the units known at this moment, so a Units element
                    // only affects the points that follow it.
                    this.track.addPoint(parsePoint(text.toString(), context, units), database);
                    this.progress.cancel();

                    // When the control reports success here, the partly imported run is deleted
                    // and code 3 is set before parsing stops.
                    if (this.progress.isSucceeded()) {
                        this.track.delete(database);
                        this.errorCode = 3;
                        throw new SAXException();
                    }
                }
            } catch (Exception e1) {
                System.err.println(text.toString());
                this.getClass().getSimpleName();
            }
            // The SAXException thrown above is caught by the block's own catch, so code 3 is
            // checked again to really stop the parse.
            if (this.errorCode == 3) {
                throw new SAXException();
            }
        } else if (local.equals("Units")) {
            try {
                // Needs the exact enum constant name; an unknown name keeps the units used so far.
                this.units = SettingOption.valueOf(text.toString());
            } catch (Exception e1) {
                System.err.println(text.toString());
                this.getClass().getSimpleName();
            }
        }

        // Text is cleared after each closing tag, so the next element starts with an empty buffer.
        this.text = new StringBuffer();
    }

    @Override
    public final void startElement(String uri, String local, String qName, Attributes atts) {
        tagStack.push(local);
    }
}
