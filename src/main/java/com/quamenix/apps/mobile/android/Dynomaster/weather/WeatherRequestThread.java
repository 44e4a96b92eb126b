package com.quamenix.apps.mobile.android.Dynomaster.weather;

import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class WeatherRequestThread extends Thread {
    
    private double latitude;
    private double longitude;
    private WeatherFetcher fetcher;
    
    public WeatherRequestThread(final WeatherFetcher fetcher, final double latitude, final double longitude) {
        super();
        
        this.fetcher = fetcher;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    @Override
    public final void run() {
        try {
         // build the request URL from the coordinates with their decimal points removed
            final StringBuffer urlBuffer = new StringBuffer("http://www.google.com/ig/api?weather=,,,");
            final StringBuffer lat = new StringBuffer(DateFormats.coordinateFormat().format(Double.valueOf(latitude)));
            final StringBuffer lon = new StringBuffer(DateFormats.coordinateFormat().format(Double.valueOf(longitude)));
            
            final StringBuffer urlString = urlBuffer.append(lat.deleteCharAt(lat.indexOf("."))).append(",").append(lon.deleteCharAt(lon.indexOf(".")));
            
            final URL url = new URL(urlString.toString());
            
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // WeatherXmlHandler matches on the local name, which only a namespace-aware parser reports.
            spf.setNamespaceAware(true);
            final SAXParser sp = spf.newSAXParser();
            
            final XMLReader xr = sp.getXMLReader();
            // never resolve external entities from the remote document
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(final String publicId, final String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            final WeatherXmlHandler weatherXmlHandler = new WeatherXmlHandler();
            xr.setContentHandler(weatherXmlHandler);
            final InputStream in = url.openStream();
            try {
                xr.parse(new InputSource(in));
            } finally {
                in.close();
            }
            
            fetcher.notifyListeners(weatherXmlHandler);
            
        // on any failure, retry a limited number of times
        } catch (Exception e) {
            if (fetcher.retryCount < 10) {
             // increment the failure count and retry
                fetcher.retryCount++;
                
             // sleep for 10 seconds
                try {
                    Thread.sleep(1000 * 10);
                } catch (Exception exception) {
                    
                }
                
                fetcher.fetch(latitude, longitude);
                
            // once the retries are used up, notify listeners with an empty result
            } else {
                fetcher.notifyListeners(new WeatherXmlHandler());
            }
        }
    }
}
