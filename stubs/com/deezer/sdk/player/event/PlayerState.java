// Stand-in for the Deezer Android SDK, which is not served.
package com.deezer.sdk.player.event;

public enum PlayerState {
	STARTED, INITIALIZING, WAITING_FOR_DATA, PLAYING, PAUSED, STOPPED, PLAYBACK_COMPLETED
}
