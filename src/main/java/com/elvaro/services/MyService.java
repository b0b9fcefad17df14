/*
 * Plays local files through an Android MediaPlayer and streamed tracks through a Deezer
 * TrackPlayer. It takes commands from bound clients via Messenger messages, and from notification
 * buttons, widgets, calls, headset plugs and audio focus via receivers and listeners. Each play
 * saves the playlist name and song index in the default SharedPreferences, and next, previous and
 * resume read them back from there. A one-second Timer pushes play state to registered clients and
 * runs the sleep timer. Chained Deezer lookups walk the playlists to cache cover images, then
 * clear cached images that are not kept.
 */
package com.elvaro.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.adictostutoriales.util.Search;
import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.database.SongsSynchronizer;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.Utilities;
import com.elvaro.helpers.Utils;
import com.elvaro.helpers.WidgetsHelperAll;
import com.elvaro.mixplayer14.Player;
import com.elvaro.mixplayer14.R;
import com.elvaro.mixplayer14.RemoteControlClientReceiver;
import com.elvaro.mixplayer14.WidgetProvider;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.data.User;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.network.request.event.RequestListener;
import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.event.BufferState;
import com.deezer.sdk.player.event.OnBufferErrorListener;
import com.deezer.sdk.player.event.OnBufferProgressListener;
import com.deezer.sdk.player.event.OnBufferStateChangeListener;
import com.deezer.sdk.player.event.OnPlayerErrorListener;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.OnPlayerStateChangeListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

/**
 * Serves as MediaPlayer completion, error and prepared listener and as an audio focus listener.
 * The requestAudioFocus and abandonAudioFocus calls in this class pass afChangeListener, built in
 * onCreate, rather than this object.
 */
@SuppressLint("NewApi")
public class MyService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener ,AudioManager.OnAudioFocusChangeListener  {

	// Constant and variables
	// for song info
	private static final String SWITCH_EVENT1 = MyService.SAMPLE_APP_ID+"jljkljs1"; 
	/**
	 * With SWITCH_EVENT1 above, these are the actions of the four notification buttons (previous,
	 * play/pause, next, stop). showNotification registers one receiver per action and builds the
	 * broadcast PendingIntents from the same strings, so the four values must stay distinct.
	 */
	private static final String SWITCH_EVENT2 = MyService.SAMPLE_APP_ID+"jljkljs2";
	private static final String SWITCH_EVENT3 = MyService.SAMPLE_APP_ID+"jljkljs3";
	private static final String SWITCH_EVENT4 = MyService.SAMPLE_APP_ID+"jljkljs4";
	/**
	 * Broadcast by the stop button receiver just before the service stops itself.
	 */
	String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION="com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	private NotificationManager nm;
	/**
	 * Player last drawn in the notification, 0 for the MediaPlayer and 1 for Deezer;
	 * PlayPauseClick redraws with this value.
	 */
	private int typenotification;
	/**
	 * Compact layout, and on the next line the expanded one, both recreated on every
	 * showNotification call.
	 */
	private RemoteViews remoteViews;
	private RemoteViews remoteViewsBig;
	/**
	 * Playlist currently opened by the image walk; the walk closes it when it moves past its last
	 * song.
	 */
	private PlaylistBDD playlisBddownLoadAllImages;

	/**
	 * Redraws the home screen widgets for UpdateWidgets and for the play/pause widget receiver.
	 */
	private WidgetsHelperAll WidgetHelpall;

	// Intent keys 
	public static final int MSG_REGISTER_CLIENT = 111116661;
	/**
	 * Message what codes. Most are commands handled by IncomingHandler; PLAYING, DURATION,
	 * SONG_PATH, WAITING_FOR_DATA and LOGOUT are also what sendMessageToUI sends back to clients.
	 */
	public static final int MSG_UNREGISTER_CLIENT = 111116662;
	/**
	 * MSG_PLAY_SONG carries the library index in arg1.
	 */
	public static final int MSG_PLAY_SONG = 111116663;
	public static final int MSG_SET_STRING_VALUE = 111116664;
	public static final int PAUSE = 111116665;
	public static final int PLAYING = 111116666;
	public static final int PLAY = 111116667;
	public static final int DURATION = 111116668;
	/**
	 * arg1 is 0 for no repeat, 1 for repeat all and 2 for repeat one, as read back in onCreate.
	 */
	public static final int REPEAT = 111116669;
	/**
	 * arg1 is the target position, passed unchanged to both MediaPlayer.seekTo and the Deezer
	 * player's seek.
	 */
	public static final int SEEK = 1111166611;
	/**
	 * Outgoing only: the data bundle holds "songpath", and for a Deezer track also
	 * "ActualDeezerSong".
	 */
	public static final int SONG_PATH = 1111166612;
	/**
	 * arg1 is 0 for off and 1 for on.
	 */
	public static final int SHUFFLE = 1111166610;
	public static final int PLAYNEXTSONG = 1111166613;
	public static final int PLAYPREVIOUSSONG = 1111166614;
	/**
	 * The data bundle holds "song", the index in the playlist, and "Playlist", its name.
	 */
	public static final int MSG_PLAY_SONG_IN_PLAYLIST = 787642141;
	/**
	 * The data bundle holds "Id", the Deezer track id to look up and play.
	 */
	public static final int DEEZER = 222454211;
	/**
	 * Outgoing: arg1 is 1 while a Deezer track is loading or a lookup is pending, and 0 otherwise.
	 */
	public static final int WAITING_FOR_DATA = 111549637;
	public static final int REFRESHDEEZE = 222887711;
	/**
	 * DOWNLOADIMAGES takes the track id under "Id"; DOWNLOADIMAGESPLST takes the playlist name
	 * under the key "Plyalist".
	 */
	public static final int DOWNLOADIMAGES = 222887712;
	public static final int DOWNLOADIMAGESPLST = 222887713;
	/**
	 * Start and stop the sleep timer counted down by onTimerTick.
	 */
	public static final int START_MINUTERIE = 222887714;
	public static final int STOP_MINUTERIE = 222887715;
	public static final int MSG_DOWNLOAD_ARTISTS_ART = 222887716;
	/**
	 * Once received, every later push to clients starts with a LOGOUT message whose arg1 is 1.
	 */
	public static final int LOGOUT = 787642142;
	/**
	 * Runs synchronizebiblio on the handler's thread.
	 */
	public static final int SYNCRONIZE_BIBIO = 1111166615;


	/**
	 * Passed to DeezerConnect in onCreate and used as the prefix of the notification button
	 * actions.
	 */
	public static final String SAMPLE_APP_ID="YOUR_DEEZER_APP_ID";

	/**
	 * True once the four notification button receivers are registered, so the next
	 * showNotification and onDestroy unregister them first. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	boolean registerReceiver = false;

	// Deezer sharred
	private RequestListener trackLookupRequestHandler = new TrackLookupRequestHandler();
	/**
	 * Listeners for Deezer requests. The plain ones serve playback and the notification; the SUIV
	 * ones serve the cover image downloads.
	 */
	private RequestListener albumSearchRequestHandlerSUIV = new AlbumRequestHandlerSUIV();
	private RequestListener trackSearchRequestHandler = new TrackSearchRequestHandler();

	/**
	 * Track ids whose cached SMALL_ and BIG_ images clearImagesCache must keep. It compares them
	 * with the part of a file name after the first underscore.
	 */
	ArrayList<String> ImageDeezKeepCache = new ArrayList<String>();
	/** The track whose image lookup the playlist image walk waits for; other lookups leave the walk alone. */
	String walkLookup = null;

	// File Cache
	FileCache3 fileCache3 ;

	// Media Player
	public MediaPlayer mp =null;


	// Deezer state
	PlayerState statecourant;

	// AudioManger
	private AudioManager audioManger;

	private Object newResult;

	// Timer variables
	private Timer timer = new Timer();
	/**
	 * Incremented by incrementby on each tick and handed to sendMessageToUI.
	 */
	private int counter = 0;
	private int incrementby = 1;

	// Song database
	SongsBDD songList;
	private SongsSynchronizer songManager;

	// Audio Focus
	private AudioManager.OnAudioFocusChangeListener afChangeListener;

	/**
	 * Created on the thread that builds the service. Runnables posted to it, such as updateItems
	 * from the artist download thread, run there and can show a Toast.
	 */
	final Handler handler = new Handler();

	// RemoteViews setting
	private RemoteControlClient mRemoteControlClient =null;

	public static long mHeadsetDownTime = 0;
	public static long mHeadsetUpTime = 0;
	public static boolean DOUBLE_CLICK = false;
	public static final long DOUBLE_CLICK_DELAY = 500;

	private RequestListener albumSearchRequestHandler = new AlbumRequestHandler();
	private RequestListener userSearchRequestHandler = new UserRequestHandler();
	private RequestListener trackLookupRequestHandlerSUIV = new TrackLookupRequestHandlerSUIV();

	// Broadcaster for variables to activity
	ArrayList<Messenger> mClients = new ArrayList<Messenger>(); // Keeps track of all current registered clients.
	int mValue = 0; // Holds last value set by a client.

	//for notif
	private String PathNotif;


	//for player control
	private int currentSongIndex = -1;
	/**
	 * currentSongIndex above indexes songList or playlisBdd depending on Playlist_encours, and is
	 * -1 when nothing is set. This field holds the position before it, wrapping to the last one
	 * when the current index is 0.
	 */
	private int PreviousSongIndex = -1;

	/**
	 * Size of the list being played, the library or the open playlist; the next-song, shuffle and
	 * wrap rules compare against it.
	 */
	private int Liste_Size =0;
	/**
	 * Size of the playlist opened by the image walk.
	 */
	private int Liste_Size1;
	/**
	 * Last index drawn for shuffle play.
	 */
	private int random=-1;
	private int isShuffle;
	private int isRepeat;
	/**
	 * True while mp is preparing or set aside for a Deezer track; onPrepared clears it. SEEK, PLAY
	 * and sendMessageToUI skip mp while it is set, so they do not query or start a player whose
	 * preparation has not finished.
	 */
	private boolean MediaPlayerwait=false;
	/**
	 * True when currentSongIndex indexes playlisBdd, false when it indexes songList.
	 */
	private boolean Playlist_encours=false;

	private RemoteControlClientReceiver remoteControlClientReceiver;

	/**
	 * Id of the Deezer track loaded in Deezplayer, or -1. While it is set, sendMessageToUI reports
	 * the path "Deezer" with this id instead of a file path.
	 */
	private long ActualDeezerSong=-1;
	/**
	 * Name of the playlist being played, or null for the library; it is written to the
	 * "PlaylisteEncours" preference.
	 */
	private String NomPlaylist_encours=null;
	/**
	 * Position in milliseconds last reported to clients, from either player.
	 */
	public int duration_courant=0;


	/**
	 * Image walk state. trouve is true while the walk waits on a lookup, Playlistcourant indexes
	 * PM.TabPlaylists, and Songcourant is the position in the open playlist.
	 */
	private boolean trouve;
	private int Playlistcourant;
	private int Songcourant;
	/**
	 * Playlist list loaded for the image walk.
	 */
	private PlaylistsManager PM;
	/**
	 * Lets a failing read in the walk trigger one renumbering and restart. It is not reset, so
	 * this happens once per service instance.
	 */
	private int NbErrorDownLoadAllImages=0;

	//playlist
	PlaylistBDD playlisBdd=null;

	// Messenger
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	// deezer 
	protected TrackPlayer Deezplayer = null;  
	/**
	 * Holds the Deezer session restored in onCreate and by refreshDeezerState; every Deezer
	 * request and TrackPlayer here uses it.
	 */
	protected DeezerConnect deezerConnect = null;
	/**
	 * Buffer progress from onBufferProgress, sent to clients as "currentBuffer" and reset to 0
	 * when a track starts.
	 */
	private double bufferProgress = 0f;

	// boolean if call is coming
	private boolean unplugged=false;
	/**
	 * Like unplugged above for headsets, these flags mark that a call paused the MediaPlayer or
	 * the Deezer player, so the idle state resumes only the player the call paused.
	 */
	private boolean CallOngoing=false;
	private boolean CallOngoingDeez=false;
	private TelephonyManager tm;

	//Receiver de boutnon
	private switchButtonListener1 switchButtonListener1;
	/**
	 * Receivers of the notification buttons, replaced on each showNotification call.
	 */
	private switchButtonListener2 switchButtonListener2;
	private switchButtonListener3 switchButtonListener3;
	private switchButtonListener4 switchButtonListener4;

	/**
	 * When true, the next track lookup result only fills the notification and remote control
	 * instead of playing. onCreate sets it to show a restored Deezer song paused.
	 */
	boolean NotNotifictiononly=false;
	/**
	 * Component of RemoteControlClientReceiver. It is registered as the media button receiver in
	 * onCreate and targeted by the remote control PendingIntent.
	 */
	private ComponentName component;


	// indicate when player is paused
	public static boolean mpPause =false;

	/**
	 * Pause and resume on calls, and on outgoing calls, headset changes and noisy audio.
	 */
	private CallStateListener callStateListener;
	private DeviceActionsReceiver myBroadcastReceiver ;

	// Player management
	private Track trackNostream = null;
	/**
	 * Fallback search state for tracks without a stream, with trackNostream above holding the
	 * original track. It is 1 after a search by title and artist was started, 2 when the next
	 * no-stream result must be played as is, and 0 after such a forced play.
	 */
	private int firstSearchTrackNoStream = 1;
	/**
	 * Set by the sleep timer when MinuterieAll is not 0; the next song completion then stops
	 * instead of moving on.
	 */
	private boolean StopOnCOmpletionByMinuteur=false;


	//minuterie
	private int countermin=0;
	/**
	 * 1 while the sleep timer counts; countermin above counts ticks within the current minute.
	 */
	private int MinuterieActive;

	// DeezerTemp image
	private boolean DeezrImageNotif=false;//Temp


	// Broadcast Receiver
	private WidgetReceiver1 activityWidgetReceiver;
	/**
	 * Receivers for the widget's previous, play/pause and next actions and for connectivity
	 * changes, registered in onCreate and unregistered in onDestroy.
	 */
	private WidgetReceiver2 activityWidgetReceiver2;
	private WidgetReceiver3 activityWidgetReceiver3;
	private ConnectivityChangeReceiver ConnectivityChangeReceiver;
	/**
	 * Title, artist and id shown in the notification and remote control for the Deezer player.
	 * showNotification and showMediacontroler read them, so they must be set before those calls.
	 */
	private String deezArtist="Artist inconnu";
	private String deezTitle="Titre inconnu";
	private long deezTrackId;







	/**
	 * Content de lurl
	 */
	private final Search search = new Search();
	/**
	 * Artist search results and names, filled by the download thread. resultname is added before
	 * the search and result after it.
	 */
	protected ArrayList<String> result = new ArrayList<String>();
	protected ArrayList<String> resultname = new ArrayList<String>();
	/**
	 * Posted after the artist download; it shows the completion Toast unless some search came back
	 * null.
	 */
	final Runnable updateItems = new Runnable() {
        public void run() {
        	boolean trouve=false;
        	for (int i=0;i<result.size() && !trouve;i++){
        		if (result.get(i)==null)
        			trouve=true;
        	}
        	if (!trouve)
        		Toast.makeText(getApplicationContext(), getString(R.string.MyService_msg_art3), Toast.LENGTH_LONG).show();
			
        }
	};
	/**
	 * Artist cursor read by the download thread; column 3 gives the artist name.
	 */
	private Cursor curArt;
	/**
	 * Shuffle order, a permutation of list indexes built by InitTabRandom.
	 */
	protected int[] Tabrandom=null;
	/**
	 * Length of Tabrandom; callers rebuild the table when it differs from the list size.
	 */
	protected int TailleTabrandom=0;
	/**
	 * Next slot that NextRandom returns.
	 */
	protected int CurseurTabrandom=0;

	// Binder
	@Override
	public IBinder onBind(Intent intent) {
		// Clients get the Messenger whose IncomingHandler runs the commands. They register by
		// sending MSG_REGISTER_CLIENT with replyTo set.
		return mMessenger.getBinder();
	}

	/**
	 * Function to start to check for phone state change
	 */
	public void startCallDetect(){
		// Get the telephony manager	
		tm=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Start listening for PhoneState changes
		tm.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);

		//for unPlugg
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		// The same receiver is registered for outgoing calls, noisy audio and headset plugs;
		// stopCallDetect's single unregisterReceiver removes all three registrations.
		registerReceiver(myBroadcastReceiver, intentFilter);
		registerReceiver(myBroadcastReceiver, new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		registerReceiver(myBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

	}

	/**
	 * Fuction to synchronize the playlist and the music database
	 */
	public void synchronizebiblio(){
		// Renumbers the library, then for each playlist found removes entries whose files cannot
		// be found and renumbers what is left. It runs on the caller's thread and blocks it until
		// done.
		songList.renumeroter();
		PlaylistsManager PM = new PlaylistsManager(getApplicationContext());
		PM.LookForPlaylists();
		for (int i=0;i<PM.TabPlaylists.size();i++){
			Log.i("SongsSynchronizer", "synchro PLAYLISTS "+PM.TabPlaylists.get(i));
			PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), PM.TabPlaylists.get(i));
			playlisBdd.open();
			playlisBdd.EffaceFichiersIntrouvables();
			playlisBdd.renumeroter();
			playlisBdd.close();
		}
	}

	/**
	 * Function for downloading Image of artist through Deezer
	 * @param notifyend for displaying Toast that all img are downloaded and cached
	 */
	public void DownLoadAllImagesArtist(final int notifyend) {
		// The cursor is queried and positioned here, on the caller's thread, and the loop runs on
		// a new thread. With no artists, moveToFirst fails, getString throws inside the try, and
		// moveToNext ends the loop at once.
		curArt=songList.fetchAllArtists();
		curArt.moveToFirst();

		Thread t = new Thread() {
			public void run() {
				do {
					try {
						resultname.add(curArt.getString(3));
						String resulttemp = search.doSearchARTISTService(curArt.getString(3), getApplicationContext());
						Log.i("SongSynchronizer", "DOWNLAD IMAGE ARTIST:"+curArt.getString(3));
						// A null result, an artist not found, is kept so that updateItems sees it
						result.add(resulttemp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (curArt.moveToNext());

				// notifyend is 1 only from MSG_DOWNLOAD_ARTISTS_ART; onCreate passes 0 and shows
				// nothing.
				if (notifyend==1)
					handler.post(updateItems);

				// Download all images of playlistes
				DownLoadAllImagesPlstFirst();
			}
		};
		t.start();
		// The flag is stored right after the thread starts, before any download finishes. The next
		// onCreate then goes straight to the playlist walk, even if this run is cut short.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("firstDownLoadArtistOK",true);
		editor.commit();

	}


	/**
	 * Function to download img First playlist must be created
	 */
	void DownLoadAllImagesPlstFirst(){
		// Resets the walk to the first song of the first playlist and empties the keep list. From
		// then on clearImagesCache keeps only what this walk, or DownLoadImagesPlst, adds again.
		Playlistcourant =0;
		Songcourant=0;
		trouve=false;

		ImageDeezKeepCache.clear();

		PM = new PlaylistsManager(getApplicationContext());

		PM.LookForPlaylists();

		// With no playlists nothing is opened and no cache clearing runs.
		if( PM.TabPlaylists.size()>0){
			playlisBddownLoadAllImages = new PlaylistBDD(getBaseContext(), PM.TabPlaylists.get(Playlistcourant));
			playlisBddownLoadAllImages.open();

			Liste_Size1=playlisBddownLoadAllImages.sizePlaylist();
			DownLoadAllImagesPlstNext();

		}

	}

	/**
	 * Function to download the next playlist to download all image
	 */
	public void DownLoadAllImagesPlstNext(){


		// Advances the image walk. The loop skips local songs, and Deezer songs that already have
		// both SMALL_ and BIG_ cached, keeping the latter's ids. It stops at the first Deezer song
		// missing one of them. Example: songs local, cached Deezer, uncached Deezer give
		// Songcourant 0, 1, 2, then trouve is set with Songcourant 2.
		Log.i("Service", "DownLoadAllImagesPlstNext:"+playlisBddownLoadAllImages.file);

		while (Songcourant<Liste_Size1 && !trouve) {
			try {
				Log.i("Service", "DownLoadAllImagesPlstNext:"+playlisBddownLoadAllImages.getSongNumber(Songcourant).getId()+"=>"+playlisBddownLoadAllImages.getSongNumber(Songcourant).isDeezer());
			} catch (Exception e) {
				// A read failure here triggers one renumbering of the playlist and a restart from
				// its first song.
				if (NbErrorDownLoadAllImages==0){
					playlisBddownLoadAllImages.renumeroter();
					Songcourant=0;
					NbErrorDownLoadAllImages=1;
				}
			}
			if (!playlisBddownLoadAllImages.getSongNumber(Songcourant).isDeezer())
				Songcourant++;// Not a deezer music
			else{
				if (playlisBddownLoadAllImages.getSongNumber(Songcourant).isDeezer()){

					int songID=playlisBddownLoadAllImages.SongID(Songcourant);
					if (fileCache3.Exist("SMALL_"+songID) && fileCache3.Exist("BIG_"+songID)){
						ImageDeezKeepCache.add(songID+"");
						Songcourant++;


					}
					else{
						trouve=true;
					}
				}

			}
			// At the end of a playlist the next one is opened and the loop goes on from its first
			// song; at the end of the last one the loop stops.
			if (Songcourant>=Liste_Size1){
				playlisBddownLoadAllImages.close();
				if (Playlistcourant+1<PM.TabPlaylists.size()){
					Playlistcourant++;

					playlisBddownLoadAllImages = new PlaylistBDD(getBaseContext(), PM.TabPlaylists.get(Playlistcourant));
					playlisBddownLoadAllImages.open();

					Liste_Size1=playlisBddownLoadAllImages.sizePlaylist();
					Songcourant=0;
					Log.i("Service", "DownLoadAllImagesPlstNext:"+playlisBddownLoadAllImages.file);
				}
			}

		}
		
		// The waiting song's id is kept, and its lookup is started with walkLookup set to it. The
		// walk resumes from AlbumSearchCompleteSUIV or handleErrorSUIV when a response with that
		// state arrives.
		if (trouve){
			Log.i("Service", "trouve :"+playlisBddownLoadAllImages.SongID(Songcourant)+"=>"+playlisBddownLoadAllImages.getSongNumber(Songcourant).isDeezer());
			int songID=playlisBddownLoadAllImages.SongID(Songcourant);
			ImageDeezKeepCache.add(songID+"");
			if (!fileCache3.Exist("SMALL_"+songID) || !fileCache3.Exist("BIG_"+songID)){
				walkLookup = songID+"";
				searchTrackSUIV(Integer.valueOf(songID).longValue());
			}
		}
		else if(Songcourant>=Liste_Size1){
			playlisBddownLoadAllImages.close();

			if (Playlistcourant+1<PM.TabPlaylists.size()){
				Playlistcourant++;


				playlisBddownLoadAllImages = new PlaylistBDD(getBaseContext(), PM.TabPlaylists.get(Playlistcourant));
				playlisBddownLoadAllImages.open();

				Liste_Size1=playlisBddownLoadAllImages.sizePlaylist();
				Songcourant=0;

				DownLoadAllImagesPlstNext();
			}
		} 
		// Runs after every step, including while a lookup is pending, so at that moment only ids
		// already in ImageDeezKeepCache protect their files.
		clearImagesCache();
	}

	/**
	 * 
	 * @param Playlist Download images of playlist if not already downloaded
	 */
	public void DownLoadImagesPlst(String Playlist){
		// Adds every Deezer song of the named playlist to the keep list and looks up those missing
		// an image. These lookups leave walkLookup as it is, so they do not move the image walk.
		PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), Playlist);
		playlisBdd.open();

		int Liste_Size1=playlisBdd.sizePlaylist();
		Log.i("MyService", "DownLoadImagesPlst: "+Playlist);
		for (int i1=0;i1<Liste_Size1;i1++){
			if (playlisBdd.getSongNumber(i1).isDeezer()){



				int songID=playlisBdd.SongID(i1);
				ImageDeezKeepCache.add(songID+"");
				if (!fileCache3.Exist("SMALL_"+songID) || !fileCache3.Exist("BIG_"+songID)){

					searchTrackSUIV(Integer.valueOf(songID).longValue());
				}
			}
		}
	}

	/**
	 * Function to clear image cache not use any more
	 */
	public void clearImagesCache(){

		// Keeps files whose names have no underscore, whose id part is in ImageDeezKeepCache, or
		// whose prefix is USER. Example: BIG_123 is deleted unless "123" is kept, while USER_42
		// stays. listFiles returns null when the directory cannot be read, and then nothing
		// happens.
		File[] files = fileCache3.cacheDir.listFiles();
		if (files!=null)
			for (File f:files){
				if (f.getName().split("_").length>1){
					if (!ImageDeezKeepCache.contains(f.getName().split("_")[1])){
						if (f.getName().split("_")[0].compareTo("USER")!=0){
							Log.i("MyService", "clearImagesCache: "+f.getName());
							f.delete();
						}
					}
				 }
			}
	}


	/**
	 * Undoes startCallDetect; tm must already be set, which onCreate ensures.
	 */
	public  void stopCallDetect(){
		//stop listening for phone state changes
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(myBroadcastReceiver);

	}

	/**
	 * Pushes the current state to each client in turn; the argument is not read. Per client it
	 * sends, in this order: LOGOUT if flagged, PLAYING and DURATION for the MediaPlayer, PLAYING
	 * and DURATION for a playing or paused Deezer track, WAITING_FOR_DATA, a loading placeholder,
	 * a completed state, and SONG_PATH.
	 */
	private void sendMessageToUI(int intvaluetosend) {
		for (int i=mClients.size()-1; i>=0; i--) {
			try {
				// Send data as an Integer
				if (ValLogout!=-1){
					mClients.get(i).send(Message.obtain(null, LOGOUT, ValLogout, 0));
				}
				if (mp!=null){
					{
						int isplay=0;
						if (mp.isPlaying()){
							isplay=1;
							Show_waiting_for_data=0;
						}
						mClients.get(i).send(Message.obtain(null, PLAYING, isplay, 0));
					}
					// Position and duration are read only once preparation has finished.
					if (!MediaPlayerwait){
						Show_waiting_for_data=0;
						long totalDuration = mp.getDuration();
						long currentDuration = mp.getCurrentPosition();
						duration_courant=(int) currentDuration;
						Bundle d = new Bundle();
						d.putLong("duratotal", totalDuration);
						d.putLong("duracourent", currentDuration);
						d.putInt("isShuffle", isShuffle);
						d.putInt("isRepeat", isRepeat);
						Message msg = Message.obtain(null, DURATION);
						msg.setData(d);
						mClients.get(i).send(msg);
					}
				}
				// Covers a Deezer track that is playing or paused. A paused one reports PLAYING 0
				// but still sends its position and buffer.
				if (Deezplayer!=null && (Deezplayer.getPlayerState()==PlayerState.PLAYING || Deezplayer.getPlayerState()==PlayerState.PAUSED )){
					Show_waiting_for_data=0;
					if (Deezplayer.getPlayerState()==PlayerState.PAUSED){
						Log.i("IncomingHandler", "Deezplayingdeez:"+0);
						mClients.get(i).send(Message.obtain(null, PLAYING, 0, 0));
					}
					else
						mClients.get(i).send(Message.obtain(null, PLAYING, 1, 0));
					long totalDuration = Deezplayer.getTrackDuration();
					long currentDuration = Deezplayer.getPosition();
					duration_courant=(int) currentDuration;
					Bundle d = new Bundle();
					d.putLong("duratotal", totalDuration);
					d.putLong("duracourent", currentDuration);
					d.putDouble("currentBuffer",bufferProgress);
					d.putInt("isShuffle", isShuffle);
					d.putInt("isRepeat", isRepeat);
					Message msg = Message.obtain(null, DURATION);
					msg.setData(d);
					mClients.get(i).send(msg);
				}
				// Sent on every push: arg1 is 1 while the Deezer player is initializing or waiting
				// for data, and 0 otherwise.
				if (Deezplayer!=null && (Deezplayer.getPlayerState()==PlayerState.WAITING_FOR_DATA || Deezplayer.getPlayerState()==PlayerState.INITIALIZING )){
					mClients.get(i).send(Message.obtain(null, WAITING_FOR_DATA, 1, 0));
					Show_waiting_for_data=0;
				}
				else{
					mClients.get(i).send(Message.obtain(null, WAITING_FOR_DATA, 0, 0));
				}
				// Still 1 only when searchTrack set it and no player reported a state above during
				// this push. The client then sees playing, loading and position 0 of 100.
				if (Show_waiting_for_data==1){
					mClients.get(i).send(Message.obtain(null, WAITING_FOR_DATA, 1, 0));
					mClients.get(i).send(Message.obtain(null, PLAYING, 1, 0));
					Bundle d = new Bundle();
					d.putLong("duratotal", 100);
					d.putLong("duracourent", 0);
					d.putDouble("currentBuffer",0);
					d.putInt("isShuffle", isShuffle);
					d.putInt("isRepeat", isRepeat);
					Message msg = Message.obtain(null, DURATION);
					msg.setData(d);
					mClients.get(i).send(msg);

				}

				// A finished Deezer track is shown as stopped at position 0 of 100.
				if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PLAYBACK_COMPLETED){
					mClients.get(i).send(Message.obtain(null, PLAYING, 0, 0));
					Bundle d = new Bundle();
					d.putLong("duratotal", 100);
					d.putLong("duracourent", 0);
					d.putDouble("currentBuffer",0);
					d.putInt("isShuffle", isShuffle);
					d.putInt("isRepeat", isRepeat);
					Message msg = Message.obtain(null, DURATION);
					msg.setData(d);
					mClients.get(i).send(msg);

				}
				// A loaded Deezer track reports "Deezer" and its id. Otherwise the path of
				// currentSongIndex in the library or the playlist is sent, or an empty path when
				// the library read fails.
				if (ActualDeezerSong!=-1){
					Bundle b = new Bundle();
					b.putString("songpath", "Deezer");
					b.putLong("ActualDeezerSong", ActualDeezerSong);
					Message msg = Message.obtain(null, SONG_PATH);
					msg.setData(b);
					mClients.get(i).send(msg);
				}
				else
					// current Song
					if (!Playlist_encours){
						if (currentSongIndex>=0){
							Bundle b = new Bundle();
							try {
								b.putString("songpath", songList.getSongNumber(currentSongIndex).getPath());
							} catch (Exception e) {
								b.putString("songpath", "");
							}

							Message msg = Message.obtain(null, SONG_PATH);
							msg.setData(b);
							mClients.get(i).send(msg);
						}
					}
					else {
						if (currentSongIndex>=0){
							Bundle b = new Bundle();
							b.putString("songpath", playlisBdd.getSongNumber(currentSongIndex).getPath());
							Message msg = Message.obtain(null, SONG_PATH);
							msg.setData(b);
							mClients.get(i).send(msg);
						}
					}


			} catch (RemoteException e) {
				// The client is dead. Remove it from the list; we are going
				// through the list from back to front so this is safe to do
				// inside the loop.
				LogFichier("Exception, client supprim\ufffd:"+mClients.get(i).toString());
				mClients.remove(i);
			}

		}


	}

	/**
	 * -1 until a LOGOUT message sets it to 1; nothing here sets it back.
	 */
	private int ValLogout=-1;



	/**
	 * Runs in this order: preferences, the tick timer, the library, call detection, the Deezer
	 * session, the file cache, the focus listener and the media button receiver. Then the last
	 * song is restored into the notification before the widget receivers and image downloads
	 * start. The restore needs songList, fileCache3, audioManger and component, which is why it
	 * comes after them. The early sendMessageToUI reaches no one, since no client can have
	 * registered yet.
	 */
	@Override
	public void onCreate() {
		// Fuction who needs to be created on the services creation in this case it's mostly broadcast listener
		super.onCreate();
		WidgetHelpall= new WidgetsHelperAll(getApplicationContext());

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		isShuffle = app_preferences.getInt("isShuffle",0);//0 No shuffle 1 shuffle
		isRepeat = app_preferences.getInt("isRepeat",0);//0 pas de repeat 1 repeat all 2 Repeat one
		// A sleep timer saved as active restarts with its minute counter at 0.
		if (app_preferences.getInt("MinuterieActive",0)==1)
			MinuterieActive=1;
		Log.i("MyService", " isRepeat:"+isRepeat);
		Log.i("MyService", " isShuffl:"+isShuffle);

		// Ticks start after one second and then come once per second on the Timer's own thread, so
		// onTimerTick drives players and notifications off the main thread.
		timer.scheduleAtFixedRate(new TimerTask(){ public void run() {onTimerTick();}}, 1000, 1000);

		LogFichier("Service Started.");
		isRunning=true;
		sendMessageToUI(counter);

		songList =new SongsBDD(this);
		songList.open();

		Liste_Size =songList.size();

		callStateListener=new CallStateListener();
		myBroadcastReceiver = new DeviceActionsReceiver();

		startCallDetect();
		//create the Deezer connection
		deezerConnect = new DeezerConnect(this, SAMPLE_APP_ID);
		SessionStore sessionStore = new SessionStore();

		if(sessionStore.restore(deezerConnect, this)) {
			searchUser();
			LogFichier("sessionStore.restore=ok");
		}else{
			LogFichier("sessionStore.restore=ko");
		}
		fileCache3 = new FileCache3(this);

		audioManger = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// listen when focus is lost
		afChangeListener =new AudioManager.OnAudioFocusChangeListener() {
			private int volume_level;
			private AudioManager audioManager;
			@Override
			public void onAudioFocusChange(int focusChange) {
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

					// Pause playback
					if (mp!=null && mp.isPlaying()){
						mp.pause();
						mpPause=true;
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();

					}
					if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING){
						Deezplayer.pause();
						mpPause=true;
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					// Refresh the notification, keep playing
					if (mp!=null && mp.isPlaying()){
						showNotification(0);
						showMediacontroler(0);
						
					}
					if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING){
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					// Giving focus up on a permanent loss stops further callbacks until onPrepared
					// or DeezplayTrack requests focus again.
					audioManger.abandonAudioFocus(afChangeListener);
					// Pause playback
					if (mp!=null && mp.isPlaying()){
						mp.pause();
						mpPause=true;
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();
					}
					if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING){
						Deezplayer.pause();
						mpPause=true;
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}
				}else if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					// Refresh the notification
					if (mp!=null && mp.isPlaying()){
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();
					}
					if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING){
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}

				}
			}
			
		}; 
			
			
        // The same component is the target of the PendingIntent built in showMediacontroler.
        component = new ComponentName(getPackageName(), RemoteControlClientReceiver.class.getName());
        audioManger.registerMediaButtonEventReceiver(component);
        
        //restore last playlist
        SharedPreferences app_pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Restores the last song, paused, into the notification, remote control and widgets; a
		// saved index of -1 becomes 0.
		String PlaylisteEncours = app_pref.getString("PlaylisteEncours", null);
		int currentSongIndex = app_pref.getInt("currentSongIndex",0);
		if (currentSongIndex==-1)
			currentSongIndex=0;
		if (PlaylisteEncours==null){
			if (songList==null){
				songList =new SongsBDD(getApplicationContext());
				songList.open();
			}
			// The library case needs more than one song, so a library of one song shows nothing.
			if (songList.size()>1){
				PathNotif = songList.getSongNumber(currentSongIndex).getPath();
				mpPause=true;
				showNotification(0);
				showMediacontroler(0);
				UpdateWidgets();
			}
		}
		else{ 
			PlaylistBDD playlisBddtemp = new PlaylistBDD(getApplicationContext(), PlaylisteEncours);
			playlisBddtemp.open();

			// A local song is shown from its file tags right away. A Deezer song needs a lookup
			// first, so NotNotifictiononly makes that lookup only fill the notification.
			if (!playlisBddtemp.getSongNumber(currentSongIndex).isDeezer()){
				PathNotif = playlisBddtemp.getSongNumber(currentSongIndex).getPath();
				mpPause=true;
				showNotification(0);
				showMediacontroler(0);
				UpdateWidgets();
			}
			else{
				NotNotifictiononly=true;
				mpPause=true;
				Long tracknumber =Integer.valueOf(playlisBddtemp.SongID(currentSongIndex)).longValue();
				searchTrackFirst(tracknumber);
			}
		}
		//Receiver Init
		activityWidgetReceiver = new WidgetReceiver1();
		IntentFilter filterWidget=new IntentFilter(WidgetReceiver1.ACTION_PREVIOUS);
		registerReceiver(activityWidgetReceiver, filterWidget);
		activityWidgetReceiver2 = new WidgetReceiver2();
		IntentFilter filterWidget2=new IntentFilter(WidgetReceiver2.ACTION_PLAYPAUSE);
		registerReceiver(activityWidgetReceiver2, filterWidget2);
		activityWidgetReceiver3 = new WidgetReceiver3();
		IntentFilter filterWidget3=new IntentFilter(WidgetReceiver3.ACTION_NEXT);
		registerReceiver(activityWidgetReceiver3, filterWidget3);
		ConnectivityChangeReceiver = new ConnectivityChangeReceiver();
		registerReceiver(ConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		
		// Offline, no image download starts now. On the first online start the artist images are
		// fetched, which then runs the playlist walk; later starts run only the walk.
		if (isOnline()){
			Boolean firstDownLoadArtistOK = app_pref.getBoolean("firstDownLoadArtistOK",false);
			if (!firstDownLoadArtistOK){
				DownLoadAllImagesArtist(0);
			}
			else{
				DownLoadAllImagesPlstFirst();
			}
		}


		LogsaveSharedPreferences();
		
	}
	/**
	 * Is tablet check
	 * @return True if is tablet False if not
	 */
	public boolean isTabletDevice() {

		// Treats a device with no phone radio, PHONE_TYPE_NONE, as a tablet.
		TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		int type = telephony.getPhoneType();

		boolean result = false;

		if (type == TelephonyManager.PHONE_TYPE_NONE){

			Log.i("MyService", "is Tablet!");

			result = true;

		}

		return result;

	}

	/**
	 * Change Media stored metadata with the current player title artist ... 
	 * @param title Title of the song
	 * @param artist Artist of the song
	 * @param isPlaying is playing sets to true
	 */
	public void MetaDataChange(String title, String artist,boolean isPlaying ){

		// Broadcasts the track, artist and playing flag with the action
		// com.android.music.metachanged to any app listening for it; showMediacontroler calls it
		// only while playing.
		Intent intent = new Intent();
		intent.setAction("com.android.music.metachanged");

		Bundle bundle = new Bundle();
		bundle.putString("track", title);
		bundle.putString("artist", artist);
		bundle.putBoolean("playing", isPlaying);
		bundle.putString("source", "com.elvaro.mixplayer14");

		intent.putExtras(bundle);
		getApplicationContext().sendBroadcast(intent);
	}
	
	/**
	 *  Connexion online check
	 * @return True if is online
	 */
	public boolean isOnline() {
		// Online means an active network that is connected; no active network gives false.
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * The parameter shadows the field mp. The Deezer player is stopped and released first, so it
	 * does not keep playing under the local song. The prepared player starts whether focus was
	 * granted or refused, and MediaPlayerwait is cleared only at the end.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		if (Deezplayer!=null){
			if (Deezplayer.getPlayerState()==PlayerState.PLAYING)
				Deezplayer.stop();
			ActualDeezerSong=-1;
			Deezplayer.release();
			Deezplayer=null;
		}

		int result=audioManger.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
		if (result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			mp.start();
		}
		else if (result==AudioManager.AUDIOFOCUS_REQUEST_FAILED){
			mp.start();
		}

		Log.i("getAudioSessionId", "mp getAudioSessionId:"+mp.getAudioSessionId());
		MediaPlayerwait=false;
	}

	/**
	 * Rebuilds the lock screen remote control on each call, with a PendingIntent aimed at the
	 * media button component. It fills the metadata for player 0 from the tags of PathNotif, or
	 * for player 1 from the Deezer fields and the cached BIG_ image. It then sets playing or
	 * paused from mpPause and registers the client again with the AudioManager.
	 */
	private void showMediacontroler(int player){

		
		Intent mediaButtonIntent = 
				new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(component);
		PendingIntent mediaPendingIntent = 
				PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);
		mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
		if (player==0){

			Song s = Utilities.getSongInfo(PathNotif, getApplicationContext());
			File fic=new File(PathNotif);
			byte[] data = null;
			TagOptionSingleton.getInstance().setAndroid(true);
			try {
				AudioFile f = AudioFileIO.read(fic);
				Tag tag = f.getTag();

				// A file without a tag or artwork throws here, which leaves data null so the
				// default image is used.
				data = tag.getFirstArtwork().getBinaryData();


			} catch (Exception e) {
			}
			Bitmap AlbumArt;



			if (data!=null){
				// A 16 KiB scratch buffer for the decoder.
				byte[] byteArrayForBitmap = new byte[1024*16];
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTempStorage = byteArrayForBitmap;
				AlbumArt=BitmapFactory.decodeByteArray(data, 0, data.length,opt);
			}
			else
				AlbumArt = BitmapFactory.decodeResource (getResources(), R.drawable.no_image_big);

				// The music metadata broadcast is sent only while playing.
				if (!mpPause)
					MetaDataChange(s.getTitre(), s.getArtiste(), true);
				mRemoteControlClient.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_COMPOSER, s.getArtiste())
				.putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, s.getArtiste())
				.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, s.getArtiste())
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getString(R.string.Titre_source_local))
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, s.getArtiste())
				.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, s.getTitre())
				.putBitmap(
						RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
						AlbumArt)
				.apply();
		}
		if (player==1){
			Bitmap AlbumArt ;
			// The cover comes from the cache file written by the album image download, named BIG_
			// plus the track id.
			if (fileCache3.Exist("BIG_"+deezTrackId)){
				AlbumArt = BitmapFactory.decodeFile(fileCache3.cacheDir.getPath()+"/BIG_"+deezTrackId);
			 }else{
				 AlbumArt = BitmapFactory.decodeResource (getResources(), R.drawable.no_image_big);
			 }

						
			if (!mpPause)
				MetaDataChange(deezTitle, deezArtist, true);
			mRemoteControlClient.editMetadata(true)
			.putString(MediaMetadataRetriever.METADATA_KEY_COMPOSER, deezArtist)
			.putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, deezArtist)
			.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, deezArtist)
			.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getString(R.string.Titre_source_deezer))
			.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, deezArtist)
			.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, deezTitle)
			.putBitmap(
					RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
					AlbumArt)
			.apply();


		}
		// mpPause picks the state shown on the lock screen for either player.
		if (!mpPause)
			mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		else
			mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		mRemoteControlClient.setTransportControlFlags(
				RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS  |
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_NEXT  |
				RemoteControlClient.FLAG_KEY_MEDIA_STOP);

		audioManger.registerRemoteControlClient(mRemoteControlClient);	

	}

	/**
	 * Pushes one RemoteViews to every instance of WidgetProvider.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, WidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

	public void UpdateWidgets(){

		WidgetHelpall.initialiseProvider();
	}


	/**
	 * Unregisters both the media button receiver and the remote control client, but only if a
	 * client was built; errors are ignored.
	 */
	private void UnregisterRemoteClient(){

		if (mRemoteControlClient!=null){
			try{
				audioManger.unregisterMediaButtonEventReceiver(component);
				audioManger.unregisterRemoteControlClient(mRemoteControlClient);

				mRemoteControlClient=null;
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds and reposts the foreground notification for player 0, from the tags and artwork of
	 * PathNotif, or for player 1, from the deez fields and the cached cover. The button receivers
	 * are unregistered and registered again first, so exactly one receiver per action is live.
	 */
	private void showNotification(int Player) {

		if (registerReceiver){
			unregisterReceiver(switchButtonListener1);
			unregisterReceiver(switchButtonListener2);
			unregisterReceiver(switchButtonListener3);
			unregisterReceiver(switchButtonListener4);
		}
		switchButtonListener1= new switchButtonListener1();  
		registerReceiver(switchButtonListener1, new IntentFilter(SWITCH_EVENT1));
		switchButtonListener2= new switchButtonListener2();
		registerReceiver(switchButtonListener2, new IntentFilter(SWITCH_EVENT2));
		switchButtonListener3= new switchButtonListener3();
		registerReceiver(switchButtonListener3, new IntentFilter(SWITCH_EVENT3));
		switchButtonListener4= new switchButtonListener4();
		registerReceiver(switchButtonListener4, new IntentFilter(SWITCH_EVENT4));
		registerReceiver=true;

		typenotification=Player;
		Intent switchIntentPrev = new Intent(SWITCH_EVENT1);
		Intent switchIntentPlay = new Intent(SWITCH_EVENT2);
		Intent switchIntentNext = new Intent(SWITCH_EVENT3);
		Intent switchIntentStop = new Intent(SWITCH_EVENT4);

		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification);
		remoteViewsBig = new RemoteViews(getPackageName(),
				R.layout.notification_big);



		// The middle button shows play when paused and pause when playing.
		if (mpPause){
			remoteViews.setImageViewResource(R.id.button2,
					android.R.drawable.ic_media_play);
			remoteViewsBig.setImageViewResource(R.id.button2,
					android.R.drawable.ic_media_play);
		}
		else{
			remoteViews.setImageViewResource(R.id.button2,
					android.R.drawable.ic_media_pause);
			remoteViewsBig.setImageViewResource(R.id.button2,
					android.R.drawable.ic_media_pause);

		}
		if (Player==0){

			Song s = Utilities.getSongInfo(PathNotif, getApplicationContext());
			remoteViews.setTextViewText(R.id.textView1, s.getTitre());
			remoteViewsBig.setTextViewText(R.id.textView1, s.getTitre());
			remoteViews.setTextViewText(R.id.textView2, s.getArtiste());
			remoteViewsBig.setTextViewText(R.id.textView2, s.getArtiste());
			remoteViewsBig.setTextViewText(R.id.textView3, getString(R.string.Titre_source_local));
			remoteViews.setTextViewText(R.id.textView3, getString(R.string.Titre_source_local));

			File fic=new File(PathNotif);
			byte[] data=null;
			TagOptionSingleton.getInstance().setAndroid(true);
			try {
				AudioFile f = AudioFileIO.read(fic);
				Tag tag = f.getTag();
				data = tag.getFirstArtwork().getBinaryData();

			} catch (Exception e) {
			}

			// Artwork from the file's tags fills both layouts and may become the wallpaper;
			// otherwise the bundled placeholders are used.
			if (data!=null){
				byte[] byteArrayForBitmap = new byte[1024*16];
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTempStorage = byteArrayForBitmap;
				Bitmap b=BitmapFactory.decodeByteArray(data, 0, data.length,opt);
				remoteViewsBig.setImageViewBitmap(R.id.imageView1, b);
				remoteViews.setImageViewBitmap(R.id.imageView1, b);
				wallpaper(b);
			}
			else{
				remoteViewsBig.setImageViewResource(R.id.imageView1,
						R.drawable.no_image_big);
				remoteViews.setImageViewResource(R.id.imageView1,
						R.drawable.no_image);
			}

		}
		else if (Player==1){
			remoteViews.setTextViewText(R.id.textView1, deezTitle);
			remoteViews.setTextViewText(R.id.textView2, deezArtist);
			remoteViewsBig.setTextViewText(R.id.textView1, deezTitle);
			remoteViewsBig.setTextViewText(R.id.textView2, deezArtist);
			remoteViewsBig.setTextViewText(R.id.textView3, getString(R.string.Titre_source_deezer));
			remoteViews.setTextViewText(R.id.textView3, getString(R.string.Titre_source_deezer));
			// Without a cached cover the layouts keep the image they were inflated with.
			if (fileCache3.Exist("BIG_"+deezTrackId)){
				Bitmap bitmap=BitmapFactory.decodeFile(fileCache3.cacheDir.getPath()+"/BIG_"+deezTrackId);
				remoteViewsBig.setImageViewBitmap(R.id.imageView1, bitmap);
				remoteViews.setImageViewBitmap(R.id.imageView1, bitmap);
				DeezrImageNotif=true;
				wallpaper(bitmap);
			}
			else{
				DeezrImageNotif=false;
			}
		}

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_stat_icone_notif)
		.setOngoing(true)
		.setContent(remoteViews);

		Intent resultIntent = new Intent(this, Player.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Player.class);
		stackBuilder.addNextIntent(resultIntent);
		// All four PendingIntents use request code 0 but different actions, so the system keeps
		// them apart.
		PendingIntent pendingSwitchIntent1 = PendingIntent.getBroadcast(this, 0, switchIntentPrev, 0);
		PendingIntent pendingSwitchIntent2 = PendingIntent.getBroadcast(this, 0, switchIntentPlay, 0);
		PendingIntent pendingSwitchIntent3 = PendingIntent.getBroadcast(this, 0, switchIntentNext, 0);
		PendingIntent pendingSwitchIntent4 = PendingIntent.getBroadcast(this, 0, switchIntentStop, 0);
		// Opens Player with its parent stack when the notification body is tapped.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
						);

		remoteViews.setOnClickPendingIntent(R.id.notif, resultPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button1, pendingSwitchIntent1);
		remoteViews.setOnClickPendingIntent(R.id.button2, pendingSwitchIntent2);
		remoteViews.setOnClickPendingIntent(R.id.button3, pendingSwitchIntent3);
		remoteViews.setOnClickPendingIntent(R.id.button4, pendingSwitchIntent4);
		remoteViewsBig.setOnClickPendingIntent(R.id.notif, resultPendingIntent);
		remoteViewsBig.setOnClickPendingIntent(R.id.button1, pendingSwitchIntent1);
		remoteViewsBig.setOnClickPendingIntent(R.id.button2, pendingSwitchIntent2);
		remoteViewsBig.setOnClickPendingIntent(R.id.button3, pendingSwitchIntent3);
		remoteViewsBig.setOnClickPendingIntent(R.id.button4, pendingSwitchIntent4);
		Notification notification = mBuilder.build();

		int ver = Integer.valueOf(android.os.Build.VERSION.SDK_INT);

		// The expanded layout is attached only from API 16, where bigContentView exists.
		if (ver >= 16) { 
			notification.bigContentView = remoteViewsBig;
		} 


		// Id 100 keeps the same notification, so each call replaces it and keeps the service in
		// the foreground.
		startForeground(100, notification);
	}

	/**
	 * Sets the bitmap as wallpaper when the pref_key_walparper preference is on, so each
	 * notification redraw with artwork sets it again.
	 */
	private void wallpaper(Bitmap b){
		boolean pref_key_walparper = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_walparper", false);
		if (pref_key_walparper){
			WallpaperManager myWallpaperManager= WallpaperManager.getInstance(getApplicationContext());
			try {
				myWallpaperManager.setBitmap(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	// Handle incoming messages from clients
	class IncomingHandler extends Handler { // Handler of incoming messages from clients.
		/**
		 * Runs on the thread that created the service, one message at a time.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// There is no duplicate check: a client registered twice gets each message twice,
				// and MSG_UNREGISTER_CLIENT removes one copy.
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case LOGOUT:
				ValLogout=1;
				sendMessageToUI(55);
				Log.i("MyService", "LOGOUT:"+msg.arg1);
				break;
			case SYNCRONIZE_BIBIO:
				LogFichier("IncomingHandler: "+"SYNCRONIZE_BIBIO");
				synchronizebiblio();
				break;
			// Needs a connection; the artist download then also runs the playlist walk.
			case MSG_DOWNLOAD_ARTISTS_ART:
				if (isOnline()){
					Toast.makeText(getApplicationContext(), getString(R.string.MyService_msg_art1), Toast.LENGTH_LONG).show();
					DownLoadAllImagesArtist(1);
				}
				else{
					Toast.makeText(getApplicationContext(), getString(R.string.MyService_msg_art2), Toast.LENGTH_LONG).show();
				}

				break;
			case DOWNLOADIMAGESPLST:
				DownLoadImagesPlst(msg.getData().getString("Plyalist"));
				break;

			case DOWNLOADIMAGES:
				searchTrackSUIV(msg.getData().getLong("Id"));
				break;

			case REFRESHDEEZE:
				refreshDeezerState();
				break;

			case DEEZER:
				searchTrack(msg.getData().getLong("Id"));
				break;
			// A client asking for state gets an immediate push instead of waiting for the next
			// tick.
			case PLAYING:{
				LogFichier("IncomingHandler: "+"PLAYING");
				Log.i("IncomingHandler", "IncomingHandler: "+"PLAYING");
				sendMessageToUI(55);
				break;}

			case MSG_PLAY_SONG:
				LogFichier("IncomingHandler: "+"MSG_PLAY_SONG");
				play(msg.arg1);
				break;

			case MSG_PLAY_SONG_IN_PLAYLIST:
				LogFichier("IncomingHandler: "+"MSG_PLAY_SONG_IN_PLAYLIST");
				Log.i("IncomingHandler", "MSG_PLAY_SONG_IN_PLAYLIST:"+msg.arg1);
				int song = msg.getData().getInt("song");
				String Playlist = msg.getData().getString("Playlist");
				// The previous playlist database is closed before the requested one is opened,
				// since playSongInPlaylist reads playlisBdd.
				if (playlisBdd!=null)
					playlisBdd.close();
				playlisBdd = new PlaylistBDD(getApplicationContext(),Playlist);
				playlisBdd.open();
				playSongInPlaylist(song,Playlist);
				break;

			// Pauses both players independently; the Deezer one is paused in any state but
			// STOPPED.
			case PAUSE:
				LogFichier("IncomingHandler: "+"PAUSE");
				if (mp!=null && mp.isPlaying()){
					mp.pause();
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				if (Deezplayer!=null &&  Deezplayer.getPlayerState()!=PlayerState.STOPPED){
					Deezplayer.pause();
					mpPause=true;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
				break;

			// Stored for the next start. The shuffle table is dropped, so the next shuffle pick
			// builds a new one, because a TailleTabrandom of 0 differs from any non-empty list
			// size.
			case REPEAT:
				LogFichier("IncomingHandler: "+"REPEAT");
				isRepeat=msg.arg1;
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putInt("isRepeat",isRepeat);
				editor.commit();
				Tabrandom=null;
				TailleTabrandom=0;
				break;

			// Turning shuffle on builds a new order for Liste_Size, the size of the list last
			// played.
			case SHUFFLE:
				LogFichier("IncomingHandler: "+"SHUFFLE");
				 isShuffle=msg.arg1;
				 app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = app_preferences.edit();
				editor.putInt("isShuffle",isShuffle);
				if (isShuffle==0){
					Tabrandom=null;
					TailleTabrandom=0;
				}
				else
					InitTabRandom(Liste_Size,0);
				editor.commit();
				break;

			case SEEK:
				LogFichier("IncomingHandler: "+"SEEK");
				Log.i("IncomingHandler","IncomingHandler: "+"SEEK"+msg.arg1);
				// Each player present gets the seek; mp gets it only once prepared.
				if (mp!=null && !MediaPlayerwait){
					Log.i("IncomingHandler","IncomingHandler mp ok: "+"SEEK"+msg.arg1);
					mp.seekTo(msg.arg1);
				}
				if (Deezplayer!=null){
					Log.i("IncomingHandler","IncomingHandler DEZZPLAY ok: "+"SEEK"+msg.arg1);
					Deezplayer.seek(msg.arg1);
				}

				break;

			// Tries, in order: resume a paused library song, resume a paused playlist song, resume
			// a paused Deezer track, restart the saved playlist at the saved index, or play the
			// saved library index.
			case PLAY:
				LogFichier("IncomingHandler: "+"PLAY");
				Log.i("IncomingHandler", "PLAY:");
				app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
				int index=app_preferences.getInt("currentSongIndex",0);
				if (index<0)
					index=0;

				// Draws random in 0..Liste_Size-1: nextInt(n) gives 0 to n-1, so with 5 songs the
				// result is 0 to 4.
				if (Liste_Size>0){
					Random rand = new Random();
					random = rand.nextInt((Liste_Size-1 - (0)) + 1) +( 0);
				}
				else
					random=0;


				if (mp!=null && !Playlist_encours && mpPause && !MediaPlayerwait){
					mp.start();
					mpPause=false;
					PathNotif = songList.getSongNumber(currentSongIndex).getPath();
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				else if (mp!=null && Playlist_encours && mpPause && !MediaPlayerwait){
					// A local copy of the playlist, opened to read the path of the resumed song.
					PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), NomPlaylist_encours);
					playlisBdd.open();
					mp.start();
					mpPause=false;
					PathNotif = playlisBdd.getSongNumber(currentSongIndex).getPath();
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				else if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PAUSED && Playlist_encours){
					Deezplayer.play();
					mpPause=false;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
				else if (PlaylisteEncoursP!=null){
					if (playlisBdd!=null)
						playlisBdd.close();
					playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylisteEncoursP);
					playlisBdd.open();
					playSongInPlaylist(index,PlaylisteEncoursP);
				}
				else
					play(index);

				break;

			// A playing song is paused and marked as waiting; otherwise the saved playlist and
			// index are reloaded, as playNextSong also does. A Deezer track still playing or
			// loading is stopped before moving on, and clients are updated right away.
			case PLAYNEXTSONG:{
				LogFichier("IncomingHandler: "+"PLAYNEXTSONG");
				if (mp!=null && mp.isPlaying())
				{
					if (mp.isPlaying()){
						mp.pause();
						MediaPlayerwait=true;

					}
				}
				else{
					app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
					// The default here is -1, unlike the 0 that PLAY uses.
					index=app_preferences.getInt("currentSongIndex",-1);
					currentSongIndex=index;

					if (PlaylisteEncoursP!=null){
						Playlist_encours=true;
						NomPlaylist_encours=PlaylisteEncoursP;
						if (playlisBdd!=null)
							playlisBdd.close();
						playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
						playlisBdd.open();
					}
				}
				if (Deezplayer!=null ){
					if (Deezplayer.getPlayerState()==PlayerState.PLAYING ||
							Deezplayer.getPlayerState()==PlayerState.WAITING_FOR_DATA || 
							Deezplayer.getPlayerState()==PlayerState.INITIALIZING){

						Deezplayer.stop();
					}
					ActualDeezerSong=-1;
				}
				playNextSong();
				sendMessageToUI(55);
				break;}

			// Same steps as for the next song, applied to the previous one.
			case PLAYPREVIOUSSONG:{
				LogFichier("IncomingHandler: "+"PLAYPREVIOUSSONG");
				if (mp!=null && mp.isPlaying())
				{
					if (mp.isPlaying()){
						mp.pause();
						MediaPlayerwait=true;

					}
				}
				else{
					app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
					index=app_preferences.getInt("currentSongIndex",-1);
					currentSongIndex=index;

					if (PlaylisteEncoursP!=null){
						Playlist_encours=true;
						NomPlaylist_encours=PlaylisteEncoursP;
						if (playlisBdd!=null)
							playlisBdd.close();
						playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
						playlisBdd.open();
					}

					Log.i("MyService", "PLAYPREVIOUSSONG:"+currentSongIndex);
				}

				if (Deezplayer!=null ){
					if (Deezplayer.getPlayerState()==PlayerState.PLAYING ||
							Deezplayer.getPlayerState()==PlayerState.WAITING_FOR_DATA || 
							Deezplayer.getPlayerState()==PlayerState.INITIALIZING){

						Deezplayer.stop();
					}
					ActualDeezerSong=-1;
				}
				playPreviousSong();
				sendMessageToUI(55);
				break;}
			// Counting restarts from 0 seconds; the minutes left are read from the TimeMinuterie
			// preference at each minute.
			case START_MINUTERIE:{
				MinuterieActive=1;
				countermin=0;
				break;}
			case STOP_MINUTERIE:{
				MinuterieActive=0;
				countermin=0;
				break;}
			// DURATION and unknown codes are handed to Handler and logged.
			case DURATION:
			default:
				super.handleMessage(msg);
				LogFichier("IncomingHandler default: "+msg);
				break;
			}
		}
	}

	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogFichier("Received start id " + startId + ": " + intent);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY; // run until explicitly stopped.
	}

	


	/**
	 * Static, so any code in the process can check whether onCreate has run without a matching
	 * onDestroy.
	 */
	public static boolean isRunning() 
	{
		return isRunning;
	}
	private static boolean isRunning = false;

	/**
	 * Releases both players, cancels the tick timer, stops call detection and removes the
	 * foreground notification. It also unregisters the receivers registered in onCreate and
	 * showNotification.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mp!=null){
			mp.stop();
			mp.release();
			mp=null;
		}

		if (Deezplayer!=null){
			if (Deezplayer.getPlayerState()!=PlayerState.STOPPED)
				Deezplayer.stop();
			ActualDeezerSong=-1;
			Deezplayer.release();
			Deezplayer=null;
		}
		Log.i("MyService", "Service Stopped.");
		LogFichier("Service Stopped.");
		timer.cancel();
		stopCallDetect();
		doDestroyPlayer();

		isRunning=false;
		stopForeground(true);
		if (registerReceiver){
			unregisterReceiver(switchButtonListener1);
			unregisterReceiver(switchButtonListener2);
			unregisterReceiver(switchButtonListener3);
			unregisterReceiver(switchButtonListener4);
		}
		UnregisterRemoteClient();
		unregisterReceiver(activityWidgetReceiver);
		unregisterReceiver(activityWidgetReceiver2);
		unregisterReceiver(activityWidgetReceiver3);
		unregisterReceiver(ConnectivityChangeReceiver);

	}



	//player functionment
	private void onTimerTick() {
		// Runs once a second on the Timer thread. The outer catch of Throwable matters because an
		// exception escaping a TimerTask ends the Timer thread, and with it every later tick.
		try {
			counter+=incrementby;
			sendMessageToUI(counter);

			if (Deezplayer!=null){
				try {
					// Watches for a Deezer track stuck at position 0 while playing. After more
					// than 10 such ticks in a row, which is 11 seconds, it logs, wakes the screen
					// with a bright wake lock, disables the keyguard and starts counting again.
					if ((Deezplayer.getPlayerState() == PlayerState.PLAYING) && (Deezplayer.getPosition() == 0) ) {
						controlDeez++;
						if (controlDeez>10){
							LogFichier("KOPlayerHandler=> PlayerState="+Deezplayer.getPlayerState()+" timePosition="+Deezplayer.getPosition()+" duration="+Deezplayer.getTrackDuration()+" tracknumber="+playlisBdd.SongID(currentSongIndex));
							PowerManager pm = (PowerManager) getApplicationContext().getSystemService( Context.POWER_SERVICE);
							PowerManager.WakeLock wakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
							wakeLock.acquire();
							KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
							KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("TAG");
							lock.disableKeyguard();
							controlDeez=0;
						}
					}
					else if ((Deezplayer.getPlayerState() == PlayerState.PLAYING) && (Deezplayer.getPosition() > 0) ){
						// Any progress resets the count.
						controlDeez=0;
					}
				} catch (Exception e) {
				}
			}

			// Sleep timer. countermin climbs by one per tick until 60, and the tick that finds 60
			// takes one minute off TimeMinuterie, so a minute here lasts 61 ticks. Example: a
			// TimeMinuterie of 10 acts after about 610 seconds.
			if (MinuterieActive==1){
				if (countermin>=60){
					Log.i("MyService", "countermin 60="+countermin);
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					int MinuterieActive1 = app_preferences.getInt("MinuterieActive",0);
					int TimeMinuterie = app_preferences.getInt("TimeMinuterie",10);
					int MinuterieAll = app_preferences.getInt("MinuterieAll",0);
					// The preference is read again so that a timer cancelled through settings
					// stops here.
					if (MinuterieActive1==1){
						TimeMinuterie--;
						countermin=0;
						if (TimeMinuterie<=0){
							// A MinuterieAll of 0 pauses at once; any other value lets the current
							// song finish and stops at its completion.
							if (MinuterieAll==0){
								if (mp!=null && mp.isPlaying()){
									mp.pause();
									mpPause=true;
									showNotification(0);
									showMediacontroler(0);
									UpdateWidgets();
								}
								if (Deezplayer!=null &&  Deezplayer.getPlayerState()!=PlayerState.STOPPED){
									Deezplayer.pause();
									mpPause=true;
									showNotification(1);
									showMediacontroler(1);
									UpdateWidgets();
								}}
							else{
								StopOnCOmpletionByMinuteur=true;
							}
							// The timer is switched off, and the default of 10 minutes is stored
							// for next time.
							MinuterieActive=0;
							countermin=0;
							MinuterieActive1=0;
							TimeMinuterie=10;
							SharedPreferences.Editor editor = app_preferences.edit();
							editor.putInt("MinuterieActive",MinuterieActive1);
							editor.putInt("TimeMinuterie",TimeMinuterie);
							editor.commit();

						}
						else{
							SharedPreferences.Editor editor = app_preferences.edit();
							editor.putInt("TimeMinuterie",TimeMinuterie);
							editor.commit();
						}

					}
					else{
						MinuterieActive=0;
						countermin=0;
					}
				}
				else
					countermin++;
				Log.i("MyService", "countermin="+countermin);
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Chooses the next step after a local song ends: sleep timer stop, repeat one, shuffle, next
	 * song, wrap to the first on repeat all, or show paused at the end. Example: with 4 songs at
	 * index 3, repeat off shows paused and repeat all plays index 0. An error also ends here,
	 * because onError returns false.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogFichier("onCompletion du son"+currentSongIndex);
		if (!Playlist_encours){
			if (StopOnCOmpletionByMinuteur){
				// The timer's stop is spent: later songs play on
				StopOnCOmpletionByMinuteur=false;
				if (mp!=null){
					mp.stop();
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();

				}
			}
			else{
				if (isRepeat==2)
					play(currentSongIndex);
				else if (isShuffle==1){
					// The shuffle table is rebuilt when the library size changed since it was
					// built.
					Liste_Size =songList.size();
					if (Liste_Size!=TailleTabrandom)
						InitTabRandom(Liste_Size,0);
					random=NextRandom();
					play(random);
				}
				else if (currentSongIndex<Liste_Size-1){
					play(currentSongIndex+1);
				}
				else if (isRepeat==1){
					play(0);
				}
				else{
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
			}
		}
		else{
			boolean isDeezer=playlisBdd.getSongNumber(currentSongIndex).isDeezer();
			if (StopOnCOmpletionByMinuteur){
				// The timer's stop is spent: later songs play on
				StopOnCOmpletionByMinuteur=false;
				if (mp!=null){
					mp.stop();
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();

				}
			}
			else{
				if (isRepeat==2){
					playSongInPlaylist(currentSongIndex,NomPlaylist_encours);
				}
				else if (isShuffle==1){
					// In a playlist the same rules apply using its size; the next-song test uses
					// Liste_Size as last set by playSongInPlaylist.
					Liste_Size =	playlisBdd.sizePlaylist();
					if (Liste_Size!=TailleTabrandom)
						InitTabRandom(Liste_Size,0);
					random=NextRandom();
					playSongInPlaylist(random,NomPlaylist_encours);
				}
				else if (currentSongIndex<Liste_Size-1){
					playSongInPlaylist(currentSongIndex+1,NomPlaylist_encours);
				}
				else if (isRepeat==1){
					playSongInPlaylist(0,NomPlaylist_encours);
				}
				else{
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
			}
		}

	}
	/**
	 * Called by PlayerHandler when a Deezer track completes. It reads playlisBdd, so it assumes
	 * the track came from a playlist. The sleep timer stop releases the player, while the end of a
	 * list without repeat stops a playing one but keeps it.
	 */
	public void onCompletionDeezer() {
		LogFichier("onCompletion du son"+currentSongIndex);
		boolean isDeezer=playlisBdd.getSongNumber(currentSongIndex).isDeezer();
		if (StopOnCOmpletionByMinuteur){
			StopOnCOmpletionByMinuteur=false;
			if (Deezplayer!=null){
				if (Deezplayer.getPlayerState()==PlayerState.PLAYING)
					Deezplayer.stop();
				ActualDeezerSong=-1;
				Deezplayer.release();
				Deezplayer=null;
				Show_waiting_for_data=0;
			}
			mpPause=true;
			showNotification(1);
			showMediacontroler(1);
			UpdateWidgets();
		}
		else{
			if (isRepeat==2){
				playSongInPlaylist(currentSongIndex,NomPlaylist_encours);
			}
			else if (isShuffle==1){
				Liste_Size =	playlisBdd.sizePlaylist();
				if (Liste_Size!=TailleTabrandom)
					InitTabRandom(Liste_Size,0);
				random=NextRandom();
				playSongInPlaylist(random,NomPlaylist_encours);
			}
			else if (currentSongIndex<Liste_Size-1){
				playSongInPlaylist(currentSongIndex+1,NomPlaylist_encours);
			}
			else if (isRepeat==1){
				playSongInPlaylist(0,NomPlaylist_encours);
			}

			else{
				if (Deezplayer!=null){
					if (Deezplayer.getPlayerState()==PlayerState.PLAYING)
						Deezplayer.stop();
					ActualDeezerSong=-1;
					Show_waiting_for_data=0;
					mpPause=true;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
			}
		}
	}

	/**
	 * Plays a library song. It clears playlist mode, saves the index, finds the path, stops and
	 * releases any Deezer player, then prepares mp asynchronously so that onPrepared starts it. If
	 * the read fails the library is reopened; if that fails too, the saved state is reset and
	 * index 0 is tried. With no song at all a Toast is shown and nothing plays.
	 */
	public void play(int songIndex){
		
		mpPause=false;//display song become play
		Playlist_encours=false;
		NomPlaylist_encours=null;
		currentSongIndex = songIndex;
		
		// Saved before the path is read, so next, previous and a restarted service see this song
		// even if loading fails.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("PlaylisteEncours", NomPlaylist_encours);
		editor.putInt("currentSongIndex", currentSongIndex);
		editor.commit();

		String titre;
		
		try {
			titre = songList.getSongNumber(songIndex).getPath();
			Liste_Size =songList.size();
		} catch (Exception e) {
			try {
				songList =new SongsBDD(this);
				songList.open();
				titre = songList.getSongNumber(songIndex).getPath();
				Liste_Size =songList.size();
			} catch (Exception e1) {
				try {
					editor.putString("PlaylisteEncours", null);
					editor.putInt("currentSongIndex", 0);
					editor.commit();
					titre = songList.getSongNumber(0).getPath();
					Liste_Size =songList.size();
					currentSongIndex=0;
				} catch (Exception e2) {
					Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsInternet_msg_no_song), Toast.LENGTH_LONG).show();
					return;
				}

			}

		}


		// Example: index 0 in a list of 10 gives a previous index of 9, and index 4 gives 3.
		if (currentSongIndex==0)
			PreviousSongIndex=Liste_Size-1;
		else
			PreviousSongIndex=currentSongIndex-1;

		if (Deezplayer!=null){
			if (Deezplayer.getPlayerState()==PlayerState.PLAYING ||
					Deezplayer.getPlayerState()==PlayerState.WAITING_FOR_DATA || 
					Deezplayer.getPlayerState()==PlayerState.INITIALIZING){

				Deezplayer.stop();
			}
			ActualDeezerSong=-1;
			Deezplayer.release();
			Deezplayer=null;
		}
		// The MediaPlayer is reused across library songs; reset returns it to the idle state so a
		// new data source can be set.
		if(mp==null){
			mp = new MediaPlayer();
			mp.setOnCompletionListener(this);
			mp.setOnErrorListener(this);
		}

		try {
			mp.reset();
			mp.setDataSource(titre);
			mp.setOnPreparedListener(this);
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			File fd= new File(titre);
			if (!fd.exists()){
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();

			}
			else{
				// The same file would fail again: it is not retried
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();
			}
			e.printStackTrace();
		} catch (IllegalStateException e) {
			File fd= new File(titre);
			if (!fd.exists()){
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();

			}
			else{
				// The same file would fail again: it is not retried
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();
			}
			e.printStackTrace();
		} catch (IOException e) {
			File fd= new File(titre);
			if (!fd.exists()){
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();

			}
			else{
				// The same file would fail again: it is not retried
				Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();
			}
			e.printStackTrace();
		}
		// The notification reads the new song's tags from this path.
		PathNotif = songList.getSongNumber(currentSongIndex).getPath();
		showNotification(0);
		showMediacontroler(0);
		
		UpdateWidgets();
	}

	/**
	 * Plays one playlist entry; playlisBdd must already be open on the same playlist, as callers
	 * ensure. The name and index are saved first, so a restart or next/previous resumes from here.
	 */
	public void playSongInPlaylist(int songIndex,String Playlist){

		Log.i("MyService", "playSongInPlaylist:"+songIndex);
		currentSongIndex = songIndex;

		Playlist_encours=true;
		mpPause=false;
		NomPlaylist_encours=Playlist;
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("PlaylisteEncours", NomPlaylist_encours);
		editor.putInt("currentSongIndex", currentSongIndex);
		editor.commit();
		

		
		Liste_Size =	playlisBdd.sizePlaylist();
		Log.i("MyService", "playSongInPlaylist:"+playlisBdd.sizePlaylist());
		Log.i("MyService", "playSongInPlaylist index:"+songIndex);
		// Local entries get a fresh MediaPlayer each time; Deezer entries set mp aside and go
		// through a track lookup.
		if (!playlisBdd.getSongNumber(songIndex).isDeezer()){

			String titre = playlisBdd.getSongNumber(songIndex).getPath(); 


			if (currentSongIndex==0)
				PreviousSongIndex=Liste_Size-1;
			else
				PreviousSongIndex=currentSongIndex-1;

			// Stops a Deezer track without releasing its player.
			PlayerStop();
			// Cleared by onPrepared; until then, state pushes and seeks leave the new player
			// alone.
			MediaPlayerwait=true;//for the next song not to be played

			if(mp!=null){
				mp.release();
				mp=null;
			}

			mp = new MediaPlayer();
			mp.setOnCompletionListener(this);
			mp.setOnErrorListener(this);

			try {
				mp.reset();
				mp.setDataSource(titre);
				mp.setOnPreparedListener(this);
				mp.prepareAsync();
			} catch (IllegalArgumentException e) {

				File fd= new File(titre);
				if (!fd.exists()){
					Toast.makeText(this, getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();

				}
				else{
					// For an existing file the same index is tried again.
					playSongInPlaylist(songIndex,NomPlaylist_encours);
				}
				e.printStackTrace();
			} catch (IllegalStateException e) {
				File fd= new File(titre);
				if (!fd.exists()){
					Toast.makeText(getApplicationContext(), getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();
				}
				else{
					playSongInPlaylist(songIndex,NomPlaylist_encours);
				}
				e.printStackTrace();
			} catch (IOException e) {
				File fd= new File(titre);
				if (!fd.exists()){
					Toast.makeText(getApplicationContext(), getString(R.string.MyService_msg_err1), Toast.LENGTH_LONG).show();
				}
				else{
					// An IOException on an existing file skips ahead. playNextSong reads the index
					// just saved, so it moves on from this entry.
					playNextSong();
				}
				e.printStackTrace();
			}


			PathNotif = playlisBdd.getSongNumber(currentSongIndex).getPath();
			showNotification(0);
			showMediacontroler(0);
			UpdateWidgets();

		}
		else{
			if (mp!=null){
				MediaPlayerwait=true;
				if (mp.isPlaying()){
					mp.pause();
				}
			}

			// Placeholders stay in the notification until the lookup answers with the real title
			// and artist.
			deezArtist="-";
			deezTitle="-";
			showNotification(1);
			showMediacontroler(1);
			UpdateWidgets();

			// The lookup answer arrives in TrackLookupRequestHandler, which calls DeezplayTrack.
			Long tracknumber = Integer.valueOf(playlisBdd.SongID(songIndex)).longValue();
			searchTrack(tracknumber);

		}
	}



	/**
	 * Moves on by one song, as the next button does. Repeat one replays, shuffle takes the next
	 * table entry, and otherwise it advances and wraps to 0 whatever the repeat mode. State comes
	 * from the preferences, not from fields. Example: with 5 songs, index 4 goes to 0, and an
	 * unsaved index of -1 also goes to 0.
	 */
	public void playNextSong(){

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
		int index=app_preferences.getInt("currentSongIndex",-1);
		currentSongIndex=index;

		if (PlaylisteEncoursP!=null){
			Playlist_encours=true;
			NomPlaylist_encours=PlaylisteEncoursP;
			if (playlisBdd!=null)
				playlisBdd.close();
			playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
			playlisBdd.open();
		}
		else
			Playlist_encours=false;


		if (!Playlist_encours){
			Liste_Size =songList.size();
			if (currentSongIndex!=-1){		
				songList.getSongNumber(currentSongIndex);
			}

			if (isRepeat==2)
				play(currentSongIndex);
			else if (isShuffle==1){
				Liste_Size =songList.size();
				if (Liste_Size!=TailleTabrandom)
					InitTabRandom(Liste_Size,0);
				random=NextRandom();
				play(random);
			}		
			else {
				if (currentSongIndex<Liste_Size-1){
					Log.i("MyService", "PLAYNEXTSONG:");
					play(currentSongIndex+1);
				}
				else
					play(0);
			}	

		}
		else{
			Log.i("MyService", "PLAYNEXTSONG in playlist:"+currentSongIndex);
			// In a playlist, shuffle and the wrap use the playlist's size.
			Liste_Size =	playlisBdd.sizePlaylist();
			Song k = playlisBdd.getSongNumber(currentSongIndex);
			Log.i("MyService", "song k"+k.toString());
			if (!playlisBdd.getSongNumber(currentSongIndex).isDeezer())
				songList.getSongWithPath(playlisBdd.getSongNumber(currentSongIndex).getPath());

			if (isRepeat==2){
				Log.i("MyService", "onCompletion song isRepeat==2:"+currentSongIndex);
				playSongInPlaylist(currentSongIndex,NomPlaylist_encours);
			}
			else if (isShuffle==1){
				Liste_Size =playlisBdd.sizePlaylist();
				if (Liste_Size!=TailleTabrandom)
					InitTabRandom(Liste_Size,0);
				random=NextRandom();
				Log.i("MyService", "Playnextos song isShuffle==1 et random="+random);
				playSongInPlaylist(random,NomPlaylist_encours);
			}		
			else {
				if (currentSongIndex<Liste_Size-1){
					Log.i("MyService", "onCompletion song suivant:"+(currentSongIndex+1));	
					playSongInPlaylist(currentSongIndex+1,NomPlaylist_encours);
				}
				else{
					Log.i("MyService", "onCompletion song debut liste:0");
					playSongInPlaylist(0,NomPlaylist_encours);
				}
			}

		}
	}
	/**
	 * Moves back one song, wrapping from the first to the last; shuffle and repeat are not
	 * consulted. Example: with 5 songs, index 0 goes to 4, and an unsaved index of -1 also goes to
	 * 4.
	 */
	public void playPreviousSong(){

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
		int index=app_preferences.getInt("currentSongIndex",-1);
		currentSongIndex=index;
		if (PlaylisteEncoursP!=null){
			Playlist_encours=true;
			NomPlaylist_encours=PlaylisteEncoursP;
			if (playlisBdd!=null)
				playlisBdd.close();
			playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
			playlisBdd.open();
		}
		else
			Playlist_encours=false;

		if (!Playlist_encours){
			Liste_Size =songList.size();
			if (currentSongIndex>0)
				play(currentSongIndex-1);
			else
				play(Liste_Size-1);
		}
		else{
			Liste_Size =playlisBdd.sizePlaylist();
			if (currentSongIndex>0)
				playSongInPlaylist(currentSongIndex-1,NomPlaylist_encours);
			else
				playSongInPlaylist(Liste_Size-1,NomPlaylist_encours);
		}
	}

	/**
	 * Only logs. Returning false makes the MediaPlayer call onCompletion afterwards, so a broken
	 * song is followed by the next step of the play rules.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		LogFichier("Erreur mediaplayer what="+what);
		LogFichier("erreur2 mediaplayer extra:"+extra);
		Log.e("mediaplayer", "mediaplayer onerror what:"+what+" extra:"+extra);

		return false;

	}

	/**
	 * Appends one timestamped line to a daily file named log_ plus the day. The file sits in the
	 * log folder of the filePicker preference, or of MixPlayerFold on external storage. It is
	 * opened and closed on every call, and each entry begins with a line break.
	 */
	private void LogFichier(String log){
		String exStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(exStorageState)) {
			try {
				File root = Environment.getExternalStorageDirectory();

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss");
				SimpleDateFormat dateFormat2 = new SimpleDateFormat(
						"dd_MM_yyyy");
				Calendar cal = Calendar.getInstance();
				String LigneTexte="";
				LigneTexte =  dateFormat.format(cal.getTime())+" -> ";
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
				String filePickerV = app_preferences.getString("filePicker", null);
				if ((filePickerV == null)) {
					filePickerV = root.getPath()+"/MixPlayerFold/";
				}
				String path =(filePickerV+"/log/");
				if (!(new File(path)).exists())
					(new File(path)).mkdirs();
				File logFile = new File(path+"log_"+dateFormat2.format(cal.getTime())+".txt");
				FileWriter logWriter = new FileWriter(logFile,true);
				BufferedWriter outer = new BufferedWriter(logWriter);
				outer.write("\r\n");
				outer.write(LigneTexte+log);
				outer.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Couldn't save",0);
			}
		}
		else {
			System.out.println("File not accessible");
			Toast.makeText(this, "File not accessible",0).show();
		}
	}

	/**
	 * Writes test values in the "apprater" preferences and dumps them to a file of the log folder
	 */
	private void LogsaveSharedPreferences(){
		// Runs at each service start.
		SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
		prefEdit.putBoolean("SomeBooleanValue_True", true);
		prefEdit.putInt("SomeIntValue_100", 100);
		prefEdit.putFloat("SomeFloatValue_1.11", 1.11f);
		prefEdit.putString("SomeStringValue_Unicorns", "Unicorns");
		prefEdit.commit();

		SimpleDateFormat dateFormat2 = new SimpleDateFormat(
				"dd_MM_yyyy");
		Calendar cal = Calendar.getInstance();
		File root = Environment.getExternalStorageDirectory();
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String filePickerV = app_preferences.getString("filePicker", null);
		if ((filePickerV == null)) {
			filePickerV = root.getPath()+"/MixPlayerFold/";
		}
		String path =(filePickerV+"/log/");
		if (!(new File(path)).exists())
			(new File(path)).mkdirs();
		// One file per day, rewritten on each call since the FileWriter does not append; each line
		// reads key: value.
		File myFile = new File(path+"pref_"+dateFormat2.format(cal.getTime())+".txt");
		try {
			FileWriter fw = new FileWriter(myFile);
			PrintWriter pw = new PrintWriter(fw);
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				pw.println(entry.getKey()+": "+entry.getValue().toString());
			}
			pw.close();
			fw.close();
		} catch (Exception e) {
			Log.wtf(getClass().getName(), e.toString());
		}
	}


	//COSTOMER EVENT
	/**
	 * Listener for phone function
	 *
	 */
	private class CallStateListener extends PhoneStateListener{

		@Override
		public void onDataConnectionStateChanged(int state) {
		}

		/**
		 * Ringing and off-hook pause whichever player is playing and flag it. Idle resumes only a
		 * flagged player, so music paused by the user stays paused after a call.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			//status change
			switch(state){

			case TelephonyManager.CALL_STATE_OFFHOOK:
				//call in progress
				LogFichier("CallStateListener: "+"Il y a une communication t\ufffdl\ufffdphonique en cours");
				if (mp!=null && mp.isPlaying()){
					mp.pause();
					CallOngoing=true;
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PLAYING){
					Deezplayer.pause();
					CallOngoingDeez=true;
					mpPause=true;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				//playing
				LogFichier("CallStateListener: "+"Pas d'appel en cours");
				if (mp!=null && CallOngoing){ 
					mp.start();
					mpPause=false;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
					CallOngoing=false;
				}
				if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PAUSED && CallOngoingDeez){
					Deezplayer.play();
					CallOngoingDeez=false;
					mpPause=false;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				//ringing
				LogFichier("CallStateListener: "+"Le t\ufffdl\ufffdphone sonne");
				if (mp!=null && mp.isPlaying()){
					mp.pause();
					CallOngoing=true;
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PLAYING){
					Deezplayer.pause();
					CallOngoingDeez=true;
					mpPause=true;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
				break;
			}
		}
	};


	/**
	 * Handles outgoing calls, headset plugs and noisy audio. An outgoing call pauses without
	 * setting a call flag, so the idle state does not resume it.
	 */
	public class DeviceActionsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			 if ( android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())){
				 // The sound is about to leave the headset: handled below as an unplugged one
				 intent = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
			 }
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				//pause music
				if (mp!=null && mp.isPlaying()){
					mp.pause();
					mpPause=true;
					showNotification(0);
					showMediacontroler(0);
					UpdateWidgets();
				}
				if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PLAYING){
					Deezplayer.pause();
					mpPause=true;
					showNotification(1);
					showMediacontroler(1);
					UpdateWidgets();
				}
			}

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

				// The state extra is 0 when unplugged and 1 when plugged; 2 is handled like a
				// plain plug-in.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				// Unplugging pauses the MediaPlayer if it is playing. For a Deezer player the
				// paused display and the flag are set even when it was not playing.
				case 0:
					LogFichier("ACTION_HEADSET_PLUG: "+"Headset is unplugged");
					//pause music
					if (mp!=null && mp.isPlaying()){
						mp.pause();
						unplugged=true;
						mpPause=true;
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();
					}
					if (Deezplayer!=null){
						if (Deezplayer.getPlayerState()==PlayerState.PLAYING)
							Deezplayer.pause();
						unplugged=true;
						mpPause=true;
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}
					break;
				// With the headphoneConnect preference on, plugging in runs the same choice as the
				// PLAY message. Otherwise only a player paused by unplugging is resumed, chosen by
				// whether the saved song is a Deezer one.
				case 1:
					Log.i("MyService", "Headset is plugged");
					boolean headphoneConnect = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("headphoneConnect", false);
					if (headphoneConnect){
						Log.i("MyService", "headphoneConnect plug and play");
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
						int index=app_preferences.getInt("currentSongIndex",0);
						if (index<0)
							index=0;

						if (Liste_Size>0){
							Random rand = new Random();
							random = rand.nextInt((Liste_Size-1 - (0)) + 1) +( 0);
						}
						else
							random=0;


						if (mp!=null && !Playlist_encours && mpPause && !MediaPlayerwait){
							mp.start();
							mpPause=false;
							PathNotif = songList.getSongNumber(currentSongIndex).getPath();
							showNotification(0);
							showMediacontroler(0);
							UpdateWidgets();
						}
						else if (mp!=null && Playlist_encours && mpPause && !MediaPlayerwait){
							PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), NomPlaylist_encours);
							playlisBdd.open();
							mp.start();
							mpPause=false;
							PathNotif = playlisBdd.getSongNumber(currentSongIndex).getPath();
							showNotification(0);
							showMediacontroler(0);
							UpdateWidgets();
						}
						else if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PAUSED && Playlist_encours){
							Deezplayer.play();
							mpPause=false;
							showNotification(1);
							showMediacontroler(1);
							UpdateWidgets();
						}
						else if (PlaylisteEncoursP!=null){
							if (playlisBdd!=null)
								playlisBdd.close();
							playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylisteEncoursP);
							playlisBdd.open();
							playSongInPlaylist(index,PlaylisteEncoursP);
						}
						else
							play(index);
						unplugged=false;

					}
					else{
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
						int index=app_preferences.getInt("currentSongIndex",0);
						PlaylistBDD playlisBddtemp = new PlaylistBDD(getApplicationContext(),PlaylisteEncours);
						playlisBddtemp.open();
						Boolean DeezerPlaying=false;
						if (playlisBddtemp.getSongNumber(index)!=null)
							DeezerPlaying = playlisBddtemp.getSongNumber(index).isDeezer();

					LogFichier("ACTION_HEADSET_PLUG: "+"Headset is plugged");
					if (mp!=null && unplugged && !DeezerPlaying){
						mp.start();
						unplugged=false;
						mpPause=false;
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();
					}
					if (Deezplayer!=null){
						if (Deezplayer.getPlayerState()==PlayerState.PAUSED && unplugged && DeezerPlaying){
							Deezplayer.play();
							mpPause=false;
							showNotification(1);
							showMediacontroler(1);
							UpdateWidgets();
						}
						unplugged=false;
					}
					}
					break;
				// Same resume as the plain plug-in case.
				case 2:
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
					int index=app_preferences.getInt("currentSongIndex",0);
					PlaylistBDD playlisBddtemp = new PlaylistBDD(getApplicationContext(),PlaylisteEncours);
					playlisBddtemp.open();
					Boolean DeezerPlaying = playlisBddtemp.getSongNumber(index).isDeezer();

					LogFichier("ACTION_HEADSET_PLUG: "+"Headset is plugged");
					if (mp!=null && unplugged && !DeezerPlaying){
						mp.start();
						unplugged=false;
						mpPause=false;
						showNotification(0);
						showMediacontroler(0);
						UpdateWidgets();
					}
					if (Deezplayer!=null){
						if (Deezplayer.getPlayerState()==PlayerState.PAUSED && unplugged && DeezerPlaying){
							Deezplayer.play();
							mpPause=false;
							showNotification(1);
							showMediacontroler(1);
							UpdateWidgets();
						}
						unplugged=false;
					}
					break;

				// A missing state extra gives -1 and does nothing.
				default:

				}

			}
		}
	}
	/**
	 * Focus handler of the service object itself. On gain it resumes the player matching the saved
	 * song and sets the MediaPlayer volume to full. On a loss it pauses, and on a short duckable
	 * loss it lowers the volume to 0.1.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			LogFichier("onAudioFocusChange: "+"AUDIOFOCUS_GAIN");
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			int currentSongIndex=app_preferences.getInt("currentSongIndex",0);

			PlaylistBDD playlisBddtemp = new PlaylistBDD(getApplicationContext(),PlaylisteEncours);
			playlisBddtemp.open();
			Boolean DeezerPlaying = playlisBddtemp.getSongNumber(currentSongIndex).isDeezer();
			if (mp!=null && !mp.isPlaying() && !DeezerPlaying){
				 mp.start();
				 mp.setVolume(1.0f, 1.0f);
			}
				
			if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PAUSED && DeezerPlaying)
			{
				 Deezplayer.play();
				 mp.setVolume(1.0f, 1.0f);
			}
			
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			LogFichier("onAudioFocusChange: "+"AUDIOFOCUS_LOST_ FOR lONG TIME");
            if (mp!=null && mp.isPlaying()) {
                mp.pause();
				mpPause=true;
				showNotification(0);
				showMediacontroler(0);
				UpdateWidgets();
            }
			if (Deezplayer!=null &&Deezplayer.getPlayerState() == PlayerState.PLAYING) 
			{
				Deezplayer.pause();
				mpPause=true;
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
            break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			LogFichier("onAudioFocusChange: "+"AUDIOFOCUS_LOST_ FOR SHORT TIME");
            if (mp!=null && mp.isPlaying()) {
                mp.pause();
				mpPause=true;
				showNotification(0);
				showMediacontroler(0);
				UpdateWidgets();
            }
			if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING) 
			{
				Deezplayer.pause();
				mpPause=true;
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
            break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			LogFichier("onAudioFocusChange: "+"AUDIOFOCUS_LOST_ FOR LITTLE SHORT TIME (1SEC)");
            if (mp!=null && mp.isPlaying())
            	mp.setVolume(0.1f, 0.1f);
			if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING) 
				mp.setVolume(0.1f, 0.1f);
            break;
		}
	}






	//Service deezer
	/**
	 * Broadcast Receiver pour widget player
	 *
	 */
	public class WidgetReceiver1 extends BroadcastReceiver {
		/**
		 * Filter action registered in onCreate; a broadcast with it moves to the previous song.
		 */
		public static final String ACTION_PREVIOUS ="com.elvaro.mixplayer14.intent.action.WIDGET_SEND1";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_PREVIOUS.equals(intent.getAction())) {
				PreviousClick();
			}
		}

	}

	/**
	 * Toggles play/pause, then has the widget redraw its play/pause state.
	 */
	public class WidgetReceiver2 extends BroadcastReceiver {
		public static final String ACTION_PLAYPAUSE ="com.elvaro.mixplayer14.intent.action.WIDGET_SEND2";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_PLAYPAUSE.equals(intent.getAction())) {
				PlayPauseClick();
				WidgetHelpall.initialiseProviderPlayPause();
			}
		}

	}

	/**
	 * A broadcast with this action moves to the next song.
	 */
	public class WidgetReceiver3 extends BroadcastReceiver {
		public static final String ACTION_NEXT ="com.elvaro.mixplayer14.intent.action.WIDGET_SEND3";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_NEXT.equals(intent.getAction())) {
				NextClick();
			}
		}

	}

	
	
	
	/**
	 * Only logs whether Wi-Fi or mobile data is available; playback is not touched.
	 */
	public class ConnectivityChangeReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			debugIntent(intent, "grokkingandroid");
		}   
		/**
		 * Function for checking connectivity changes
		 * @param intnet Intent do define
		 * @param tag tag to define
		 */
		private void debugIntent(Intent intnet, String tag)
		{
			ConnectivityManager connMgr = (ConnectivityManager) 
					getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


			if (wifi != null && wifi.isAvailable()) 
				Log.i("Service", "Connectivity Change!!!!!!! wifi.isAvailable");
			if (mobile != null && mobile.isAvailable()) 
				Log.i("Service", "Connectivity Change!!!!!!!mobileData.isAvailable");


		}

	}
	
	/**
	 * Maps media keys to the same controls as the notification; the play and pause keys both
	 * toggle, like the play/pause key.
	 */
	public class ActivityMediaControlReceiver extends BroadcastReceiver{
		public static final String ACTION_MEDIA_BUTTON ="com.elvaro.mixplayer14.ACTION_MEDIA_BUTTON";
		@Override
		public void onReceive(Context context, Intent intent) {
			KeyEvent event;
			if(ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				event= intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				Toast.makeText(getApplicationContext(), "bouton casque", Toast.LENGTH_SHORT).show();
				// Only the key release is handled
				if (event.getAction() == KeyEvent.ACTION_DOWN) return; 
				switch (event.getKeyCode())
				{
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					Log.i("Service", "KEYCODE_MEDIA_PLAY_PAUSE");
					PlayPauseClick();
					break; 
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					Log.i("Service", "KEYCODE_MEDIA_NEXT");
					NextClick();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					Log.i("Service", "KEYCODE_MEDIA_PREVIOUS");
					PreviousClick();
					break;

				case KeyEvent.KEYCODE_MEDIA_PLAY:
					Log.i("Service", "KEYCODE_MEDIA_PLAY");
					PlayPauseClick();
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					Log.i("Service", "KEYCODE_MEDIA_PAUSE");
					PlayPauseClick();
					break;
				}

			}

		}


	}

	
	/**
	 * Notification previous button.
	 */
	public class switchButtonListener1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PreviousClick();
		}
	}

	/**
	 * Notification play/pause button.
	 */
	public class switchButtonListener2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PlayPauseClick();
		}
	}

	/**
	 * Notification next button.
	 */
	public class switchButtonListener3 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NextClick();
		}
	}

	/**
	 * Stop button: asks the activities to finish, then stops the service, which leads to
	 * onDestroy.
	 */
	public class switchButtonListener4 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
			Intent intent1 = new Intent(getApplicationContext(), MyService.class);
			stopService(intent1);
		}
	}
	
	/**
	 * When nothing is playing the saved playlist is reopened first; playPreviousSong then reloads
	 * the same state itself.
	 */
	public void PreviousClick(){
		LogFichier("IncomingHandler: "+"PLAYPREVIOUSSONG");
		Log.i("MyService", "PLAYPREVIOUSSONG:"+currentSongIndex);
		if (mp==null || !mp.isPlaying()){

			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
			int index=app_preferences.getInt("currentSongIndex",-1);
			currentSongIndex=index;
			if (PlaylisteEncoursP!=null){
				Playlist_encours=true;
				NomPlaylist_encours=PlaylisteEncoursP;
				if (playlisBdd!=null)
					playlisBdd.close();
				playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
				playlisBdd.open();
			}
		}

		playPreviousSong();
	}

	/**
	 * Same as PreviousClick, moving forward.
	 */
	private void NextClick(){
		LogFichier("IncomingHandler: "+"PLAYNEXTSONG");
		if (mp==null || !mp.isPlaying()){
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
			int index=app_preferences.getInt("currentSongIndex",-1);
			currentSongIndex=index;
			if (PlaylisteEncoursP!=null){
				Playlist_encours=true;
				NomPlaylist_encours=PlaylisteEncoursP;
				if (playlisBdd!=null)
					playlisBdd.close();
				playlisBdd = new PlaylistBDD(getApplicationContext(),NomPlaylist_encours);
				playlisBdd.open();
			}
		}
		playNextSong();
	}
	/**
	 * Toggles by mpPause rather than by asking the players. Pausing pauses both players; resuming
	 * follows the same order as the PLAY message. The notification, remote control and widgets are
	 * then redrawn with the last player type.
	 */
	public void PlayPauseClick(){
		if (!mpPause){
			LogFichier("IncomingHandler: "+"PAUSE");
			if (mp!=null &&  mp.isPlaying()){
				mp.pause();
			}
			if (Deezplayer!=null && Deezplayer.getPlayerState()!=PlayerState.STOPPED){
				Deezplayer.pause();
			}
			mpPause=true;
		}
		else{
			LogFichier("IncomingHandler: "+"PLAY");
			Log.i("IncomingHandler", "PLAY:");
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String PlaylisteEncoursP = app_preferences.getString("PlaylisteEncours", null);
			int index=app_preferences.getInt("currentSongIndex",0);
			if (index<0)
				index=0;

			// Each resume also advances the shuffle cursor by one, rebuilding the table first if
			// the list size changed.
			if (Liste_Size>0){
				if (Liste_Size!=TailleTabrandom)
					InitTabRandom(Liste_Size,0);
				random=NextRandom();
			}
			else
				random=0;

			if (mp!=null && !Playlist_encours && mpPause && !MediaPlayerwait){
				mp.start();
				mpPause=false;
				PathNotif = songList.getSongNumber(currentSongIndex).getPath();
			}
			else if (mp!=null && Playlist_encours && mpPause && !MediaPlayerwait){
				PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), NomPlaylist_encours);
				playlisBdd.open();
				mp.start();
				mpPause=false;
				PathNotif = playlisBdd.getSongNumber(currentSongIndex).getPath();
			}
			else if (Deezplayer!=null && Deezplayer.getPlayerState()==PlayerState.PAUSED && Playlist_encours){
				Deezplayer.play();
				mpPause=false;
			}
			else if (PlaylisteEncoursP!=null){
				if (playlisBdd!=null)
					playlisBdd.close();
				playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylisteEncoursP);
				playlisBdd.open();
				playSongInPlaylist(index,PlaylisteEncoursP);
			}
			else
				play(index);

		}
		showNotification(typenotification);
		showMediacontroler(typenotification);
		UpdateWidgets();
	
	}



	/**
	 * Handles the track lookup of searchTrack and searchTrackFirst. Normally the track is played;
	 * after onCreate's restore it only fills the notification. Either way, the album is then
	 * fetched when no BIG_ cover is cached for deezTrackId.
	 */
	private class TrackLookupRequestHandler implements RequestListener
	{
		public void onComplete(String response, Object state) 
		{
			try {
				DeezerDataReader<Track> reader = new DeezerDataReader<Track>(Track.class);
				Track Tr = reader.read(response);
				if (!NotNotifictiononly){
					LogFichier("Received trackSearchResult : " + Tr.getId());
					DeezplayTrack(Tr);
				}
				else{
					if (Tr.getArtist()!=null){
						deezArtist=Tr.getArtist().getName();
						deezTitle=Tr.getTitle();
						deezTrackId=Tr.getId();
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();
					}
					else{
						deezTitle=Tr.getTitle();
						deezTrackId=Tr.getId();
						showNotification(1);
						showMediacontroler(1);
						UpdateWidgets();

					}
					NotNotifictiononly=false;
				}

				// state is the request id, the track id as a string, so the cover file becomes
				// BIG_ plus that id.
				if(Tr.getAlbum()!= null) 
				{ 
					if (!fileCache3.Exist("BIG_"+deezTrackId))
						searchAlbum(Tr.getAlbum().getId(), state);
					
				}
			} 
			catch (IllegalStateException e) 
			{
				handleError(e); 
			}
		}

		/**
		 * Failures are only logged.
		 */
		public void onDeezerError(DeezerError error, Object state)
		{
			LogFichier("onDeezerError"+error+state);
		}
		public void onIOException(IOException ex, Object state)
		{
			LogFichier("onIOException"+ex+state);
		}

		public void onMalformedURLException(MalformedURLException ex, Object state)
		{
			LogFichier("onMalformedURLException"+ex+state);
		}

		public void onOAuthException(OAuthException error, Object state)
		{
			LogFichier("onOAuthException"+error+state);
		}
		public void onException(Exception ex, Object state) {
			LogFichier("onException"+ex+state);
			Log.w("deezer", "onException"+ex+state);
		}
	}

	/**
	 * Listener for the album request.
	 * 
	 */

	private class AlbumRequestHandler implements RequestListener 
	{
		/**
		 * Parses the album and hands it to AlbumSearchComplete, with the track id as state.
		 */
		public void onComplete(String response, Object state) 
		{
			try {
				DeezerDataReader<Album> reader = new DeezerDataReader<Album>(Album.class);
				Album art = reader.read(response);

				AlbumSearchComplete(art,state);

			} catch (IllegalStateException e) 
			{
				handleError(e); 
				e.printStackTrace();
			}

		}

		public void onException(Exception ex, Object state) {
			handleError(ex);
		}
	}

	/**
	 * Shows a download error and releases the Deezer player, so the next play creates a new one.
	 */
	protected void handleError(Exception exception) 
	{
		Toast.makeText(this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
		Log.e("Deezer", "Exception during a query to Deezer services. ", exception);
		if (Deezplayer!=null){
			if (Deezplayer.getPlayerState()==PlayerState.PLAYING)
				Deezplayer.stop();
			ActualDeezerSong=-1;
			Deezplayer.release();
			Deezplayer=null;
		}
	}

	/**
	 * Reloads the stored session into the existing connection; the result is only logged.
	 */
	public void refreshDeezerState() 
	{

		SessionStore sessionStore = new SessionStore();
		Log.i("MyService", "refreshDeezerState");
		if(sessionStore.restore(deezerConnect, this)) 
		{ 
			Log.i("MyService", "sessionStore.restore=ok");
		}else{
			Log.i("MyService", "sessionStore.restore=ko");
		}
	}

	// Decodes a cached image, scaled down while both sides stay at least 600 pixels
	public Bitmap decodeFile(File f){
		// Reads only the bounds first, then decodes with the chosen sample size. Example: 2400 by
		// 1800 halves once to 1200 by 900 (scale 2), since a second halving would give 450, below
		// 600. A missing file returns null, which makes the callers download the image.
		Bitmap b = null;
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int widthTmp=o.outWidth, heightTmp=o.outHeight;
			while(widthTmp/2>=600 && heightTmp/2>=600){
				widthTmp/=2;
				heightTmp/=2;
				scale*=2;
			}

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}


		return b;
	}

	// Function for searching through deezer
	public void searchTrack(Long id)
	{
		// Sets the loading placeholder, sets a playing MediaPlayer aside and stops a playing
		// Deezer track. It then requests "track/" plus the id, with the id as state;
		// TrackLookupRequestHandler takes the answer.
		Show_waiting_for_data=1;
		if (mp!=null){
			MediaPlayerwait=true;
			if (mp.isPlaying()){
				mp.pause();
			}
		}
		if (Deezplayer!=null && Deezplayer.getPlayerState() == PlayerState.PLAYING){
			Deezplayer.stop();
		}

		AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, trackLookupRequestHandler);
		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(String.valueOf(id));
		trackLookupTask.execute(request);
	}


	// Function for searching through deezer
	public void searchTrackFirst(Long id)
	{
		// Same request without touching the players, for the paused restore in onCreate.
		AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, trackLookupRequestHandler);
		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(String.valueOf(id));
		trackLookupTask.execute(request);
	}

	/**
	 * Attaches the single PlayerHandler as every listener of the player; a null player is refused.
	 */
	public void setPlayer(TrackPlayer player) {

		if (player==null) 
		{
			throw new IllegalArgumentException("PlayerController doesn't support a null Deezplayer.");
		}
		else{

			Deezplayer=player;

			Deezplayer.addOnBufferErrorListener(playerHandler);
			Deezplayer.addOnBufferStateChangeListener(playerHandler);
			Deezplayer.addOnBufferProgressListener(playerHandler);
			Deezplayer.addOnPlayerErrorListener(playerHandler);
			Deezplayer.addOnPlayerStateChangeListener(playerHandler);
			Deezplayer.addOnPlayerProgressListener(playerHandler);

		}
	}


	/**
	 * @param id
	 * @param state => Deezeid track
	 */
	private void searchAlbum(Long id,Object state) 
	{

		// The state travels with the request, so the album answer still knows the track id.
		AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(deezerConnect, albumSearchRequestHandler);
		DeezerRequest request = new DeezerRequest("album/" + id);
		request.setId(state);

		artistSearchTask.execute(request);

	}
	/**
	 * Downloads a cover for the Deezer notification, then redraws it.
	 */
	private class DownloadImageTaskNOTIF extends AsyncTask<String, Void, Bitmap> {
		boolean notification=false;
		public DownloadImageTaskNOTIF(int type) {
			if (type==0)
				notification=true;
		}

		/**
		 * urls[0] is the image address and urls[1] the cache file name. A decodable cached file is
		 * used as is; otherwise the file is downloaded with 30-second timeouts and decoded.
		 */
		protected Bitmap doInBackground(String... urls) {

			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			File f=fileCache3.getFile(urls[1]);

			Bitmap b = decodeFile(f);
			if(b!=null){
				mIcon11 = b;
			}
			else{
				try {
					URL imageUrl = new URL(urldisplay);
					HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is=conn.getInputStream();
					OutputStream os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
					os.close();
					mIcon11 = decodeFile(f);
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}    	
			}

			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			notification=true;
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
		}
	}




	/**
	 * Function for fetching the Album and the playing song
	 * @param art Album object
	 * @param state => Deezeid track
	 */
	private void AlbumSearchComplete(Album art,Object state) {
		// Asks for the large size and stores it as BIG_ plus the track id.
		new DownloadImageTaskNOTIF(0).execute(art.getThumbnailUrl().concat("?size=big"), "BIG_"+state);
		Log.i("CustomHorzontalScrollView", "AlbumSearchComplete index ="); 
	}

	/**
	 * Listener for the album request of the images download.
	 * 
	 */

	private class AlbumRequestHandlerSUIV implements RequestListener 
	{
		/**
		 * Album answer of the image lookups.
		 */
		public void onComplete(String response, Object state) 
		{
			try {
				DeezerDataReader<Album> reader = new DeezerDataReader<Album>(Album.class);
				Album art = reader.read(response);

				AlbumSearchCompleteSUIV(art,state);

			} catch (IllegalStateException e) 
			{
				handleError(e); 
				e.printStackTrace();
			}

		}

		public void onException(Exception ex, Object state) {
			handleError(ex);
		}
	}
	/**
	 * Function for fetching the Album and the next song
	 * @param art Album object
	 * @param state => Deezeid track
	 */
	private void AlbumSearchCompleteSUIV(Album art,Object state) {


		// Downloads both sizes of the cover, BIG_ and SMALL_, for the track id in state.
		Log.i("CustomHorzontalScrollView", "AlbumSearchComplete suiv ="); 

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		new DownloadImageTask(1).execute(art.getThumbnailUrl().concat("?size=big"), "BIG_"+state);
		new DownloadImageTask(1).execute(art.getThumbnailUrl(), "SMALL_"+state);
		

		// Then the image walk steps to the next song, or to the first song of the next playlist,
		// when this lookup was the walk's.
		if (!String.valueOf(state).equals(walkLookup))
			return;
		// Clearing it lets the next waiting song set its own id.
		walkLookup = null;
		// Example: at Songcourant 4 of 5 the walk opens the next playlist at 0, and at 2 of 5 it
		// resumes at 3. After the last playlist nothing more happens.
		if (Songcourant+1>=Liste_Size1){
			try {
				playlisBddownLoadAllImages.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Playlistcourant+1<PM.TabPlaylists.size()){
				Playlistcourant++;

				playlisBddownLoadAllImages = new PlaylistBDD(getBaseContext(), PM.TabPlaylists.get(Playlistcourant));
				playlisBddownLoadAllImages.open();

				Liste_Size1=playlisBddownLoadAllImages.sizePlaylist();
				Songcourant=0;
				trouve=false;

				DownLoadAllImagesPlstNext();
			}
		}
		else{
			Songcourant++;
			trouve=false;
			DownLoadAllImagesPlstNext();
		}

	}

	// DOWNLOAD IMAGES 
	public void searchTrackSUIV(Long id)
	{
		// Starts the image lookup chain for one track: the track, then its album, then the two
		// downloads.
		AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, trackLookupRequestHandlerSUIV);
		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(String.valueOf(id));
		trackLookupTask.execute(request);
	}

	/**
	 * Without an album only a Toast is shown. Neither AlbumSearchCompleteSUIV nor handleErrorSUIV
	 * runs, so the walk is not resumed from here.
	 */
	private class TrackLookupRequestHandlerSUIV implements RequestListener
	{
		public void onComplete(String response, Object state) 
		{
			try {
				DeezerDataReader<Track> reader = new DeezerDataReader<Track>(Track.class);
				Track Tr = reader.read(response);

				if(Tr.getAlbum() != null) 
				{ searchAlbumSUIV(Tr.getAlbum().getId(),state);}
				else 
				{ Toast.makeText(getApplicationContext(), "Album: non trouv\ufffd", Toast.LENGTH_LONG).show();
				}
			} 
			catch (IllegalStateException e) 
			{
				handleErrorSUIV(state); 
			}
		}

		public void onException(Exception ex, Object state) {
			handleErrorSUIV(state);
		}
	}
	/**
	 * @param id
	 * @param state => Deezeid track
	 */
	private void searchAlbumSUIV(Long id,Object state) 
	{

		// Album request with the track id kept as state.
		AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(deezerConnect, albumSearchRequestHandlerSUIV);
		DeezerRequest request = new DeezerRequest("album/" + id);
		request.setId(state);

		artistSearchTask.execute(request);
	}
	/**
	 *Error for downloading next image its ignored and the next image is tryed to be downloaded 
	 */
	private void handleErrorSUIV(Object state) 
	{
		// Only the walk's own lookup moves the walk on
		if (!String.valueOf(state).equals(walkLookup))
			return;
		// The failed song is passed over as in AlbumSearchCompleteSUIV, without downloading
		// anything.
		walkLookup = null;
		if (Songcourant+1>=Liste_Size1){
			playlisBddownLoadAllImages.close();

			if (Playlistcourant+1<PM.TabPlaylists.size()){
				Playlistcourant++;


				playlisBddownLoadAllImages = new PlaylistBDD(getBaseContext(), PM.TabPlaylists.get(Playlistcourant));
				playlisBddownLoadAllImages.open();

				Liste_Size1=playlisBddownLoadAllImages.sizePlaylist();
				Songcourant=0;
				trouve=false;
				DownLoadAllImagesPlstNext();
			}
		} 
		else{
			Songcourant++;
			trouve=false;
			DownLoadAllImagesPlstNext();
		}

	}

	// Function for searching through deezer
	private void searchUser() 
	{
		// Fetches the logged-in user; UserRequestHandler stores the id and picture.
		AsyncDeezerTask userSearchTask = new AsyncDeezerTask(deezerConnect, userSearchRequestHandler);
		DeezerRequest request = new DeezerRequest("user/me");
		userSearchTask.execute(request);
	}

	// Function for searching through deezer 
	private void searchTrack(String query)
	{
		// Text search for one track, with the query as state; used for tracks without a stream.
		AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect, trackSearchRequestHandler);
		Bundle bundle = new Bundle();
		bundle.putString("q", query);                
		bundle.putString("nb_items", "1");
		DeezerRequest request = new DeezerRequest("search/track", bundle );
		request.setId(query);
		trackSearchTask.execute( request ); 
	}

	/**
	 * Listener for the track search made when a track has no stream
	 */
	private class TrackSearchRequestHandler implements RequestListener
	{
		/**
		 * The first result is played, with the forced-play state set when it has no stream either.
		 * An empty answer to the first search retries with the title only, and an empty second
		 * answer plays the original track as is.
		 */
		public void onComplete(String response, Object state) 
		{
			try {
				ListDeezerDataReader<Track> reader = new ListDeezerDataReader<Track>(Track.class);
				List<Track> listTrack = reader.readList(response);

				if (!listTrack.isEmpty())
				{
					Log.i("Service", "Recherche apres no stream1 : "+listTrack.get(0).getTitle());
					if (!listTrack.get(0).hasStream())
						firstSearchTrackNoStream=2;
					useTrack(listTrack.get(0));
					DeezplayTrack(listTrack.get(0));
				}
				else if (firstSearchTrackNoStream==1)
				{
					Log.i("Service", "Recherche apres no stream2 : ");
					searchTrack(trackNostream.getTitle());
					firstSearchTrackNoStream=2;
				}
				else
				{
					DeezplayTrack(trackNostream);
				}
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
		}

		public void onException(Exception ex, Object state) {
		}
	}

	/**
	 * @param Tr
	 */
	public void useTrack(Track Tr) 
	{

		// Copies the track's title, artist and id into the notification fields, redraws, and
		// fetches the cover if no BIG_ file exists.
		if(Tr.getArtist()!= null) 
		{ 

			deezArtist=Tr.getArtist().getName();
			deezTitle=Tr.getTitle();
			deezTrackId=Tr.getId();
			showNotification(1);
			showMediacontroler(1);
			UpdateWidgets();

		}
		else{
			deezTitle=Tr.getTitle();
			deezTrackId=Tr.getId();
			showNotification(1);
			showMediacontroler(1);
			UpdateWidgets();

		}
		NotNotifictiononly=false;
		if(Tr.getAlbum()!= null && !fileCache3.Exist("BIG_"+deezTrackId)) 
		{ searchAlbum(Tr.getAlbum().getId(),Tr.getId());}


	}

	/**
	 *  Deezer listener
	 * 
	 */
	private class UserRequestHandler implements RequestListener 
	{
		/**
		 * Caches the user picture as USER_ plus the id, a name clearImagesCache keeps, and saves
		 * both in preferences.
		 */
		public void onComplete(String response, Object state) 
		{
			try {
				DeezerDataReader<User> reader = new DeezerDataReader<User>(User.class);
				User user = reader.read(response);

				// executing next operation
				new DownloadImageTask(1).execute(user.getThumbnailUrl(), "USER_"+user.getId());
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putString("USERIMAGE","USER_"+user.getId());
				editor.putString("user_deezer", user.getId()+"");
				editor.commit();

			} catch (IllegalStateException e) 
			{
				handleError(e); 
				e.printStackTrace();
			}

		}

		public void onException(Exception ex, Object state) {
			handleError(ex);
		}
	}

	/**
	 * Same cache-or-download as DownloadImageTaskNOTIF, without any step after it.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		public DownloadImageTask(int mode) {
		}

		protected Bitmap doInBackground(String... urls) {

			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			File f=fileCache3.getFile(urls[1]);

			Bitmap b = decodeFile(f);
			if(b!=null){
				mIcon11 = b;
			}
			else{
				try {

					URL imageUrl = new URL(urldisplay);
					HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is=conn.getInputStream();
					OutputStream os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
					os.close();
					mIcon11 = decodeFile(f);
				} catch (Exception e) {
				}    	
			}

			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}
	}



	/**
	 * One handler serves every listener of every Deezer player.
	 */
	private PlayerHandler playerHandler= new PlayerHandler();
	
	private class PlayerHandler implements OnPlayerProgressListener, OnBufferProgressListener, OnPlayerStateChangeListener, OnPlayerErrorListener, OnBufferStateChangeListener, OnBufferErrorListener {

		@Override
		public void onPlayerProgress(long timePosition) {
			Log.i("PlayerHandler", ""+timePosition);
		}

		@Override
		public void onPlayerStateChange(PlayerState playerState, final long timePosition) {
			// Every state change pushes the state to clients at once.
			sendMessageToUI(50);
			//appel MessageHandler envoi vers les element graphique
			Log.i("PlayerHandler", "PlayerState:"+playerState);
			if (playerState==PlayerState.PLAYING)
				statecourant=PlayerState.PLAYING;
			// Completion counts only after PLAYING was seen, and it moves statecourant away from
			// PLAYING, so a repeated completion event does not advance twice.
			if (playerState==PlayerState.PLAYBACK_COMPLETED && statecourant==PlayerState.PLAYING){
				statecourant=PlayerState.PLAYBACK_COMPLETED;
				Log.i("PlayerHandler", ""+playerState);
				Log.i("PlayerHandler", "timePosition:"+timePosition);
				onCompletionDeezer();
			}
			if (playerState==PlayerState.INITIALIZING || playerState==PlayerState.WAITING_FOR_DATA)
				Log.i("PlayerHandler", "PlayerState:WAITING_FOR_DATA");
		}

		@Override
		public void onPlayerError(final Exception ex, long timePosition) {
			LogFichier("PlayerHandler error:"+ex.getClass().toString());
			Log.i("PlayerHandler", ex.getMessage());
			Log.e("PlayerHandler", "Buffer error:", ex);

		}

		@Override
		public void onBufferStateChange(final BufferState bufferState, double percent) {

			Log.i("PlayerHandler", ""+percent);
			Log.i("PlayerHandler", ""+bufferState);
		}

		@Override
		public void onBufferError(final Exception ex, double percent) {
			
			LogFichier("PlayerHandler error:"+ex.getClass().toString());
			if (ex.getMessage()!=null)
				Log.w("PlayerHandler", ex.getMessage());
			else
				Log.i("PlayerHandler", ex.getClass().getName());
			Log.e("PlayerHandler", "Buffer error:", ex);
		}

		@Override
		public void onBufferProgress(double buffer) {
			Log.i("PlayerHandler", "Buffer position:"+buffer);
			bufferProgress=buffer;
		}
	}


	/**
	 * 1 from searchTrack until a player reports; sendMessageToUI then shows a loading placeholder.
	 */
	public int Show_waiting_for_data=0;
	/**
	 * Count of consecutive ticks during which a playing Deezer track stayed at position 0.
	 */
	private int controlDeez=0;



	/**
	 * Function for playing a deezer track
	 * @param track
	 */
	private void DeezplayTrack(Track track){

		// Plays a Deezer track. The MediaPlayer is set aside, and an existing player is stopped
		// unless STARTED, or a new one is created. Focus is requested. A streamable track plays at
		// once, one without a stream starts the fallback search, and a forced one plays anyway.
		Log.i("MyService", "doCreatePlayer deezer track:"+track.getId());
		if (mp!=null &&   mp.isPlaying()){
			mp.pause();
			MediaPlayerwait=true;
		}
		Log.i("PlayerHandler", "PlayerTrack:"+track);
		
		if (Deezplayer!=null){		
			if (Deezplayer.getPlayerState()!=PlayerState.STARTED)
				Deezplayer.stop();
		}
		else{
			Log.i("PlayerHandler", "doCreatePlayer:"+Deezplayer);
			// doCreatePlayer also issues a new lookup of this track, whose answer comes back to
			// DeezplayTrack with the player now present.
			doCreatePlayer(track);
		}

		ActualDeezerSong=track.getId();

		int result=audioManger.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);


		if(track.hasStream()) 
		{

			Log.i("MyService", " track has stream"+track.getTitle()+" "+track.getArtist().getName());
			Deezplayer.playTrack(track.getId());
			bufferProgress =0f;
			setPlayer(Deezplayer);
			if(track.getArtist()!= null) 
			{ 
				deezArtist=track.getArtist().getName();
				deezTitle=track.getTitle();
				deezTrackId=track.getId();
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
			else{
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
			// Progress is reported every 1000 milliseconds.
			Deezplayer.setPlayerProgressInterval(1000);
			Deezplayer.play();
		}
		else if (firstSearchTrackNoStream!=2){
			Log.i("MyService", " track no stream"+track.getTitle()+" "+track.getArtist().getName());
			// The search answer goes to TrackSearchRequestHandler; trackNostream keeps this track
			// for the last fallback.
			searchTrack(track.getTitle()+" "+track.getArtist().getName());
			trackNostream=track;
			firstSearchTrackNoStream=1;
		}
		else{
			Deezplayer.playTrack(track.getId());
			bufferProgress =0f;
			setPlayer(Deezplayer);
			firstSearchTrackNoStream=0;
			if(track.getArtist()!= null) 
			{ 
				deezArtist=track.getArtist().getName();
				deezTitle=track.getTitle();
				deezTrackId=track.getId();
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
			else{
				showNotification(1);
				showMediacontroler(1);
				UpdateWidgets();
			}
			Deezplayer.setPlayerProgressInterval(1000);
			Deezplayer.play();
		}


	}

	/**
	 * @param track
	 */
	protected void doCreatePlayer(Track track) {
		// Creation errors go through handleError and leave Deezplayer null.
		try {
			Deezplayer = new TrackPlayer(getApplication(), deezerConnect, new WifiAndMobileNetworkStateChecker());
		} 
		catch (OAuthException e) 
		{
			handleError(e);
		} 
		catch (TooManyPlayersExceptions e) 
		{
			handleError(e);
		} 
		catch (DeezerError e) 
		{
			handleError(e);
		}
		searchTrack(Long.valueOf(track.getId()));

	}
	/**
	 * Function for destoying deezer player
	 */
	protected void doDestroyPlayer() {

		// Stops and releases the player, and clears the field.
		if (Deezplayer!=null && Deezplayer.getPlayerState()!=PlayerState.STOPPED)
			Deezplayer.stop();
		if (Deezplayer!=null)
			Deezplayer.release();
		Deezplayer=null;

	}

	/**
	 * Function for stopping the deezer player
	 */
	protected void PlayerStop() {

		// Unlike doDestroyPlayer, keeps the player for reuse.
		if (Deezplayer!=null && Deezplayer.getPlayerState()!=PlayerState.STOPPED){
			ActualDeezerSong=-1;
			Deezplayer.stop();
		}
	}

	/**
	 * Linear scan of the first N entries of Tabrandom.
	 */
	public boolean appartientTabRandom(int x,int N){
		boolean app=false;
		for (int i=0; i<N;i++ )
			if (Tabrandom[i]==x)
				app=true;
		return app;

	}


	/**
	 * Returns the entry at the cursor and moves the cursor on, wrapping to 0 after the last.
	 * Example: with [2,0,1] it returns 2, 0, 1, 2 and so on.
	 */
	public int NextRandom(){

		int val=CurseurTabrandom;
		if (CurseurTabrandom<TailleTabrandom-1)
			CurseurTabrandom++;
		else
			CurseurTabrandom=0;

		return Tabrandom[val];

	}

	/**
	 * Builds a random order of 0..Liste_Size-1, drawing again until each value is new. Values come
	 * from Liste_Size rather than N, and callers pass Liste_Size itself. Example: an N of 3 could
	 * give [1,2,0]. The order is written to the log.
	 */
	public void InitTabRandom(int N,int typeBase){
		// Utilisation de la classe Random
		Tabrandom=new int[N];
		TailleTabrandom=N;
		Random rand = new Random();
		// Nothing to shuffle in an empty list
		if (N==0) return;

		int randomx = rand.nextInt( (Liste_Size-1 - (0)) + 1) + (0);
		Tabrandom[0]=randomx;
		CurseurTabrandom=0;

		for (int k=1;k<N;k++){
			//generation alleatoire

			//tester l'appartenance 
			randomx = rand.nextInt( (Liste_Size-1 - (0)) + 1) + (0);
			while(appartientTabRandom(randomx,k)){
				randomx = rand.nextInt( (Liste_Size-1 - (0)) + 1) + (0);
			}
			Tabrandom[k]=randomx;
		}
		String debug="";
		for(int i=0; i<N;i++)
		{
			debug=debug.concat(","+Tabrandom[i]);	
		}
		LogFichier("InitTabRamdomN:"+N);
		LogFichier("InitTabRamdom:"+debug);
	}
}
