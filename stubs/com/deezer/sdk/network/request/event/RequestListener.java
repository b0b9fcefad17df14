// Stand-in for the Deezer Android SDK, which is not served: what a request reports.
package com.deezer.sdk.network.request.event;

public interface RequestListener {
	void onComplete(String response, Object requestId);

	void onException(Exception e, Object requestId);
}
