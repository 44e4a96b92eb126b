/*
 * SAX handler that pulls current weather values from a response by matching element local names
 * and reading each element's data attribute. Only the first condition element counts. The temp_f,
 * temp_c, humidity and wind_condition values are overwritten by every later match, so the last one
 * wins. Unset values stay null, or 0 for the temperatures, and that is also what a handler built
 * for a failed fetch reports.
 */
package com.quamenix.apps.mobile.android.Dynomaster.weather;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlHandler extends DefaultHandler {
    
    /**
     * The first condition element sets this even when it has no data attribute, so it can be true
     * while condition is null.
     */
    private boolean conditionFound;
    private String condition;
    private int tempF;
    private int tempC;
    private String humidity;
    private String windCondition;
    
    public WeatherXmlHandler() {
        conditionFound = false;
    }
    
    public final boolean isConditionFound() {
        return conditionFound;
    }

    public final String getCondition() {
        return condition;
    }
    
    public final int getTempC() {
        return tempC;
    }

    public final String getHumidity() {
        return humidity;
    }

    public final String getWindCondition() {
        return windCondition;
    }

    @Override
    public final void startElement(final String uri, final String element, final String qName, final Attributes attributes) {
        // check for the first getting of the condition
        if (! conditionFound && element.equals("condition")) {
            // Once this is true, later condition elements fall through to the other branches,
            // match none of them and are ignored.
            conditionFound = true;
            
            // get the actual conditions used for matching
            final String foundCondition = attributes.getValue("data");
            
            if (foundCondition != null) {
                condition = foundCondition;
            }
        
        } else if (element.equals("temp_f")) {
         // read the data attribute
            final String foundCondition = attributes.getValue("data");
            
            if (foundCondition != null) {
                try {
                    // A non-numeric value leaves the previous reading in place, which is 0 if
                    // there was none; the temp_c branch below works the same way.
                    tempF = Integer.parseInt(foundCondition);
                    
                } catch (Exception e) {
                    
                }
            }
            
        } else if (element.equals("temp_c")) {
         // read the data attribute
            final String foundCondition = attributes.getValue("data");
            
            if (foundCondition != null) {
                try {
                    tempC = Integer.parseInt(foundCondition);
                    
                } catch (Exception e) {
                    
                }
            }
            
        } else if (element.equals("humidity")) {
         // read the data attribute
            final String foundCondition = attributes.getValue("data");
            
            if (foundCondition != null) {
                // Keeps the text after the first colon, so "Humidity: 58%" becomes "58%"; with no
                // colon, indexOf gives -1 and the whole value is kept, trimmed.
                humidity = foundCondition.substring(foundCondition.indexOf(':') + 1).trim();
            }
            
        } else if (element.equals("wind_condition")) {
         // read the data attribute
            final String foundCondition = attributes.getValue("data");
            
            if (foundCondition != null) {
                // Uses the same colon rule as humidity, so text before the first colon is dropped.
                windCondition = foundCondition.substring(foundCondition.indexOf(':') + 1).trim();
            }
        }
    }
}
