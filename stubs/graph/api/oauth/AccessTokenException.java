/*
 * Stand-in for graph.api.oauth.AccessTokenException, the one class of that Facebook Graph library
 * the app names (FacebookClient.fetchAccessToken throws it when no access token comes back).
 */
package graph.api.oauth;

public class AccessTokenException extends Exception {

	public AccessTokenException(String message, String response) {
		super(message + " " + response);
	}
}
