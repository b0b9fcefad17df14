// Stand-in for the Deezer Android SDK, which is not served: one call to Deezer's API (a path, its parameters, GET or POST).
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequest {

	final String path;
	final Bundle params;
	final String method;
	Object id;

	public DeezerRequest(String path) {
		this(path, new Bundle(), "GET");
	}

	public DeezerRequest(String path, Bundle params) {
		this(path, params, "GET");
	}

	public DeezerRequest(String path, Bundle params, String method) {
		this.path = path;
		this.params = params;
		this.method = method;
	}

	public void setId(Object id) {
		this.id = id;
	}
}
