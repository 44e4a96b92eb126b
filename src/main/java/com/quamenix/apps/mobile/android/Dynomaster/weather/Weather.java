/*
 * Collects current weather conditions from an XML feed as a SAX handler: each element's "data"
 * attribute is read as the parser visits it. The first condition element sets the description and
 * marks success, temperature elements become ints, and humidity and wind keep the trimmed text
 * after their first colon. Read the getters only after parsing finishes.
 */
package com.quamenix.apps.mobile.android.Dynomaster.weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Weather extends DefaultHandler {
	private String weather;
	private int tempF;
	private int tempC;
	private String humidity;
	private String wind;
	private boolean success = false;
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		// Parsers without namespace support may pass an empty localName, so the qualified name is
		// used instead.
		if(localName == null || localName.length() == 0) {
			localName = name;
		}
		
		// Only the first condition element counts; later ones match no branch and are ignored.
		if(!success && localName.equals("condition")) {
			success = true;
			String data = attributes.getValue("data");
			if(data != null) {
				weather = data;
			}
		} else if(localName.equals("temp_f")) {
			String data = attributes.getValue("data");
			if(data != null) {
				try {
					// Unparsable text leaves the previous value, 0 by default.
					tempF = Integer.parseInt(data);
				} catch(Exception e) {}
			}
		} else if(localName.equals("temp_c")) {
			String data = attributes.getValue("data");
			if(data != null) {
				try {
					tempC = Integer.parseInt(data);
				} catch(Exception e) {}
			}
		} else if(localName.equals("humidity")) {
			String data = attributes.getValue("data");
			if(data != null) {
				// With no colon, indexOf gives -1 and the whole string is kept; "Humidity: 45%"
				// becomes "45%".
				data = (data.substring(data.indexOf(':') + 1)).trim();
				this.humidity = data;
			}
		} else if(localName.equals("wind_condition")) {
			String data = attributes.getValue("data");
			if(data != null) {
				data = (data.substring(data.indexOf(':') + 1)).trim();
				this.wind = data;
			}
		}
	}
	
	public String getWeather() {
		return weather;
	}
	
	public int getTempF() {
		return tempF;
	}
	
	public int getTempC() {
		return tempC;
	}
	
	public String getHumidity() {
		return humidity;
	}
	
	public String getWind() {
		return wind;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
