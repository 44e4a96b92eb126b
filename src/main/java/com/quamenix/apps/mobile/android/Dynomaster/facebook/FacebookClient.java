/*
 * Wraps one HttpClient for the Facebook Graph OAuth exchange and for posting messages.
 * fetchAccessToken or setAccessToken stores the token. postMessage then hands this instance to a
 * PostMessageThread, which reads accessToken, extraMessage and httpClient directly when it runs,
 * so those must be set before posting. getAuthorizeUrl builds the page address that yields the
 * code fetchAccessToken exchanges. The loggedIn flag is only stored and returned here.
 */
package com.quamenix.apps.mobile.android.Dynomaster.facebook;

import graph.api.oauth.AccessTokenException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class FacebookClient
{
   /**
    * Left unchanged when a fetch fails; PostMessageThread URL-decodes it before sending.
    */
   String accessToken;
   private boolean loggedIn;
   private ArrayList queue;
   HttpClient httpClient;
   private String appId;
   /**
    * Appended to each posted message by PostMessageThread when it is not blank.
    */
   String extraMessage;

   public FacebookClient(String _appId)
   {
      loggedIn = false;
      queue = new ArrayList();
      appId = _appId;
      HttpParams params = new BasicHttpParams();
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
      HttpProtocolParams.setUseExpectContinue(params, false);
      HttpConnectionParams.setTcpNoDelay(params, true);
      HttpConnectionParams.setSocketBufferSize(params, 8192);
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", PlainSocketFactory
            .getSocketFactory(), 80));
      schemeRegistry.register(new Scheme("https", SSLSocketFactory
            .getSocketFactory(), 443));
      // A thread-safe manager lets several posting threads and the token fetch use httpClient at
      // the same time.
      ClientConnectionManager manager = new ThreadSafeClientConnManager(
            params, schemeRegistry);
      httpClient = new DefaultHttpClient(manager, params);
   }

   /**
    * The arguments are concatenated into the query string exactly as given.
    */
   public final String fetchAccessToken(String code, String clientSecret, String redirectUri) throws Exception
   {
         String url = 
       		  "https://graph.facebook.com/oauth/access_token?" +
              "client_id=" + appId +
              "&redirect_uri=" + redirectUri +
              "&client_secret=" + clientSecret +
              "&code=" + code;
         
         HttpGet request = new HttpGet(url);         
         HttpResponse response = httpClient.execute(request);
         BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
         String line;
         // Only the first line of the body is read; the reader is closed even if reading throws.
         try
         {
            line = rd.readLine();
         }
         finally
         {
            rd.close();
         }
         
         // A null line (empty body) or one without the marker raises AccessTokenException carrying
         // the raw line.
         if (line == null || line.indexOf("access_token=") < 0)
           throw new AccessTokenException("Access token not returned.", line);

         // Keeps everything after the first '=', so a line "access_token=T" yields "T".
         accessToken = line.substring(line.indexOf("=") + 1);
         return accessToken;
   }

   public final void setAccessToken(String token)
   {
      accessToken = token;
   }

   public final void setLoggedIn(boolean value)
   {
      loggedIn = value;
   }

   public final boolean isLoggedIn()
   {
      return loggedIn;
   }

   public final void processQueue()
   {
      for (Iterator iterator = queue.iterator(); iterator.hasNext();)
    	  iterator.next();
   }

   public final void setExtraMessage(String value)
   {
      extraMessage = value;
   }

   public final void postMessage(String value)
   {
      // Returns at once; the post runs on a new thread and its outcome is not reported back.
      PostMessageThread thread = new PostMessageThread(this, value);
      thread.start();
   }

   public final String getAuthorizeUrl(String redirect)
   {
      return "https://graph.facebook.com/oauth/authorize?client_id=" + appId +
             "&display=page" + 
             "&redirect_uri=" + redirect + 
             "&scope=offline_access,publish_stream";            
   }
}
