package com.quamenix.apps.mobile.android.Dynomaster.export2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Imports tracks from a KML file.
 */

public final class KmlImporter {
	
	/**
	 * Imports a KML track file into the database, returning the new track's ID.
	 * 
	 * @param context			the app's <code>Context</code>
	 * @param inputStream		the <code>InputStream</code> to import from
	 * @param database			the database to insert the track into
	 * @param progress			the task control to report progress to
	 * @return	the new track's ID in the database
	 * @throws LoadException			if no data was found to be imported in the file
	 * @throws SaveException		if the file does not contain run data
	 * @throws IOException				if there is an I/O error
	 * @throws ParserConfigurationException		if there is an error configuring the parser
	 * @throws SAXException				if there is an error in parsing the file
	 */
	public static long importTrack(Context context, InputStream inputStream, SQLiteDatabase database, TaskControl progress) 
		throws LoadException, SaveException, IOException, ParserConfigurationException, SAXException {
		// The handler is created outside the try so its error code can still be read after the
		// parse throws.
		KmlHandler handler = new KmlHandler(context, database, progress);

		try {
			SAXParser sp=SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr=sp.getXMLReader();
			// the handler matches local names, which only a namespace-aware reader reports
			xr.setFeature("http://xml.org/sax/features/namespaces", true);
			// external entities of the imported file are not resolved
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException unsupported) {
				// the reader does not know these features
			}
			xr.setContentHandler(handler);
			xr.parse(new InputSource(inputStream));
			Run track = handler.getTrack();
			// A file with no Folder name, or a run with no points, ends in LoadException.
			if (track!=null && track.size()>0) {
				return track.getId();
			} else {
				throw new LoadException();
			}
		} catch (SAXException e) {
			// Code 2 comes only from the DataType check; any other SAXException is rethrown
			// unchanged.
			if (handler.getErrorCode() == 2) {
				throw new SaveException();
			} else {
				throw e;
			}
		}
	}
}
