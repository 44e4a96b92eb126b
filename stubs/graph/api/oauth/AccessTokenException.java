/*
 * Stand-in for the one class of the Graph API OAuth library that the code names (no registry
 * serves that library): the failure FacebookClient.fetchAccessToken throws when the answer holds
 * no access token, with the line it read.
 */
package graph.api.oauth;

public class AccessTokenException extends Exception {

	public AccessTokenException(String message, String response) {
		super(message + " " + response);
	}
}
