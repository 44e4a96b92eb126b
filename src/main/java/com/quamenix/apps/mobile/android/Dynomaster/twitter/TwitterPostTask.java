package com.quamenix.apps.mobile.android.Dynomaster.twitter;

import java.util.LinkedList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

/**
 * send a message - thread
 * 
 */
final class TwitterPostTask extends Thread {

    /** client to manage */
    private TwitterClient client;

    /** message to tweet */
    private String status;

    /**
     * constructor
     * @param client TwitterClient to manage 
     * @param currentStatus text to send
     */
    public TwitterPostTask(TwitterClient client,
            String currentStatus) {
        super();
        this.client = client;
        status = currentStatus;
    }

    /**
     * run method
     */
    public final void run() {
        try {
            HttpPost post =
                new HttpPost("https://twitter.com/statuses/update.json");

            LinkedList parameters = new LinkedList();
            StringBuffer statusBuffer =new StringBuffer(status);
            // The status always ends with a space. With a suffix there are two spaces before it:
            // "hi" and "#x" give "hi  #x".
            statusBuffer.append(" ");
            if (client.suffix != null && client.suffix.trim().length() != 0) {
                statusBuffer.append(" ");
                statusBuffer.append(client.suffix);
            }
            parameters.add(new BasicNameValuePair("status", statusBuffer.toString()));
            if (client.source != null) {
                parameters.add(new BasicNameValuePair("source", client.source));
            }

            post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            // Signing happens after the entity is set, so the signer sees the final form body.
            client.signer.sign(post);
            
            // BasicResponseHandler throws for a status of 300 or above, so such responses take the
            // catch path.
            client.httpClient.execute(post, new BasicResponseHandler());
            client.fireTwitterEvent(true);
        } catch (Exception e) {
            // Listeners are told the post failed. The exception itself is not passed on.
            client.fireTwitterEvent(false);
        }
        
    }
}
