package com.quamenix.apps.mobile.android.Dynomaster.weather;

import com.quamenix.apps.mobile.android.Dynomaster.data.FormatUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherGetter {
	private ArrayList<WeatherListener> weatherListeners = new ArrayList<WeatherListener>();
	/**
	 * Shared by every retry and every retrieveWeather call on this getter, and never reset.
	 */
	private int attempt = 0;
	
	public WeatherGetter() {}
	
	public void retrieveWeather(double latitude, double longitude) {
		GetWeatherThread weatherThread = new GetWeatherThread(latitude, longitude);
		weatherThread.start();
	}
	
	public void addWeatherListener(WeatherListener listener) {
		this.weatherListeners.add(listener);
	}
	
	public void removeWeatherListener(WeatherListener listener) {
		this.weatherListeners.remove(listener);
	}

	/**
	 * Listeners run on the fetching thread, not the caller's.
	 */
	public void fireWeatherEvent(Weather weather) {
		Iterator<WeatherListener> iter = this.weatherListeners.iterator();
		while(iter.hasNext()) {
			iter.next().onWeatherUpdate(weather);
		}
	}
	
	class GetWeatherThread extends Thread {
		private double latitude;
		private double longitude;
		
		public GetWeatherThread(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		public void run() {
			try {
				// Construct URL for Google Weather API call
				StringBuffer urlBuffer = new StringBuffer("http://www.google.com/ig/api?weather=,,,");
				StringBuffer latitudeStr = new StringBuffer(FormatUtil.getPreciseLatLongFormat().format(latitude));
				StringBuffer longitudeStr = new StringBuffer(FormatUtil.getPreciseLatLongFormat().format(longitude));
				// Strip decimal points to contruct correct URL for Google
				urlBuffer.append(latitudeStr.deleteCharAt(latitudeStr.indexOf(".")));
				urlBuffer.append(",");
				urlBuffer.append(longitudeStr.deleteCharAt(longitudeStr.indexOf(".")));
								
				// Set URL
				URL url = new URL(urlBuffer.toString());
				
				// Get the XMLReader of the SAXParser we created
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				// Don't resolve external entities; ignored where the parser lacks these features
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch(Exception e2) {}
				
				// Create a ContentHandler and apply it to the XML-Reader
				Weather weather = new Weather();
				// Listeners get this handler even when no condition element was found, so they
				// must check isSuccess.
				xr.setContentHandler(weather);
				
				// Parse the XML-data from our URL
				InputStream in = url.openStream();
				try {
					xr.parse(new InputSource(in));
				} finally {
					try {
						in.close();
					} catch(Exception e3) {}
				}
				
				// Once we've reached here, we've successfully parsed the XML and can return the weather data
				fireWeatherEvent(weather);
			} catch (Exception e) {
				// Something failed; retry if within reason
				if(attempt < 10) {
					// Each retry sleeps 10 s, then starts a new thread. Once 10 retries have been
					// used, failures report an empty Weather at once.
					attempt++;
					
					try {
						// Wait before we retry
						Thread.sleep(10000);
					} catch(Exception e1) {}
					
					// Retry
					retrieveWeather(latitude, longitude);
				} else {
					// Too many retries; end get-weather attempt
					fireWeatherEvent(new Weather());
				}
			}
		}
	}
}
