// Stand-in for the Deezer Android SDK, which is not served: what the sign-in reports.
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onCancel();

	void onException(Exception e);
}
