// Stand-in for the Deezer Android SDK, which is not served: keeps the session's token in the app's preferences.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.preference.PreferenceManager;

public class SessionStore {

	private static final String KEY = "deezer_session_token";

	public boolean save(DeezerConnect connect, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, connect.accessToken).commit();
	}

	/** Loads a saved session into the connection; false when there is none. */
	public boolean restore(DeezerConnect connect, Context context) {
		String token = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
		if (token == null) return false;
		connect.accessToken = token;
		return true;
	}

	public void clear(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY).commit();
	}
}
