// Stand-in for the Deezer Android SDK, which is not served: an error object in an API reply.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {
	public DeezerError(String message) {
		super(message);
	}
}
