// Stand-in for the Deezer Android SDK, which is not served: a streaming player (a device) that plays nothing.
// It looks the track's duration up in the catalogue through the API, then moves its PlayerState,
// reports progress every interval on the main thread, and PLAYBACK_COMPLETED at the track's end.
package com.deezer.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.network.request.event.RequestListener;
import com.deezer.sdk.player.event.OnBufferErrorListener;
import com.deezer.sdk.player.event.OnBufferProgressListener;
import com.deezer.sdk.player.event.OnBufferStateChangeListener;
import com.deezer.sdk.player.event.OnPlayerErrorListener;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.OnPlayerStateChangeListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TrackPlayer {

	private final DeezerConnect connect;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> listeners = new ArrayList<>();
	private PlayerState state = PlayerState.STARTED;
	private long trackId = -1, duration, position;
	private long interval = 1000;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			position = Math.min(duration, position + interval);
			progress();
			if (position >= duration) {
				setState(PlayerState.PLAYBACK_COMPLETED);
			} else {
				handler.postDelayed(this, interval);
			}
		}
	};

	/**
	 * In this stub the application and network checker are ignored and nothing is ever thrown,
	 * while the SDK's player uses the checker to decide which networks it may stream over.
	 */
	public TrackPlayer(Application application, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker)
			throws OAuthException, TooManyPlayersExceptions, DeezerError {
		this.connect = connect;
	}

	public PlayerState getPlayerState() {
		return state;
	}

	public long getTrackDuration() {
		return duration;
	}

	public long getPosition() {
		return position;
	}

	public void playTrack(final long id) {
		handler.removeCallbacks(tick);
		trackId = id;
		position = 0;
		duration = 0;
		setState(PlayerState.WAITING_FOR_DATA);
		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(id);
		new AsyncDeezerTask(connect, new RequestListener() {
			@Override
			public void onComplete(String response, Object requestId) {
				if (trackId != (Long) requestId || state != PlayerState.WAITING_FOR_DATA) return;
				duration = JsonParser.parseString(response).getAsJsonObject().get("duration").getAsLong() * 1000;
				for (Object l : listeners) if (l instanceof OnBufferProgressListener) ((OnBufferProgressListener) l).onBufferProgress(100);
				setState(PlayerState.PLAYING);
				handler.postDelayed(tick, interval);
			}

			@Override
			public void onException(Exception e, Object requestId) {
				setState(PlayerState.STOPPED);
				for (Object l : listeners) if (l instanceof OnPlayerErrorListener) ((OnPlayerErrorListener) l).onPlayerError(e, 0);
			}
		}).execute(request);
	}

	public void play() {
		if (state == PlayerState.PAUSED) {
			setState(PlayerState.PLAYING);
			handler.postDelayed(tick, interval);
		}
	}

	public void pause() {
		if (state == PlayerState.PLAYING) {
			handler.removeCallbacks(tick);
			setState(PlayerState.PAUSED);
		}
	}

	public void stop() {
		handler.removeCallbacks(tick);
		position = 0;
		setState(PlayerState.STOPPED);
	}

	public void seek(long ms) {
		position = Math.max(0, Math.min(duration, ms));
		progress();
	}

	public void release() {
		stop();
		listeners.clear();
	}

	public void setPlayerProgressInterval(long ms) {
		interval = ms;
	}

	private void setState(PlayerState newState) {
		state = newState;
		for (Object l : new ArrayList<>(listeners)) if (l instanceof OnPlayerStateChangeListener) ((OnPlayerStateChangeListener) l).onPlayerStateChange(newState, position);
	}

	private void progress() {
		for (Object l : listeners) if (l instanceof OnPlayerProgressListener) ((OnPlayerProgressListener) l).onPlayerProgress(position);
	}

	private void add(Object l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public void addOnBufferErrorListener(OnBufferErrorListener l) {
		add(l);
	}

	public void addOnBufferStateChangeListener(OnBufferStateChangeListener l) {
		add(l);
	}

	public void addOnBufferProgressListener(OnBufferProgressListener l) {
		add(l);
	}

	public void addOnPlayerErrorListener(OnPlayerErrorListener l) {
		add(l);
	}

	public void addOnPlayerStateChangeListener(OnPlayerStateChangeListener l) {
		add(l);
	}

	public void addOnPlayerProgressListener(OnPlayerProgressListener l) {
		add(l);
	}
}
