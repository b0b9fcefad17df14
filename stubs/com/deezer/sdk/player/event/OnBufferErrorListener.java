// Stand-in for the Deezer Android SDK, which is not served.
package com.deezer.sdk.player.event;

public interface OnBufferErrorListener {
	void onBufferError(Exception e, double percent);
}
