package com.elvaro.mixplayer14;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.elvaro.helpers.MenuHepler;

/**
 * Base of the Deezer screens: that of the local lists (menu, bmenu, container, closing on
 * FINISH_ALL) plus the screen's Deezer connection and the display of request errors.
 */
public class DeezBaseActivity extends IntActivityListBase {

	DeezerConnect deezerConnect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deezerConnect = new DeezerConnect(this, MenuHepler.SAMPLE_APP_ID);
		deezerConnect.setAccessToken(this, PreferenceManager.getDefaultSharedPreferences(this).getString("access_token", null));
	}

	/**
	 * Handle a request or parsing error. Display an error message to the user.
	 */
	protected void handleError(final Exception exception) {
		Toast.makeText(this, R.string.download_error, Toast.LENGTH_LONG).show();
		Log.e("DeezBaseActivity", "Exception during a query to Deezer services. ", exception);
	}

	// After a failed request, a new connection restores the saved session
	protected void reconnectToDeezer() {
		deezerConnect = new DeezerConnect(this, MenuHepler.SAMPLE_APP_ID);
		new SessionStore().restore(deezerConnect, this);
	}

	public void click(View v) {
		menu.menu.toggle();
	}
}
