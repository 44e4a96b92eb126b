/*
 * Posts one message to the current user's feed on its own thread, using the token, extra text and
 * HttpClient of the FacebookClient that started it. Those fields are read when run executes, not
 * when the thread is built. Both success and any exception end in client.processQueue, and the
 * response is not examined.
 */
package com.quamenix.apps.mobile.android.Dynomaster.facebook;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

final class PostMessageThread extends Thread
{
   private FacebookClient client;
   private String message;

   public PostMessageThread(FacebookClient facebookClient, String _message)
   {
      super();
      client = facebookClient;
      message = _message;
   }

   @Override
   public final void run()
   {
      try
      {
         String url = "https://graph.facebook.com/me/feed";
   
         // build message
         StringBuffer sb = new StringBuffer(message);
         sb.append(" ");
         // With message "Hi" and extra text "Go" the body is "Hi  Go"; with null or blank extra
         // text it is "Hi ".
         if (client.extraMessage != null && client.extraMessage.trim().length() != 0)
         {
            sb.append(" ");
            sb.append(client.extraMessage);
         }
   
         // send post
         HttpPost method = new HttpPost(url);
         List params = new ArrayList(4);
         // Decoding first keeps an already escaped token from being escaped twice when the form
         // entity encodes it.
         params.add(new BasicNameValuePair("access_token", URLDecoder
               .decode(client.accessToken)));
         params.add(new BasicNameValuePair("message", sb.toString()));
         UrlEncodedFormEntity urlEncodedFormEntity =
            new UrlEncodedFormEntity(params);
         method.setEntity(urlEncodedFormEntity);
   
         client.httpClient.execute(method);
         client.processQueue();
      }
      catch(Exception x)
      {
          client.processQueue();
      }
   }
}
