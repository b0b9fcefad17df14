// Stand-in for the Deezer Android SDK, which is not served: the connection to Deezer's API, holding the
// session's access token. authorize() stands in for the sign-in service: it completes at once.
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.network.connect.event.DialogListener;

import java.util.UUID;

public class DeezerConnect {

	String accessToken;

	public DeezerConnect(String appId) {
	}

	public DeezerConnect(Context context, String appId) {
	}

	public void setAccessToken(Context context, String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "standin-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void logout(Context context) {
		accessToken = null;
	}
}
