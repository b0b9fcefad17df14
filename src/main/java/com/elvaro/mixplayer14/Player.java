/*
 * Drives the main playback screen by messaging the playback service: it binds in onCreate,
 * registers its own Messenger once connected, then sends play, pause, seek, repeat and shuffle
 * commands and redraws the progress bar, times and mode buttons from the DURATION and PLAYING
 * replies. The cover strip is built once in onCreate, with one placeholder cover per track of the
 * current list and a width taken from the screen. Static fields let other code reach the current
 * Player and ask whether one is running; onDestroy clears them only for that current instance.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.elvaro.database.PlaylistBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.services.MyService;
import com.elvaro.subclassAndoid.CustomHorizontalScrollView;

import java.util.ArrayList;

/**
 * Main screen: the covers of the current list (a swipe changes the track), the title and artist,
 * the elapsed and total time, and the playback controls sent to the service.
 */
public class Player extends DeezBaseActivityPlayer {

	/**
	 * Set to the newest Player in onCreate and compared against in onDestroy.
	 */
	public static Activity MainActivity1;
	// CoversFetcher stops when destroy becomes true
	public static boolean destroy = false;
	public static DeezerConnect deezerConnect = new DeezerConnect(MenuHepler.SAMPLE_APP_ID);
	private static boolean isRunning = false;

	MiniplayerHelper miniPlayer;
	CustomHorizontalScrollView covers;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private SeekBar songProgressBar;
	private ImageButton btnPlay;
	private ImageButton btnRepeat;
	private ImageButton btnShuffle;
	/**
	 * 1 while the service reports playback, else 0; it decides whether the play button sends PAUSE
	 * or PLAY.
	 */
	private int playing = 0;
	private int isRepeat = 0;
	private int isShuffle = 0;

	public static boolean isRunning() {
		return isRunning;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MainActivity1 = this;
		// Cleared here so that a flag left by an earlier Player does not stop cover fetching for
		// this one.
		destroy = false;
		isRunning = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		// The title, artist and cover of the current track (Minititre, MiniArtist, MiniImage) are
		// kept up to date by MiniplayerHelper, which also serves the context menu.
		miniPlayer = new MiniplayerHelper(this);

		menu = new MenuHepler(getApplicationContext(), this, -1, -1, this);
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();

		bmenu = (ImageButton) findViewById(R.id.MENU);
		registerForContextMenu(bmenu);
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved colour the default 0 is fully transparent.
		findViewById(R.id.player_footer_bg).setBackgroundColor(app_preferences.getInt("color_interne", 0));

		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		// These saved modes serve only the first draw; each DURATION message from the service
		// replaces them.
		isRepeat = app_preferences.getInt("isRepeat", 0);
		isShuffle = app_preferences.getInt("isShuffle", 0);
		showModes();

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before the first PLAYING reply playing is still 0, so a tap sends PLAY.
				sendMessage(playing == 1 ? MyService.PAUSE : MyService.PLAY, 0);
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendPlayNextSong();
			}
		});
		findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendPlayPreviousSong();
			}
		});
		// Repeat: 0 none, 1 the whole list, 2 the current track
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cycles 0, 1, 2, 0; the button is redrawn at once instead of waiting for the
				// service.
				isRepeat = (isRepeat + 1) % 3;
				sendMessage(MyService.REPEAT, isRepeat);
				showModes();
			}
		});
		btnShuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between 0 and 1.
				isShuffle = 1 - isShuffle;
				sendMessage(MyService.SHUFFLE, isShuffle);
				showModes();
			}
		});
		songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final position is sent when the finger lifts, so dragging does not send
				// a seek per step; progress is in the same milliseconds as the max set from
				// duratotal.
				sendMessage(MyService.SEEK, seekBar.getProgress());
			}
		});

		// One cover per track of the current list (the library, or the mixlist PlaylisteEncours)
		String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
		int size;
		if (PlaylisteEncours == null) {
			songList.open();
			size = songList.size();
		} else {
			PlaylistBDD playlist = new PlaylistBDD(this, PlaylisteEncours);
			playlist.open();
			size = playlist.sizePlaylist();
			playlist.close();
		}
		// A negative saved index is raised to 0.
		int index = Math.max(app_preferences.getInt("currentSongIndex", 0), 0);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Outside portrait each cover takes half the screen width, e.g. 1280 px gives 640 px
		// covers, so two show at once.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) width = width / 2;
		ArrayList<RelativeLayout> items = new ArrayList<RelativeLayout>();
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < size; i++) {
			RelativeLayout item = new RelativeLayout(this);
			item.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageView cover = new ImageView(this);
			cover.setImageResource(R.drawable.no_image_big);
			item.addView(cover, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			items.add(item);
			images.add(cover);
		}
		// The start item is the index capped at size - 1, and at 0 for an empty list: size 5 with
		// saved index 9 gives item 4.
		covers = new CustomHorizontalScrollView(this, null, 0, Math.min(index, Math.max(size - 1, 0)));
		covers.setFeatureItems(items, images, true);
		((ViewGroup) findViewById(R.id.mygallery)).addView(covers);
		// The offset is in pixels, index times cover width, e.g. 3 x 640 = 1920.
		covers.scrollWhenAvailable(index * width);

		doBindService();
	}

	// The buttons show the current repeat and shuffle modes
	private void showModes() {
		btnRepeat.setImageResource(isRepeat == 0 ? R.drawable.img_btn_repeat : isRepeat == 1 ? R.drawable.img_btn_repeat_pressed : R.drawable.img_btn_repeat_pressed2);
		btnShuffle.setImageResource(isShuffle == 1 ? R.drawable.img_btn_shuffle_pressed : R.drawable.img_btn_shuffle);
	}

	/** Time as minutes:seconds, or hours:minutes:seconds. */
	static String milliSecondsToTimer(long milliseconds) {
		// Truncates to whole seconds: 3 725 400 ms is 3725 s, shown as 1:02:05, and 65 000 ms is
		// shown as 1:05.
		long seconds = milliseconds / 1000;
		if (seconds >= 3600) {
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Handler of incoming messages from the service.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyService.DURATION:
				Bundle d = msg.getData();
				long total = d.getLong("duratotal");
				long current = d.getLong("duracourent");
				// Duration and position are narrowed to int, which holds about 24 days of
				// milliseconds.
				songProgressBar.setMax((int) total);
				songProgressBar.setProgress((int) current);
				songCurrentDurationLabel.setText(milliSecondsToTimer(current));
				songTotalDurationLabel.setText(milliSecondsToTimer(total));
				// The service's modes replace the local ones, so the buttons end up showing the
				// service's state even after local clicks.
				isRepeat = d.getInt("isRepeat");
				isShuffle = d.getInt("isShuffle");
				showModes();
				break;
			case MyService.PLAYING:
				playing = msg.arg1;
				btnPlay.setImageResource(playing == 1 ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Set as replyTo on each outgoing message, which tells the service where to send DURATION and
	 * PLAYING.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			// Registers mMessenger with the service to receive the playback state
			sendMessage(MyService.MSG_REGISTER_CLIENT, 0);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	public void doBindService() {
		bindService(new Intent(this, MyService.class), mConnection, Context.BIND_AUTO_CREATE);
		// mIsBound turns true as soon as the bind is requested, but messages still wait for
		// mService, which is set only on connection.
		mIsBound = true;
	}

	@Override
	public void doUnbindService() {
		if (mIsBound) {
			// Unregistering comes before unbinding, while the connection can still carry the
			// message.
			sendMessage(MyService.MSG_UNREGISTER_CLIENT, 0);
			unbindService(mConnection);
			mIsBound = false;
		}
		// The mini player's binding is released here whether or not this screen was bound.
		miniPlayer.doUnbindService();
	}

	// Sends a message to the service; it is lost while the service is not connected
	private void sendMessage(int what, int arg1) {
		sendMessage(Message.obtain(null, what, arg1, 0));
	}

	private void sendMessage(Message msg) {
		if (mIsBound && mService != null) {
			try {
				msg.replyTo = mMessenger;
				// A RemoteException drops the message without any retry.
				mService.send(msg);
			} catch (RemoteException e) {
			}
		}
	}

	public void sendPlayNextSong() {
		sendMessage(MyService.PLAYNEXTSONG, 0);
	}

	public void sendPlayPreviousSong() {
		sendMessage(MyService.PLAYPREVIOUSSONG, 0);
	}

	public void sendrefreshDeezer() {
		sendMessage(MyService.REFRESHDEEZE, 0);
	}

	public void sendSongXToPlayInPlaylistP(int X, String Playlist) {
		Bundle d = new Bundle();
		d.putInt("song", X);
		d.putString("Playlist", Playlist);
		// The track number and list name travel in the data Bundle under the keys song and
		// Playlist.
		Message msg = Message.obtain(null, MyService.MSG_PLAY_SONG_IN_PLAYLIST);
		msg.setData(d);
		sendMessage(msg);
		// A new Player shows the covers of the new list
		finish();
		startActivity(new Intent(this, Player.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		miniPlayer.onCreateContextMenu(menu, v, menuInfo, null, null);
		miniPlayer.contextMenuVide = false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		miniPlayer.onContextItemSelected(item, null, null, null);
		// Returning false lets the normal menu handling go on after the helper has acted on the
		// item.
		return false;
	}

	public void click(View v) {
		menu.menu.toggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		miniPlayer.doBindService();
		// Closes the side menu if it was left open when the screen was last left.
		if (menu.menu.isMenuShowing()) {
			menu.menu.toggle();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// A failure while unbinding the mini player is logged instead of ending onStop with an
			// exception.
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the Player that is still the current one clears the flags: after sign-in, the old
		// one is destroyed after the new one was created.
		if (MainActivity1 == this) {
			destroy = true;
			isRunning = false;
		}
		// Releases the base receiver and both service bindings; mIsBound stops this screen's own
		// binding from being released twice.
		unRegisterBaseActivityReceiver();
		doUnbindService();
	}
}
