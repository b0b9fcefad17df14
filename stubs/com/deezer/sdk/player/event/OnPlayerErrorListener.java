// Stand-in for the Deezer Android SDK, which is not served.
package com.deezer.sdk.player.event;

public interface OnPlayerErrorListener {
	void onPlayerError(Exception e, long timePosition);
}
