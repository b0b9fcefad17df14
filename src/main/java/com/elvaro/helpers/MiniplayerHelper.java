/*
 * Drives the mini player strip of whichever Activity builds it, and hosts the context menus of the
 * song, mixlist, album, artist and Deezer lists. It talks to MyService through Messengers and to
 * Deezer through AsyncDeezerTask requests. The constructor finds the views, fills them from the
 * PlaylisteEncours and currentSongIndex preferences, then starts or binds the service; once
 * connected, the service's SONG_PATH replies come back through IncomingHandler and redraw the
 * strip. Each onCreateContextMenu* method stores the touched row in ListviewID, and its matching
 * onContextItemSelected* method must follow it, since it reads that index and shared fields such
 * as PlaylistD, MixlistBdd and hasAlbumDefined. Deezer track lists arrive page by page into the
 * static listTrack; when the last page lands they are either written to a temporary playlist file
 * and played, or inserted into MixlistBdd.
 */
package com.elvaro.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.DeleteSongWithDialog;
import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.mixplayer14.DeezShowArtist;
import com.elvaro.mixplayer14.DeezShowTracks;
import com.elvaro.mixplayer14.IntAlbums;
import com.elvaro.mixplayer14.IntArtists;
import com.elvaro.mixplayer14.IntBibliotheque;
import com.elvaro.mixplayer14.IntListPlayLists;
import com.elvaro.mixplayer14.IntLyricsInternet;
import com.elvaro.mixplayer14.IntLyricsLocal;
import com.elvaro.mixplayer14.IntPlaylist;
import com.elvaro.mixplayer14.IntPochetteInternet;
import com.elvaro.mixplayer14.IntPochetteLocal;
import com.elvaro.mixplayer14.IntTagueur;
import com.elvaro.mixplayer14.Player;
import com.elvaro.mixplayer14.R;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Artist;
import com.elvaro.sdk.sample.data.Playlist;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.services.MyService;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

/**
 * Common functions used in the Player and List of songs activities
 * */
public class MiniplayerHelper {
	public static ImageButton bmenu;
	/**
	 * Shared by every instance. Each constructor sets its access token from the access_token
	 * preference, so requests made through it carry whatever token the most recently built helper
	 * read.
	 */
	public static DeezerConnect deezerConnect = new DeezerConnect("YOUR_DEEZER_APP_ID");
	/**
	 * Static, so pages of tracks fetched by one helper stay visible to every other;
	 * trackSearchComplete clears it on a first page and appends to it on later ones.
	 */
	public static List<Track> listTrack = new ArrayList<Track>();
	private Handler mHandler = new Handler();
	Activity act;
	TextView songTitleLabel;
 	TextView ArtistLabel;
 	/**
 	 * Cache of cover images named SMALL_ followed by a Deezer track id; DownloadImageTask reads
 	 * and writes these files, and the strip code checks them with Exist before starting any
 	 * lookup.
 	 */
 	FileCache3 fileCache3;
	private Utilities utils;
	private boolean isShuffle = false;
	private int isRepeat = 0;
	private boolean mUpdateTimeTask_stop = false;
	/**
	 * Last arg1 value the service sent with MyService.PLAYING. minuterie reads it to decide
	 * whether to send a play request; it stays 0 until a reply arrives.
	 */
	private int playing = 0;
	public String Nextsong = "";
	public  String Prevsong = "";
	private TextView Orignie;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every send method
	 * checks it and silently drops its message while it is null.
	 */
	Messenger mService = null;
	/**
	 * Set true as soon as bindService is called, before the connection is up, so mIsBound alone
	 * does not mean mService can be used.
	 */
	boolean mIsBound;
	/**
	 * Opened and replaced on each UpdateMiniPlayerInfo call and closed at its end.
	 */
	public SongsBDD songList =null;
	/**
	 * Id of the Deezer track the strip shows, or -1 for none. It is set back to -1 on every bind
	 * and unbind, so the next Deezer report always redraws.
	 */
	public long DeezsongActuel =-1;
	/**
	 * Path of the local song the strip shows. Static, so a helper built for another screen starts
	 * from the path left by the previous one, until doBindService resets it to empty.
	 */
	public static String songActuel ="";
	LinearLayout conteneur;
	ListView lvListe;
	MenuHepler menu;
	Bundle savedInstanceState1;
	private int duration;

	/**
	 * Cover view of the strip, filled either from the song file's embedded artwork or by
	 * DownloadImageTask.
	 */
	private ImageView MiniImage;
	
	/**
	 * The activity must contain the Minititre, MiniArtist, Origine and MiniImage views;
	 * findViewById returns null for a missing one, and the Origine view is written right away.
	 */
	public MiniplayerHelper(Activity activity){
 		this.act=activity;	 		
 		// Created before UpdateMiniPlayerInfo runs, because that method looks for cached Deezer
 		// covers in it.
 		fileCache3 = new FileCache3(act);
 				
 		songTitleLabel = (TextView) act.findViewById(R.id.Minititre);
 		ArtistLabel = (TextView) act.findViewById(R.id.MiniArtist);
 		Orignie= (TextView) act.findViewById(R.id.Origine);
 		MiniImage = (ImageView) act.findViewById(R.id.MiniImage);
  		Orignie.setText("");
  		// Draws the strip from the saved preferences before the service has answered, so the last
  		// song appears even before any SONG_PATH message.
  		UpdateMiniPlayerInfo();
		utils = new Utilities();
		
		// A service that is not running yet is started, so it outlives this binding, and is then
		// bound.
		if(!MyService.isRunning()){			
 				act.startService(new Intent(act, MyService.class));
 				doBindService();
		 }	
		// Binds when MyService.isRunning() is already true at this point; the boolean it returns
		// is ignored.
		CheckIfServiceIsRunning();
		// permitAll lifts the StrictMode checks for the calling thread, so the disk and network
		// work done by this class can run there without a policy violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		  //get Deezer accessToken from shared preferences
		String access_token = PreferenceManager.getDefaultSharedPreferences(act)
				.getString("access_token",null);
		deezerConnect.setAccessToken(act,access_token);
 	}

	

	/**
	 * Binds to the media service if it is already running.
	 */
	private boolean CheckIfServiceIsRunning() {
		//If the service is running when the activity starts, we want to automatically bind to it.
		if (MyService.isRunning()) {
			doBindService();
			return true;
		}
		return false;
}
	
	
	/**
	 * 
	 * Handler of incoming messages from the service.
	 *
	 */	

	    class IncomingHandler extends Handler {
	        /**
	         * Built in the field initializer with the no-argument Handler constructor, so messages
	         * are handled on the thread that created this helper; the label updates below run
	         * there.
	         */
	        @Override
	        public void handleMessage(Message msg) {
	        	// Message codes are shared with the service. A message with MyService.PLAYING, the code
	        	// sendQuestionPlaying sends, carries the playing state in arg1.
	        	switch (msg.what) {
	            // These codes need no action here. They are consumed so they do not reach
	            // super.handleMessage.
	            case MyService.MSG_PLAY_SONG:
	            case MyService.DURATION:
	            case MyService.WAITING_FOR_DATA:
	            	break;
	            case MyService.MSG_SET_STRING_VALUE:
	            	// The string is read and dropped; nothing is updated.
	            	msg.getData().getString("str1");
	                break;
	            case MyService.SONG_PATH:
	            	String songpath = msg.getData().getString("songpath");
	            	// "" is sent while the current song has no path, such as a playlist's Deezer
	            	// track before its lookup returns; there is nothing to show yet.
	            	if (songpath.length()==0) break;
					// The literal path Deezer marks a streamed track, whose id travels as the long
					// extra ActualDeezerSong; any other value is a file path.
					if (songpath.compareTo("Deezer")!=0)
					{
				    	// Redraws only when the path differs from songActuel, so repeated reports
				    	// of the same song cost only a string comparison.
				    	updatePlayingInfo(songpath);
					}else {
						// getLong returns 0 when the extra is missing, and 0 then counts as a new
						// track id unless DeezsongActuel is already 0.
						updatePlayingInfo(msg.getData().getLong("ActualDeezerSong"));
					}
	                break;
	            case MyService.PLAYING:
	            	// Stored for minuterie; the reply to sendQuestionPlaying lands here some time
	            	// after that call has returned.
	            	playing = msg.arg1;
	                break;
	            default:
	            	// Codes not listed fall back to the default Handler behaviour.
	            	super.handleMessage(msg);           
	        }
	    }
	}
	
	
	 /**
	 *  Target we publish for the service to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	 
	/**
	 * Class for interacting with the main interface of the service.
	 */	

	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	// This is called when the connection with the service has been  established, giving us the service object we can use to talk with the service.
	         mService = new Messenger(service);
	         // We want to monitor the service for as long as we are connected to it.
	         try {
	             // Sent on every connect with replyTo set, so the service can send to
	             // IncomingHandler. doUnbindService sends MyService.MSG_UNREGISTER_CLIENT with the same replyTo before
	             // unbinding.
	             Message msg = Message.obtain(null, MyService.MSG_REGISTER_CLIENT);
	             msg.replyTo = mMessenger;
	             mService.send(msg);
	         } catch (RemoteException e) {
	             // In this case the service has crashed before we could even do anything with it
	         }
	     }
	    @Override
	     public void onServiceDisconnected(ComponentName className) {
	    	 // From here on, every send method drops its messages until a new connection sets
	    	 // mService again.
	    	 mService = null;
	     }
	 };
	    
	    /**
	     * When you attempt to connect to the service, the system will call your onServiceConnected callback method.
	     *  This method passes an IBinder object describing the service.
	     */
	    
	    
	    public void doBindService() {	    	 
	        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then registers
	        // mMessenger with it.
	        act.bindService(new Intent(act, MyService.class), mConnection, Context.BIND_AUTO_CREATE);
	        // True before onServiceConnected runs, so sends made right after binding are still
	        // dropped while mService is null.
	        mIsBound = true;
			// Clearing both markers makes the next SONG_PATH report redraw the strip, even when it
			// names the song already shown.
			DeezsongActuel =-1;
			songActuel ="";
	    }
	    
	    public void doUnbindService() {
	        // A second call finds mIsBound false and does nothing, which lets the exit branches
	        // call it without checking first.
	        if (mIsBound) {
	            // If we have received the service, and hence registered with it, then now is the time to unregister.
	            if (mService != null) {
	                // The unregister message is sent only when the connection was established; a
	                // failed send is ignored and unbinding goes on.
	                try {
	                    Message msg = Message.obtain(null, MyService.MSG_UNREGISTER_CLIENT);
	                    msg.replyTo = mMessenger;
	                    mService.send(msg);
	                } catch (RemoteException e) {
	                    // There is nothing special we need to do if the service has crashed.
	                }
	            }
	            // Detach our existing connection.
	            act.unbindService(mConnection);
	            // Reset for the same reason as in doBindService.
	            DeezsongActuel =-1;
				songActuel ="";
	            mIsBound = false;
	        }
	    }
	    
	    
	    /**
	     * Methode a utiliser pour debuger.
	     * 
	     */
	    public void popUp(String message)
	    {
	    	// Only logs under the tag MyService; nothing is shown to the user.
	    	Log.i("MyService", message);
	    }
	    
		
		  /**
		   * Sends MSG_PLAY_SONG with the song index in arg1. Like every send method here, it needs
		   * both mIsBound and a non-null mService, otherwise the request is dropped without
		   * notice, and a RemoteException is swallowed.
		   */
		  private void sendSongXToPlay(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.MSG_PLAY_SONG, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                    // Runs only after send returned without a RemoteException.
		                    mUpdateTimeTask_stop =false;
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
			/**
			 * The playlist name travels in the Bundle under the key Plyalist with
			 * DOWNLOADIMAGESPLST, so any reader of this message has to use that same spelling.
			 */
			public void DownloadImages(String Plyalist) {
				if (mIsBound) {
		            if (mService != null) {
		                try {
		                	Bundle d = new Bundle();
		                	d.putString("Plyalist", Plyalist);
		                    Message msg = Message.obtain(null, MyService.DOWNLOADIMAGESPLST);
		                    msg.setData(d);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);

		                } catch (RemoteException e) {
		                }
		            }
		        }
			}
		  
		  /**
		   * Sends MSG_PLAY_SONG_IN_PLAYLIST with the index under song and the playlist file name
		   * under Playlist. Callers write PlaylisteEncours and currentSongIndex to the preferences
		   * before calling it, so both sources name the same entry.
		   */
		  public void sendSongXToPlayInPlaylistP(int X,String Playlist) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                	Bundle d = new Bundle();
		                	d.putInt("song", X);
		                	d.putString("Playlist", Playlist);
		                    Message msg = Message.obtain(null, MyService.MSG_PLAY_SONG_IN_PLAYLIST);
		                    msg.setData(d);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
							PlaylistBDD playlisBdd = new PlaylistBDD(act, Playlist);
							playlisBdd.open();
		                } catch (RemoteException e) {		                	
		                }
		            }
		        }
		    }
		  
		  
		  /**
		   * Carries no index: arg1 and arg2 are both 0.
		   */
		  public void sendPlayNextSong() {
		        if (mIsBound) {
		            if (mService != null) {
		                try {		                                          				
		                    Message msg = Message.obtain(null, MyService.PLAYNEXTSONG, 0, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * Same pattern with PLAYPREVIOUSSONG and no index.
		   */
		  public void sendPlayPreviousSong() {
		        if (mIsBound) {
		            if (mService != null) {
		                try {		                                          				
		                    Message msg = Message.obtain(null, MyService.PLAYPREVIOUSSONG, 0, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * Sends REFRESHDEEZE with no payload.
		   */
		  public void sendrefreshDeezer() {
		        if (mIsBound) {
		            if (mService != null) {
		                try {		                                          				
		                    Message msg = Message.obtain(null, MyService.REFRESHDEEZE, 0, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		
		  /**
		   * The repeat, seek and shuffle senders each put their single int argument in arg1 of a
		   * message whose what field is the matching MyService code.
		   */
		  private void sendRepeatStateToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.REPEAT, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  private void sendSeekToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.SEEK, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  private void sendShuffleStateToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                	
		                    Message msg = Message.obtain(null, MyService.SHUFFLE, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * Called with 0 when the song that is playing is removed from its playlist.
		   */
		  private void sendMessagePauseToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.PAUSE, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * Sends SYNCRONIZE_BIBIO with the given arg1; sendMessagesynchronize below sends the
		   * same code with 0.
		   */
		  private void sendMessageSynchroSongBDD(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.SYNCRONIZE_BIBIO, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * Sent by minuterie when the last known playing value is not 1.
		   */
		  private void sendMessagePlayToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.PLAY, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  /**
		   * The timer start and stop messages carry no duration; the minutes are kept in the
		   * TimeMinuterie preference that the timer dialog writes.
		   */
		  private void sendStartMinuterieToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.START_MINUTERIE, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  private void sendStopMinuterieToService(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.STOP_MINUTERIE, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
		  private void sendMessagesynchronize() {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.SYNCRONIZE_BIBIO, 0, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
		  
			/**
			 * The id goes under the key Id. putLong unboxes it, so a null Long throws
			 * NullPointerException before anything is sent. Called for Deezer entries copied into
			 * a mixlist.
			 */
			public void DownloadImages(Long Id) {
				if (mIsBound) {
		            if (mService != null) {
		                try {
		                	Bundle d = new Bundle();
		                	d.putLong("Id", Id);
		                    Message msg = Message.obtain(null, MyService.DOWNLOADIMAGES);
		                    msg.setData(d);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);
		                } catch (RemoteException e) {
		                }
		            }
		        }
			}
		  
		  /**
		   * Asks for the playing state. The answer arrives later as a PLAYING message, and only
		   * then is playing updated.
		   */
		  private void sendQuestionPlaying(int intvaluetosend) {
		        if (mIsBound) {
		            if (mService != null) {
		                try {
		                    Message msg = Message.obtain(null, MyService.PLAYING, intvaluetosend, 0);
		                    msg.replyTo = mMessenger;
		                    mService.send(msg);		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }
			
		/**
	     * Function to play a song
	     * @param songIndex - index of song
	     * */
	    public void playSong(int songIndex){
	    	// The index is a position in the whole library, the same numbering
	    	// UpdateMiniPlayerInfo uses when PlaylisteEncours is null.
	    	sendSongXToPlay(songIndex);
	    }
	    
	    
		/**
		 * Plays all local songs of the album (type 4) or artist (type 3) at the given cursor position
		 */
		public void ReadPlaylist(Cursor cursor, int position, int type) {
			// type names both the cursor column holding the album (4) or artist (3) name and the
			// query to run; any other value leaves c null below.
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			// A missing preference is treated as an empty name, so the compareTo calls below
			// cannot hit null.
			if(PlaylisteEncours== null)PlaylisteEncours= "";
			SongsBDD songList2 = new SongsBDD(act);
			songList2.open();
			Cursor c = null;
			// Moves the caller's cursor; the row at position supplies the search key.
			cursor.moveToPosition(position);
			PlaylistsManager PM = new PlaylistsManager(act);
			// Scans the existing playlists before NewPlaylist creates one more.
			PM.LookForPlaylists();
			// Two temporary files alternate so the new list never reuses the file named as
			// playing. If PlaylisteEncours is AlbumTemp_PLSTEMP.db, the new file is
			// AlbumTemp2_PLSTEMP.db; if it is AlbumTemp2_PLSTEMP.db, the new file is
			// AlbumTemp_PLSTEMP.db; any other value, empty included, gives AlbumTemp_PLSTEMP.db.
			String FileAlbumTemp="AlbumTemp_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp2_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp2_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp_PLSTEMP.db";
			// Column 4 gives the playlist its name whatever type is.
			PM.NewPlaylist(act, cursor.getString(4),FileAlbumTemp);
			PlaylistBDD playlisBdd = new PlaylistBDD(act, FileAlbumTemp);
			playlisBdd.open();
			if (type == 4)c = songList2.getSongWithAlbum(cursor.getString(type));
			else if (type == 3)c = songList2.getSongWithArtist(cursor.getString(type));
			// The do-while reads the first row without checking that moveToFirst succeeded, so at
			// least one song must match the album or artist.
			c.moveToFirst();
			Song Song1;
			do {
				// Column 1 of the search result is a file path, used to load the full Song whose
				// id is stored with it.
				Song1 = songList2.getSongWithPath(c.getString(1));
				playlisBdd.insertSong(Song1, Song1.getId());
			}while(c.moveToNext());
			// Called once, after every insert.
			playlisBdd.renumeroter();
			SharedPreferences.Editor editor = app_preferences.edit();
			// The choice is committed before Player starts and before the play message is sent, so
			// the preferences and the service both point at index 0 of the new file.
			editor.putString("PlaylisteEncours", playlisBdd.file);
			editor.putInt("currentSongIndex", 0);
			editor.putBoolean("Playing", true);
			editor.commit();
			Intent in = new Intent(act, Player.class);
			act.startActivity(in);
			sendSongXToPlayInPlaylistP(0, playlisBdd.file);
			playlisBdd.close();
			songList2.close();
		}
	    
		
		/**
		 * Each listener is one object reused for every request of its kind; the requestId set on a
		 * request is what tells the responses apart.
		 */
		private RequestListener trackLookupRequestHandler = new TrackLookupRequestHandler();
		private RequestListener artistLookupRequestHandler = new ArtistLookupRequestHandler();
		
		/**
		 * Class for processing deezer requests
		 * 
		 * If response receive with success, we will retrieve an Track as a model in order to update view.
		 * 
		 *
		 */
		private class TrackLookupRequestHandler implements RequestListener{
			/**
			 * Runs for each lookup started by searchTrack, whose requestId is the track id as a
			 * string.
			 */
			@Override
			public void onComplete(String response, Object requestId) {
				try {
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
					SharedPreferences.Editor editor = app_preferences.edit();
					DeezerDataReader<Track> dataReader = new DeezerDataReader<Track>(Track.class);

					// we read model of type Track
					Track Tr = dataReader.read(response);
					// The origin label reads Deezer here whichever path asked for the lookup.
					Orignie.setText(act.getString(R.string.Titre_MiniplayerHelper_msg_Deezer));
					songTitleLabel.setText(Tr.getTitle());
					// Title and artist are also saved as SongTitle and Artist, which
					// UpdateMiniPlayerInfo shows for a Deezer song before a fresh lookup
					// completes.
					editor.putString("SongTitle", Tr.getTitle());

					// A track without an artist shows and stores the unknown-artist text instead.
					if (Tr.getArtist() != null){
						ArtistLabel.setText(Tr.getArtist().getName());
						editor.putString("Artist", Tr.getArtist().getName());
					}else {
						ArtistLabel.setText(act.getString(R.string.Titre_MiniplayerHelper_msg_artistunknow));
						editor.putString("Artist", act.getString(R.string.Titre_MiniplayerHelper_msg_artistunknow));
					}
					// The album is looked up only when LookForDeezerImage was set because no
					// cached cover existed. requestId is handed on so the cover is cached under
					// the track id.
					if(Tr.getAlbum() != null  && LookForDeezerImage)searchAlbum(Tr.getAlbum().getId(),requestId);
					// Committed after the album request is started; the preference write does not
					// wait for that request.
					editor.commit();

				}catch (IllegalStateException exception) {
					// A response the reader cannot parse ends in the download error toast, and
					// labels set before the failure keep their new text.
					handleError(exception);
				}
			}

			/**
			 * Failures are not reported; the strip keeps what it showed.
			 */
			@Override
			public void onException(Exception exception, Object requestId) {
			}
		}
		
		/**
		 * Class that process deezer Artist request
		 * 
		 * If response is received with success, User will be redirected to another activity and all information are saved in Intent.
		 * 
		 */

		private class ArtistLookupRequestHandler implements RequestListener{
			/**
			 * Answers searchArtist: the progress dialog that method opened is closed, then
			 * DeezShowArtist starts with the parsed artist.
			 */
			@Override
	    	public void onComplete(String response, Object requestId ) {
				// Parse response in a Artist Object
				try {
					DeezerDataReader<Artist> dataReader = new DeezerDataReader<Artist>(Artist.class);

					// we read model of type Artist
					Artist Tr = dataReader.read(response);
					// dialog is one field shared by every request in this class, so this closes
					// whichever progress dialog was created last.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					showArtistActivity(Tr);
				}catch (IllegalStateException exception) {
					// The dialog is closed on a parse failure too, before the error toast.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					handleError(exception);
				}	
			}

			@Override
			public void onException(Exception exception, Object requestId) {
			}
		}
		
		/**
		 * Class used to download Image in a Thread
		 * 
		 * 
		 *
		 */
		private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		    /**
		     * Target view; onPostExecute writes the result into it on the main thread.
		     */
		    ImageView bmImage;

		    public DownloadImageTask(ImageView bmImage) {
		        this.bmImage = bmImage;
		    }

		    @Override
		    protected Bitmap doInBackground(String... urls) {
		        // urls[0] is the remote image address and urls[1] the cache file name, for example
		        // SMALL_12345.
		        String urldisplay = urls[0];
		        Bitmap mIcon11 = null;
		        // The cache is tried first, and decodeFile gives null for a missing file. Only
		        // then is urls[0] opened, so when a cached file exists, a local path passed as
		        // urls[0] is never fetched.
		        File f=fileCache3.getFile(urls[1]);
				Bitmap b = decodeFile(f);
				if(b!=null)
					mIcon11=b;
				else
				{
				try {
					URL imageUrl = new URL(urldisplay);
					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					// Connect and read are each limited to 30 seconds; on timeout the exception is
					// logged and null is returned.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					// The download is written into the cache file and decoded back from it, so the
					// next request for the same name is served from disk.
					OutputStream os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
					os.close();
					mIcon11 = decodeFile(f);
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
				}
		        // Null when neither the cache nor the download gave an image.
		        return mIcon11;
		    }

		    @Override
		    protected void onPostExecute(Bitmap result) {
		    	// A null result clears the view.
		    	bmImage.setImageBitmap(result);
		    }
		}
		
		/**
		 * method to decode the file
		 *
		 * @param f
		 * @return the scaled bitmap, or null if the file is not found
		 */

		public Bitmap decodeFile(File f) {
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				// The first pass reads only the dimensions into o; no pixels are allocated.
				BitmapFactory.decodeStream(new FileInputStream(f), null, o);

				// Halves both sides while each half stays at least 150 pixels, so scale is a power
				// of two. For 1000 by 800: 500 by 400 gives 2, 250 by 200 gives 4, then 125 is
				// below 150 and the loop stops, so the image is decoded at about 250 by 200. A 200
				// by 200 image keeps scale 1.
				final int REQUIRED_SIZE = 150;
				int scale = 1;
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				while (true) {
					if (width_tmp / 2 < REQUIRED_SIZE
							|| height_tmp / 2 < REQUIRED_SIZE)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				// A second stream is opened because the first pass has consumed the first one.
				bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

			} catch (FileNotFoundException e) {
			}
			// Null for a missing file or when decoding fails.
			return bitmap;
		}
		
		
		/**
		 * Method that will request a Track based on its ID
		 * 
		 * @param id
		 */
	    public  void searchTrack(Long id) {	    	
			// The id string set with setId comes back as requestId in TrackLookupRequestHandler,
			// which turns it into the cover cache name.
			AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, trackLookupRequestHandler);
			DeezerRequest request=new DeezerRequest("track/" + id);
			request.setId(String.valueOf(id));
			trackLookupTask.execute(request);	
		}
		
		
		/**
		 * Method that will actually launch Activity that show details about a specific artist
		 * 
		 * @param artist Artist
		 */	
		private void showArtistActivity(Artist artist) {
			// The artist id, name and thumbnail address go as the ARTIST_ID, ARTIST_NAME and
			// ARTIST_PICTURE extras.
			Class<? extends DeezShowArtist> clazzShowAlbumActivity = DeezShowArtist.class;
					
				Intent showAlbumIntent = new Intent(act, clazzShowAlbumActivity);

				showAlbumIntent.putExtra("ARTIST_ID", artist.getId());
				showAlbumIntent.putExtra("ARTIST_NAME", artist.getName());
				showAlbumIntent.putExtra("ARTIST_PICTURE", artist.getThumbnailUrl());
				act.startActivity(showAlbumIntent);
		}
		
		/**
		 * Method that will search for a Artist based on an ID
		 * 
		 * @param id
		 */
		
		public void searchArtist(Long id){
			// The progress dialog is shown before the request is sent; ArtistLookupRequestHandler
			// closes it.
			Log.i("MiniplayerHelper", ""+id);
			AsyncDeezerTask artistLookupTask = new AsyncDeezerTask(deezerConnect, artistLookupRequestHandler);

			
				// Replaces the shared dialog field; an earlier dialog still showing can no longer
				// be reached from here.
				dialog = new MyCustomProgressDialog(act);
				dialog.show();

				DeezerRequest request=new DeezerRequest("artist/" + id);
				request.setId(String.valueOf(id));
				artistLookupTask.execute(request);
		}
		
		
		/**
		 * Requests an album; its cover is then shown in the mini player
		 * 
		 * @param id
		 * @param state
		 */
		private  void searchAlbum(Long id, Object state) {
			// Goes through Player.deezerConnect rather than this class's deezerConnect field.
			AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect, albumSearchRequestHandler);
			DeezerRequest request=new DeezerRequest("album/" + id);
			// state is the requestId of the track lookup, the track id string. So the cover of an
			// album is cached under the track's id, which is what UpdateMiniPlayerInfo and
			// updatePlayingInfo(Long) check with SMALL_ followed by the track id.
			request.setId(state);
			artistSearchTask.execute(request);
		}



		
		/**
		 * The first handler puts the cover into the strip; the second opens DeezShowTracks for an
		 * album chosen from a context menu.
		 */
		private final RequestListener albumSearchRequestHandler = new AlbumRequestHandler() ;	
		private final RequestListener albumSearchRequestHandlerCtxtMenu = new AlbumRequestHandlerCtxMenu() ;	
		/**
		 * Class that process deezer Album request
		 * 
		 * If response is received with success, the album cover is downloaded into the mini player.
		 * 
		 */	
		private class AlbumRequestHandler implements RequestListener {
			/**
			 * Parses the album and passes it, with the requestId that searchAlbum set, to
			 * AlbumSearchComplete.
			 */
			@Override
	    	public void onComplete(String response, Object requestId) {
				//Process Response here
				try {

					DeezerDataReader<Album> dataReader = new DeezerDataReader<Album>(Album.class);

					// we read model of type Album
					Album art = dataReader.read(response);
					AlbumSearchComplete (art,requestId);
					
				} catch (IllegalStateException e) {					
					handleError(e);
					e.printStackTrace();					
				}
			}
			@Override
			public void onException(Exception arg0, Object arg1) {}
		}

		
		private void AlbumSearchComplete (Album art,Object state) {
			
			// With state 12345, the thumbnail is stored as SMALL_12345 and shown in MiniImage.
			new DownloadImageTask(MiniImage)
			.execute(art.getThumbnailUrl(), "SMALL_"+state);
			Log.i("CustomHorzontalScrollView", "AlbumSearchComplete index ="  );
			
		}
		
		
		/**
		 * Class that process deezer Album request
		 * 
		 * If response is received with success, User will be redirected to another activity and all information are saved in Intent.
		 * 
		 */	
		private class AlbumRequestHandlerCtxMenu implements RequestListener {
			@Override
	    	public void onComplete(String response, Object requestId) {
				//Process Response here
				try {

					DeezerDataReader<Album> dataReader = new DeezerDataReader<Album>(Album.class);

					// we read model of type Album
					Album art = dataReader.read(response);
					showTracksOfAlbum(art) ;
					
				} catch (IllegalStateException e) {					
					handleError(e);
					e.printStackTrace();					
				}
			}
			@Override
			public void onException(Exception arg0, Object arg1) {
				// Unlike the other lookup handlers, a failed request here ends in the download
				// error toast.
				handleError(arg0);
			}
		}
	
		/**
		 * Call this Method in order to search for all Tracks in a given album
		 * 
		 * @param id
		 */	
		private void searchAlbumCtxtMenu (Long id) {
			// Here the id is set as a Long and is not read back by the handler.
			AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect, albumSearchRequestHandlerCtxtMenu);
			DeezerRequest request=new DeezerRequest("album/" + id);
			request.setId(id);
			artistSearchTask.execute(request);
		}
		
		
		/**
		 * 
		 * Method that lunch new Activity in order to show all tracks in this album
		 * 
		 * @param album
		 * 
		 */
		private void showTracksOfAlbum(Album album) {
			// The ALBUM_ID, ALBUM_TITLE and ALBUM_COVER extras carry the album to DeezShowTracks.
			Class<? extends DeezShowTracks> clazzShowTracksActivity = DeezShowTracks.class;  
			
				Intent showTracksIntent = new Intent(act, clazzShowTracksActivity);

				showTracksIntent.putExtra("ALBUM_ID", album.getId());
				showTracksIntent.putExtra("ALBUM_TITLE", album.getTitle());
				showTracksIntent.putExtra("ALBUM_COVER", album.getThumbnailUrl());

				act.startActivity(showTracksIntent);
		}
		
		
		
		
		private CharSequence getString() {
			return null;
		}
		
		
		/**
		 * Copies every library song of the artist into a temporary playlist and opens it in
		 * IntPlaylist without playing it; PlaylisteEncours is read only to pick the file that is
		 * not playing.
		 */
		private void showArtist(String Art) {
			SongsBDD dbSongs = new SongsBDD(act);
			dbSongs.open();	
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			if(PlaylisteEncours== null)PlaylisteEncours= "";
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			// Same alternation as in ReadPlaylist: a current AlbumTemp_PLSTEMP.db gives
			// AlbumTemp2_PLSTEMP.db, and the other way round.
			String FileAlbumTemp="AlbumTemp_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp2_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp2_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp_PLSTEMP.db";		
			PM.NewPlaylist(act, Art,FileAlbumTemp);			
			PlaylistBDD playlisBdd = new PlaylistBDD(act, FileAlbumTemp);
			playlisBdd.open();
			// At least one song must carry this artist, since the first row is read without a
			// check.
			Cursor c = dbSongs.getSongWithArtist(Art);	
			c.moveToFirst();	
			Song Song1;
			do {	
				Song1 = dbSongs.getSongWithPath(c.getString(1));
				playlisBdd.insertSong(Song1, Song1.getId());
			}while(c.moveToNext());
			Intent in = new Intent(act, IntPlaylist.class);
			Bundle objetbunble = new Bundle();
			objetbunble.putString("Playlist", FileAlbumTemp);
			in.putExtras(objetbunble);			 
			// startActivity returns at once, and renumeroter and close run right after it in this
			// call.
			act.startActivity(in);
			playlisBdd.renumeroter(); 				
			playlisBdd.close();
		}


		/**
		 * Same steps as showArtist, keyed on the album name.
		 */
		private void showAlbum(String Art) {
			SongsBDD dbSongs = new SongsBDD(act);
			dbSongs.open();	
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			if(PlaylisteEncours== null)PlaylisteEncours= "";
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			String FileAlbumTemp="AlbumTemp_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp2_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("AlbumTemp2_PLSTEMP.db")==0)FileAlbumTemp="AlbumTemp_PLSTEMP.db";		
			PM.NewPlaylist(act, Art,FileAlbumTemp);			
			PlaylistBDD playlisBdd = new PlaylistBDD(act, FileAlbumTemp);
			playlisBdd.open();
			Cursor c = dbSongs.getSongWithAlbum(Art);	
			c.moveToFirst();	
			Song Song1;
			do {	
				Song1 = dbSongs.getSongWithPath(c.getString(1));
				playlisBdd.insertSong(Song1, Song1.getId());
			}while(c.moveToNext());
			Intent in = new Intent(act, IntPlaylist.class);
			Bundle objetbunble = new Bundle();
			objetbunble.putString("Playlist", FileAlbumTemp);
			in.putExtras(objetbunble);			 
			act.startActivity(in);
			playlisBdd.renumeroter();
			playlisBdd.close();
		}


	   /**
	    * Redraws the strip from the saved PlaylisteEncours and currentSongIndex without asking the
	    * service. A null playlist means the index is a position in the whole library; otherwise it
	    * indexes that playlist file, whose entry may be local or Deezer.
	    */
	   public void UpdateMiniPlayerInfo() {	   		  
		  songList = new SongsBDD(act);
		  songList.open();
		  SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
		  String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
		  int index = app_preferences.getInt("currentSongIndex", 0);
		  // A stored -1 is shown as the first song.
		  if(index== -1)index=0;
		  if (PlaylisteEncours== null){
			  try{
				  String path = songList.getSongNumber(index).getPath();
				  // getSongInfo reads the file once for the title and again for the artist.
				  songTitleLabel.setText(Utilities.getSongInfo(path, act).getTitre());
				  ArtistLabel.setText(Utilities.getSongInfo(path, act).getArtiste());
				  // The library case writes the literal Interne, while the playlist case below
				  // uses the Local string resource.
				  Orignie.setText("Interne");
				  UpdateImageView(MiniImage, path);
				  songActuel = path;
			  }catch (Exception e){
				  return;
			  }
		  }else
		  {	 		
			  // Opens the playlist file named by PlaylisteEncours.
			  PlaylistBDD playlisBddtemp = new PlaylistBDD(act, PlaylisteEncours);
			  playlisBddtemp.open();
			  String path;
			  String songTitre;
			  String Artiste = "";
			  try{
				  path = playlisBddtemp.getSongNumber(index).getPath();
				  songTitre = Utilities.getSongInfo(path, act).getTitre();
				  Artiste = Utilities.getSongInfo(path, act).getArtiste();
			  }catch (Exception e){
				  // A failed read blanks path and title and drops the playlist reference, which
				  // makes both branches below skip drawing.
				  path ="";
				  songTitre ="";
				  playlisBddtemp = null;
			  }
			  // Local entries show the tag data read above; Deezer entries take the else branch.
			  if (playlisBddtemp != null && !playlisBddtemp.getSongNumber(index).isDeezer()){
				  songTitleLabel.setText(songTitre);
				  ArtistLabel.setText(Artiste);
				  Orignie.setText(act.getString(R.string.Titre_MiniplayerHelper_msg_Local));	  
				  UpdateImageView(MiniImage, path);
			  }
			  else{
				  if(playlisBddtemp != null){
				  // The Deezer title and artist come from the preferences
				  // TrackLookupRequestHandler saved, with the unknown texts as defaults when none
				  // was saved.
				  ArtistLabel.setText(app_preferences.getString("Artist", act.getString(R.string.Titre_MiniplayerHelper_msg_artistunknow)));
				  songTitleLabel.setText(app_preferences.getString("SongTitle", act.getString(R.string.Titre_MiniplayerHelper_msg_songunknow)));
				  Orignie.setText(act.getString(R.string.Titre_MiniplayerHelper_msg_Deezer));
				  // SongID holds the Deezer track id. It is boxed to Integer and widened to Long
				  // for the cache name and the lookup.
				  Long tracknumber = Long.valueOf(Integer.valueOf(playlisBddtemp.SongID(index)));					
				  // With a cached SMALL_ file, the cover is decoded from disk and no lookup
				  // starts, so the labels keep the saved preference values. Without one,
				  // LookForDeezerImage makes the lookup fetch the album cover as well.
				  if (fileCache3.Exist("SMALL_"+tracknumber))
					  new DownloadImageTask(MiniImage)
				  .execute(fileCache3.cacheDir.getPath()+ "/SMALL_"+tracknumber,"SMALL_"+tracknumber);				
				  else{
					  LookForDeezerImage = true;
					  searchTrack(tracknumber);
				  }
				  
			  }
				  } 
			  // Set to the entry's path in both branches, or to empty after a failed read.
			  songActuel= path;
			  if(playlisBddtemp != null)playlisBddtemp.close();
		  }
		  songList.close();
	   }
	   
	   
	   /**
	    * Updates the mini player with the local song the service reports as playing.
	    */

		
		private void updatePlayingInfo(String path) {
			Log.i("MiniplayerHelper", act+" msg du servie:"+songActuel.compareTo(path));
			// Redraws when the reported path differs from songActuel, or when either label reports
			// a text size of 0; otherwise an equal path leaves the strip untouched.
			if (!(songActuel.compareTo(path)==0)||songTitleLabel.getTextSize()==0||ArtistLabel.getTextSize()==0){
				songActuel=path;	
				// getSongInfo reads title and artist from the file at that path.
				Song s=Utilities.getSongInfo(songActuel,act);
				songTitleLabel.setText(s.getTitre());
				ArtistLabel.setText(s.getArtiste());
		    	Orignie.setText(act.getString(R.string.Titre_MiniplayerHelper_msg_Local));	 	    	    	    	      
		    	// Only a file with embedded artwork changes the cover; otherwise the previous one
		    	// stays.
		    	UpdateImageView(MiniImage, path);			

		    }
		}
		
		
		private void updatePlayingInfo(Long id) {
			Log.i("MiniplayerHelper", act+" msg du servie: deez"+(DeezsongActuel!=id));
			// id unboxes here, so values are compared. A cached SMALL_<id> cover is loaded from
			// disk and the track lookup fills title and artist; otherwise it fills the cover too.
			if (DeezsongActuel!=id){
				if (fileCache3.Exist("SMALL_"+id)){
					new DownloadImageTask(MiniImage)
							.execute(fileCache3.cacheDir.getPath()+ "/SMALL_"+id,"SMALL_"+id);		
					// The cover is already shown, so the track lookup is told not to request the
					// album.
					LookForDeezerImage =false;
						}else{
						// With no cached cover, the lookup will request the album and cache its
						// thumbnail under this id.
						LookForDeezerImage =true;	
							}						
				searchTrack(id);
				// Recorded after the lookup starts, so further reports of the same id, say 3135556
				// twice, skip all of this until a bind or unbind sets it back to -1.
				DeezsongActuel=id;
						
			}
		}
		
		/**
		 * Read by TrackLookupRequestHandler when a lookup completes, and set by the two callers of
		 * searchTrack just before they start it; with several lookups in flight, each reads the
		 * latest value.
		 */
		private boolean LookForDeezerImage = false;
		/**
		 * Reads the first embedded artwork with jaudiotagger. A file without a tag or artwork, or
		 * one that cannot be read, throws inside the try and leaves data null, so the view keeps
		 * its previous image.
		 */
		private Bitmap UpdateImageView(ImageView Im,String path){		
			byte[] data=null;
		    File fic = new File(path);
		    try {
		        AudioFile f = AudioFileIO.read(fic);
		        Tag tag = f.getTag();
		        data=tag.getFirstArtwork().getBinaryData();
		    } catch (Exception e) {
		    	
		    }
		    Bitmap myBitmap1 = null;
		    if(data!=null)
		    { myBitmap1 = decodeByte(data);	    
		        Im.setImageBitmap(myBitmap1);
		        // FIT_XY stretches the cover to the view bounds, ignoring its aspect ratio.
		        Im.setScaleType(ImageView.ScaleType.FIT_XY);
		    } 
		    return myBitmap1;

		}
		
		/**
		 * Same two-pass downscale as decodeFile, applied to the artwork bytes. For 600 by 600: 300
		 * is not below 150, giving scale 2; the next half, 150, is not below 150 either, giving 4;
		 * then 75 stops the loop, so the image decodes at 150 by 150.
		 */
		private Bitmap decodeByte(byte[] imageBytes) {
			    Bitmap bitmap = null;
		try {	
			// Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, o);

		    // The new size we want to scale to
		    final int REQUIRED_SIZE = 150;

		    // Find the correct scale value. It should be the power of 2.
		    int width_tmp = o.outWidth, height_tmp = o.outHeight;
		    int scale = 1;
		    while (true) {
		        if (width_tmp / 2 < REQUIRED_SIZE
		                || height_tmp / 2 < REQUIRED_SIZE) {
		            break;
		        }
		        width_tmp /= 2;
		        height_tmp /= 2;
		        scale *= 2;
		    }

		    // Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inJustDecodeBounds = false;
		    o2.inSampleSize = scale;

		        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, o2);
	}catch (Exception e) {}
		    // Any exception, a null array included, yields null.
		    return bitmap ;      
		}



		/**
		 * Every failure gets the same download error toast; the exception itself is neither shown
		 * nor logged.
		 */
		protected void handleError(Exception exception) {
			Toast.makeText(act, act.getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
		}

		
		//--------------------------------------------------------------------ContextMenu----------------------
		private int ListviewID,typ ;
		/**
		 * When true, every onCreateContextMenu* method adds only the timer and exit entries.
		 */
		public Boolean contextMenuVide =false;
		/**
		 * Id of the view the last song or track menu was built for; PlaylistLookupRequestHandler
		 * uses it as the item id for the Deezer playlist names.
		 */
		private int V;
		private CustomSimpleCursorAdapter dataAdapter;
		private Cursor cur;
		/**
		 * Progress dialog shared by every Deezer request. Each new request replaces it, and the
		 * handlers close whatever it holds at that moment.
		 */
		private MyCustomProgressDialog dialog;
		/**
		 * Mixlist chosen in the mixlist menu, kept in a field because the delete and rename dialog
		 * listeners read it after onContextItemSelectedMixlist has returned.
		 */
		PlaylistBDD playlisBdd;
		/**
		 * Pass a null playlisBdd for a library list, where the row is at index ListviewID - 1 of
		 * dbSongs, or pass a playlist, where the row is at index ListviewID - 2. With a row id of
		 * 5, that is library song 4 or playlist entry 3.
		 */
		public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,PlaylistBDD playlisBdd,SongsBDD dbSongs) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			V=v.getId();
			if (info != null&&!contextMenuVide) { 
				// The adapter row id, not the position, is what both index formulas start from.
				ListviewID = (int) info.id;
				String path;
				if(playlisBdd==null){
					new File(dbSongs.getSongNumber(ListviewID-1).getPath());
					path = dbSongs.getSongNumber(ListviewID-1).getPath();	
				}else
				{
					new File(playlisBdd.getSongNumber(ListviewID-2).getPath());
				    path = playlisBdd.getSongNumber(ListviewID-2).getPath();
				}	

				// For Deezer entries, these tag values are replaced below by the stored title and
				// an empty artist.
				String Titre = Utilities.getSongInfo(path,act).getTitre();
				String Artiste = Utilities.getSongInfo(path,act).getArtiste();
				if (playlisBdd!=null)
				if (playlisBdd.getSongNumber(ListviewID-2).isDeezer())
				{
					Titre =  playlisBdd.getSongNumber(ListviewID-2).getTitre();
					Artiste = "";
				}
				menu.setHeaderTitle(Titre+" - "+Artiste);
				// Entries are added as sub menus without ids; onContextItemSelected tells them
				// apart by their title only.
				menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play));		
				SubMenu Playlist =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist));
				SubMenu Lyrics =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics));
				if (playlisBdd!=null){
					// Local playlist entries get the full set of file actions; Deezer entries get
					// the online ones instead.
					if (!playlisBdd.getSongNumber(ListviewID-2).isDeezer())
					{
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_modif));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_remove_out_song));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_rington));	
						SubMenu Pochette =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette));
						Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern));
						Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local));
						Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag));
						Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist));	
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album));
					}else
					{
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_remove_out_song));
						Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern));
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist));	
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album));	
						menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_show_in_deezer));
						// Kept in a field so PlaylistLookupRequestHandler can add the user's
						// Deezer playlists to it when they arrive.
						PlaylistD =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist));
						PlaylistD.add(act.getString(R.string.Titre_DeezListPlayLists_new));
					}
				}else
				{
					// Library rows offer deleting the file instead of removing it from a list.
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_modif));
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_delet_song));
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_rington));	
					SubMenu Pochette =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette));
					Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern));
					Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local));	
					Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag));	
					Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern));
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist));
					menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album));					
				}
				// Every mixlist name is added with the view id as item id; picking one adds the
				// song to that mixlist.
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();
				Playlist.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));	
				for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
					PlaylistBDD playlisBdd2 = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
					playlisBdd2.open();
					Playlist.add(0,v.getId(), 0, playlisBdd2.getName());
					playlisBdd2.close();
				}
			}
				// Timer and exit are added in every case, even when no row was touched.
				menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
				menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}
		
		
		/**
		 * Method used to process selected item in context menu
		 */
		
		public boolean onContextItemSelected(MenuItem item,final PlaylistBDD playlisBdd2,final SongsBDD dbSongs,final CustomSimpleCursorAdapter dataAdapter) {
			// Uses ListviewID from the last onCreateContextMenu, and the same null-or-not
			// playlisBdd2 convention, to find the song. Only adding to a mixlist, deleting and
			// creating a mixlist return true; every other branch runs and ends in return false.
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();

			// selected title is one of the mixlists: add the song to it
			for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
				PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
				playlisBdd.open();
				// A title equal to a mixlist's name means the user picked that mixlist.
				if (playlisBdd.getName().compareTo((String) item.getTitle())==0){
					if (playlisBdd2==null)dbSongs.getSongNumber(ListviewID-1);	
					else playlisBdd2.getSongNumber(ListviewID-2);	
					Song song;
					int songID;
					if (playlisBdd2==null){
						song = dbSongs.getSongNumber(ListviewID-1);
						songID = song.getId();
					}else{
						song = playlisBdd2.getSongNumber(ListviewID-2);
						// For a Deezer entry, SongID holds the track id, and the service is asked
						// to fetch the track's cover for the mixlist.
						if (playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
							songID = playlisBdd2.SongID(ListviewID-2);
							DownloadImages(Long.valueOf(Integer.valueOf(songID)));
						}else{
							songID = playlisBdd2.SongID(ListviewID-2);
						}
					}
					// The song is inserted with that id and renumeroter is called before the
					// mixlist is closed.
					playlisBdd.insertSong(song,songID);
					playlisBdd.renumeroter();
					Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_add_song_mixlist_ok)+playlisBdd.getName(),
							Toast.LENGTH_SHORT).show();
					playlisBdd.close();
				
					return true;
				}
			}

			// selected title is one of the Deezer playlists: add the track to it
			for(int j = 0; j < listPlaylistDeez.size(); j++){
				// A title equal to one of the Deezer playlists loaded by searchPlaylists adds the
				// entry's track to that playlist; the track id is read from playlisBdd2, so the
				// menu must have come from a playlist.
				if (listPlaylistDeez.get(j).getTitle().compareTo((String) item.getTitle())==0){
					AddPlaylistAndSong =false;
					// songs becomes the id with a leading comma, for example ,3135556, and
					// AddPlaylistAndSong false selects the song-added toast.
					songs="";
					Long tracknumber = Long.valueOf(Integer.valueOf(playlisBdd2.SongID(ListviewID-2)));
					String trck  = tracknumber+"";
					songs = songs.concat(","+trck);
					AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addSongsToPlaylistRequestHandler);
					dialog = new MyCustomProgressDialog(act);
					dialog.show();
					Bundle bundle = new Bundle();

					bundle.putString("songs",songs);
					// POSTs to playlist/<id>/tracks with the songs parameter;
					// AddSongsToPlaylistRequestHandler closes the progress dialog.
					DeezerRequest request = new DeezerRequest("playlist/" + listPlaylistDeez.get(j).getId() +"/tracks",bundle,"POST");
					request.setId(listPlaylistDeez.get(j).getId());
					trackSearchTask.execute(request);
				}
			}

			// This entry is only built for library rows, so the file is taken from dbSongs at
			// ListviewID - 1.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_delet_song)){
				final File f = new File(dbSongs.getSongNumber(ListviewID-1).getPath());
				final Dialog alert = new Dialog(act); 	

				alert.setContentView(R.layout.dialog_delete);
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_confirm_delete));
				TextView titre = (TextView)alert. findViewById(R.id.titre);
				TextView msg = (TextView)alert. findViewById(R.id.msg);
				// The title view of the shared layout is hidden, and the file name is shown as the
				// message.
				titre.setVisibility(View.GONE);
				msg.setText(f.getName());
				Button dialogButton = (Button) alert.findViewById(R.id.OK);
				dialogButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
						String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
						int index = app_preferences.getInt("currentSongIndex", 0);
						// Player is closed before the file goes away.
						if(Player.isRunning()){
							Log.i("MiniplayerHelper", "suprimer piste on ferme player");
							Player.MainActivity1.finish();
						}
						// When the deleted row is the current index of the playlist that is
						// playing, the saved index is reset to 0.
						if (ListviewID-2 == index&&playlisBdd2 != null){
							String nomplaylisBdd2 = playlisBdd2.file;
							if (nomplaylisBdd2.equals(PlaylisteEncours)){
								SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
								editor.putString("PlaylisteEncours", PlaylisteEncours);
								editor.putInt("currentSongIndex", 0);
								editor.commit();
							}

						}else if (ListviewID-1 == index&&PlaylisteEncours == null){
							// For the library, where PlaylisteEncours is null, deleting the
							// current song resets the index to 0.
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
							editor.putString("PlaylisteEncours", null);
							editor.putInt("currentSongIndex", 0);
							editor.commit();
						}					
						// DeleteSongWithDialog receives the file and the list's adapter.
						DeleteSongWithDialog delete = new DeleteSongWithDialog(act,f,dataAdapter);	
						delete.execute();		
						// The screen is finished and the library list restarted, so it is rebuilt
						// without the song.
						act.finish();
						Intent in = new Intent(act.getApplicationContext(),IntBibliotheque.class);					
						act.startActivity(in);	 

					}
				});
				Button dialogButton2 = (Button) alert.findViewById(R.id.cancel);
				dialogButton2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();
				return true;
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist)){	           
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));
				final EditText input = new EditText(act); 
				// The edit box starts with a hint text that the first click clears. The hint
				// itself is accepted as a name here; only an empty text is refused.
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 ){							
							PlaylistsManager PM = new PlaylistsManager(act);
							PM.LookForPlaylists();
							PM.NewPlaylist(act.getApplicationContext(), value);							
							PM.LookForPlaylists();
							// The last entry of TabPlaylists after the second scan is taken as the
							// mixlist just created.
							PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
							playlisBdd.open();
							Song song;
							int songID;
							if (playlisBdd2==null)dbSongs.getSongNumber(ListviewID-1);	
							else playlisBdd2.getSongNumber(ListviewID-2);	
							if (playlisBdd2==null){
								song = dbSongs.getSongNumber(ListviewID-1);
								songID = song.getId();
							}else{
								song = playlisBdd2.getSongNumber(ListviewID-2);
								if (playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
									songID = playlisBdd2.SongID(ListviewID-2);
									DownloadImages(Long.valueOf(Integer.valueOf(songID)));
								}else{
									// For local songs, this branch stores song.getId(), where the
									// add-to-existing branch above stores SongID.
									songID = song.getId();
								}
							}
							playlisBdd.insertSong(song,songID);
							playlisBdd.renumeroter();
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_mixlist_creat_ok_and_add_song_ok),
									Toast.LENGTH_LONG).show();
							playlisBdd.close();
						}
						else {
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
				return true;
			}

			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_remove_out_song)) {
				// Only playlist rows carry this entry, so playlisBdd2 is expected to be non-null
				// here.
				Song Song1 = playlisBdd2.getSongNumber(ListviewID-2);			
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
				String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
				int index = app_preferences.getInt("currentSongIndex", 0);
				String nomplaylisBdd2 = playlisBdd2.file;
				// Removing the song that is playing resets the saved index to 0 and pauses the
				// service.
				if (ListviewID-2 == index&&nomplaylisBdd2.equals(PlaylisteEncours)){				
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
					editor.putString("PlaylisteEncours", PlaylisteEncours);
					editor.putInt("currentSongIndex", 0);
					editor.commit();
					sendMessagePauseToService(0);
				}
				// Local entries are removed by their row id, Deezer entries by their track id from
				// SongID.
				if (!playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
					playlisBdd2.removeSongWithID(Song1.getId());	
					playlisBdd2.renumeroter();
					playlisBdd2.close();
				}
				else{
					int songID = playlisBdd2.SongID(ListviewID-2);
					playlisBdd2.removeSongWithSongID(songID);
					playlisBdd2.renumeroter();
					playlisBdd2.close();
				}
				// The screen restarts on the same playlist file, and a toast confirms the removal.
				act.finish();
				Intent in = new Intent(act.getApplicationContext(), IntPlaylist.class);
				Bundle objetbunble = new Bundle();
				objetbunble.putString("Playlist", nomplaylisBdd2);
				in.putExtras(objetbunble);
				act.startActivity(in);	
				Toast.makeText(act, act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_remove_ok), Toast.LENGTH_LONG).show();
			}	        	
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_modif)) {
				// Opens IntTagueur for the song file, with the origin class name and, for a
				// playlist, its file name.
				Intent in = new Intent(act, IntTagueur.class);
				String path="";
				if (playlisBdd2==null)
					path = dbSongs.getSongNumber(ListviewID-1).getPath();				
				else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();

				Bundle objetbunble = new Bundle();
				// The loop stores the file of a mixlist with the same display name; the put after
				// it then replaces that value with playlisBdd2.file.
				if (playlisBdd2!=null){
					PlaylistsManager PM1 = new PlaylistsManager(act);
					PM1.LookForPlaylists();			
					for (int i = 0; i < PM1.TabPlaylists.size(); i++) {			
						PlaylistBDD playlisBdd1 = new PlaylistBDD(act.getApplicationContext(), PM1.TabPlaylists.get(i));
						playlisBdd1.open();
						if (playlisBdd1.getName().compareTo(playlisBdd2.getName())==0){							
							objetbunble.putString("Playlist", PM1.TabPlaylists.get(i));
						}							
					}
				}
				objetbunble.putString("classeOrigine", act.getLocalClassName());
				if(playlisBdd2!=null)objetbunble.putString("Playlist",playlisBdd2.file);
				objetbunble.putString("path", path);
				in.putExtras(objetbunble);  												
				act.startActivity(in);	

			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern)) {
				String path="";
				if (playlisBdd2==null)
					path = dbSongs.getSongNumber(ListviewID-1).getPath();				
				else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();
				// IntPochetteInternet gets the same path, origin and playlist extras as the
				// tagger.
				Intent in = new Intent(act, IntPochetteInternet.class);
				final Bundle objetbunble = new Bundle();

				if (playlisBdd2!=null)objetbunble.putString("Playlist",playlisBdd2.file);
				objetbunble.putString("classeOrigine",act.getLocalClassName());
				objetbunble.putString("path", path);	
				in.putExtras(objetbunble);  													
				act.startActivity(in); 
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local)) {

				String path = "";
				if (playlisBdd2==null)
					path = dbSongs.getSongNumber(ListviewID-1).getPath();				
				else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();

				Intent in = new Intent(act, IntPochetteLocal.class);
				Bundle objetbunble = new Bundle();
				// Here the Playlist extra comes only from the name-matching loop.
				if (playlisBdd2 != null){
					PlaylistsManager PM1 = new PlaylistsManager(act);
					PM1.LookForPlaylists();			
					for (int i = 0; i < PM1.TabPlaylists.size(); i++) {			
						PlaylistBDD playlisBdd1 = new PlaylistBDD(act.getApplicationContext(), PM1.TabPlaylists.get(i));
						playlisBdd1.open();
						if (playlisBdd1.getName().compareTo(playlisBdd2.getName())==0){
							objetbunble.putString("Playlist", PM1.TabPlaylists.get(i));
						}							
					}
				}
				objetbunble.putString("classeOrigine",act.getLocalClassName());
				objetbunble.putString("path", path);

				in.putExtras(objetbunble);  												
				act.startActivity(in);
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_rington)) {
				// Registers the song file in MediaStore as a ringtone and makes it the default
				// ringtone.
				File newSoundFile=null;

				String path = "";
				if (playlisBdd2==null)
					path = dbSongs.getSongNumber(ListviewID-1).getPath();				
				else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();	

				newSoundFile = new File(path);
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
				// The title comes from dbSongs by path, so dbSongs is needed even when the menu
				// was built for a playlist.
				values.put(MediaStore.MediaColumns.TITLE, dbSongs.getSongWithPath(path).getTitre());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
				values.put(MediaStore.MediaColumns.ARTIST, R.string.app_name);
				values.put(MediaStore.MediaColumns.DURATION, 230);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				//Insert it into the database
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());		
				// Any existing MediaStore row for the same file is deleted first, so the insert
				// below creates the only entry for that path.
				act.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{newSoundFile.getAbsolutePath()});
				Uri newUri = act.getContentResolver().insert(uri, values);
				try {
					// Any exception while setting the default ringtone ends in the failure toast.
					RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, newUri);           	
					Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_mixlist_updat_rington_ok),Toast.LENGTH_LONG).show();
				} catch (Exception e) {           	

					Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_mixlist_updat_rington_ko),Toast.LENGTH_LONG).show();
				}
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play)) {
				// Library play: PlaylisteEncours is cleared so the index is read as a library
				// position. The choice is saved before Player starts, then sent with
				// MSG_PLAY_SONG, and this screen finishes.
				if (playlisBdd2==null){		
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
					editor.putString("PlaylisteEncours",null);				
					editor.putInt("currentSongIndex", ListviewID-1);
					editor.putBoolean("Playing", true);
					editor.commit();
					Intent in = new Intent(act, Player.class);					                        
					act.startActivity(in);
					playSong(ListviewID-1);
					act.finish();

				}else{			
					// Playlist play: the file and entry index are saved, then sent together with
					// MSG_PLAY_SONG_IN_PLAYLIST; this screen stays open.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
					editor.putString("PlaylisteEncours", playlisBdd2.file);				
					editor.putInt("currentSongIndex", ListviewID-2);
					editor.putBoolean("Playing", true);
					editor.commit();
					Intent in = new Intent(act, Player.class);
					act.startActivity(in);
					sendSongXToPlayInPlaylistP(ListviewID-2, playlisBdd2.file);
				}					          
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist)) {
				// Local songs open a temporary playlist of the artist's library songs. For Deezer
				// entries, the artist field holds the Deezer artist id as text and is parsed with
				// Integer.valueOf, so a non-numeric value throws NumberFormatException.
				if (playlisBdd2==null){
					showArtist(dbSongs.getSongNumber(ListviewID-1).getArtiste());
				}else if(!playlisBdd2.getSongNumber(ListviewID-2).isDeezer())showArtist(playlisBdd2.getSongNumber(ListviewID-2).getArtiste());
				else searchArtist(Integer.valueOf(playlisBdd2.getSongNumber(ListviewID-2).getArtiste()).longValue());
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album)) {	        	  
				// Same split for albums: a local album is built from the library, and a Deezer
				// album id is parsed and looked up online.
				if (playlisBdd2==null){
					showAlbum(dbSongs.getSongNumber(ListviewID-1).getAlbum());
				}else if(!playlisBdd2.getSongNumber(ListviewID-2).isDeezer()) showAlbum(playlisBdd2.getSongNumber(ListviewID-2).getAlbum());
				else searchAlbumCtxtMenu(Integer.valueOf(playlisBdd2.getSongNumber(ListviewID-2).getAlbum()).longValue());
			}  
			else if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern)){
				// Deezer entries send their track id under Deezer; others send the file path under
				// path.
				Intent in = new Intent(act, IntLyricsInternet.class);
				final Bundle objetbunble = new Bundle();
				if(playlisBdd2!=null)objetbunble.putString("Playlist",playlisBdd2.file);
				if(playlisBdd2!=null&&playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
					int songID = playlisBdd2.SongID(ListviewID-2);
					objetbunble.putString("classeOrigine", act.getLocalClassName());
					objetbunble.putLong("Deezer", Long.valueOf(Integer.valueOf(songID)));
				}else {
					String path = "";
					if (playlisBdd2==null)
						path = dbSongs.getSongNumber(ListviewID-1).getPath();
					else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();
					objetbunble.putString("classeOrigine", act.getLocalClassName());
					objetbunble.putString("path", path);
				}

				in.putExtras(objetbunble);  																	 
				act.startActivity(in); 
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)) {
				// Deezer entries are shared as a text link built from the track id, local playlist
				// entries as an audio stream of the file path, and library rows the same way from
				// dbSongs.
				if(playlisBdd2!=null&&playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
					Intent share = new Intent(Intent.ACTION_SEND);
					int songID = playlisBdd2.SongID(ListviewID-2); 
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, Uri.parse("http://www.deezer.com/track/"+songID));               	
					share.putExtra(Intent.EXTRA_SUBJECT, playlisBdd2.getSongNumber(ListviewID-2).getTitre());
					act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
 				}else if(playlisBdd2!=null&&!playlisBdd2.getSongNumber(ListviewID-2).isDeezer()){
					Intent share = new Intent(Intent.ACTION_SEND);
					Uri uri = Uri.parse(playlisBdd2.getSongNumber(ListviewID-2).getPath());
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
				}else{
					String path = dbSongs.getSongNumber(ListviewID-1).getPath();
					Intent share = new Intent(Intent.ACTION_SEND);
					Uri uri = Uri.parse(path);
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
				}	      		       		 					 
			}

			// Opens the track page with ACTION_VIEW in a new task.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_show_in_deezer)){
				int songID = playlisBdd2.SongID(ListviewID-2); 
				Intent share = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.deezer.com/track/"+songID));
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(share); 
			}
			// Lyrics from the file's tag: IntLyricsLocal gets the path, the origin and, for a
			// playlist, its file.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag)){
				Intent in = new Intent(act, IntLyricsLocal.class);
				String path = "";
				if (playlisBdd2==null)
					path = dbSongs.getSongNumber(ListviewID-1).getPath();				
				else path = playlisBdd2.getSongNumber(ListviewID-2).getPath();
				Bundle objetbunble = new Bundle();

				if (playlisBdd2!=null)objetbunble.putString("Playlist",playlisBdd2.file);
				objetbunble.putString("classeOrigine",act.getLocalClassName());
				objetbunble.putString("path", path);
				in.putExtras(objetbunble);  		
				act.startActivity(in);	
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title)){
				minuterie();
			}
			else if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			// Loads the user's Deezer playlists into the PlaylistD sub menu; picking one later
			// comes back through the listPlaylistDeez loop above.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist)) {
				searchPlaylists();
			}
			else if (item.getTitle() == act.getString(R.string.Titre_DeezListPlayLists_new)) {	           
				// New Deezer playlist: on OK, a playlist with that title is created, and
				// AddPlaylistRequestHandler then posts the songs value set right after the request
				// is queued. Both an empty name and the untouched hint are refused.
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_DeezListPlayLists_new));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 && value.compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))!=0){

							AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addPlaylistRequestHandler);
							Bundle bundle = new Bundle();
							bundle.putString("title", value);
							DeezerRequest request = new DeezerRequest("user/me/playlists",bundle,"POST");
							request.setId(value);
							trackSearchTask.execute(request);
							AddPlaylistAndSong =true;
							songs="";
							// Only Deezer playlist entries offer this, so SongID gives a Deezer
							// track id.
							Long tracknumber = Long.valueOf(Integer.valueOf(playlisBdd2.SongID(ListviewID-2)));
							String trck  = tracknumber+"";
							songs = songs.concat(","+trck);	            	 

						} else {
							Toast.makeText(act, act.getString(R.string.Titre_IntListPlayLists_msg_playlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.show();
			}
			// Reached by every branch except the three that return true.
			return false;
		}
		
		/**
		 * Broadcast action that closes all activities
		 */
		
		public static final String
		FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION =
				"com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

		
		/**
		 * Builds the context menu of a mixlist
		 * 
		 * @param tabPlaylits files of the mixlists displayed
		 */
		
		public void onCreateContextMenuMixlist(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,ArrayList<String> tabPlaylits) {
			// Here ListviewID is the row id, used directly as an index into tabPlaylits with no
			// offset.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info != null&&!contextMenuVide) {
				  PlaylistBDD playlisBdd; 

				ListviewID = (int) info.id;			
				// Opened only to read the display name for the header, then closed.
				playlisBdd = new PlaylistBDD(act, tabPlaylits.get(ListviewID));
				playlisBdd.open();
				menu.setHeaderTitle(playlisBdd.getName());
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_delete));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer));
				playlisBdd.close();			 
			}
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}


		/**
		 * Processes the item selected in the context menu of a mixlist
		 * 
		 * @param tabPlaylits files of the mixlists displayed
		 */
		private PlaylistBDD MixlistBdd =null;
		public void onContextItemSelectedMixlist(MenuItem item,final ArrayList<String> tabPlaylits) {
			// Play saves the file with index 0 and the Playing flag, starts Player and sends the
			// first entry.
			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play)) {
				PlaylistBDD playlisBdd = new PlaylistBDD(act, tabPlaylits.get(ListviewID));
				playlisBdd.open();
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putString("PlaylisteEncours", playlisBdd.file);				
				editor.putInt("currentSongIndex", 0);
				editor.putBoolean("Playing", true);
				editor.commit();
				Intent in = new Intent(act, Player.class);					                        
				act.startActivity(in);
				sendSongXToPlayInPlaylistP(0, playlisBdd.file);
				
				playlisBdd.close();
			}

			// Delete: the confirm dialog shows the mixlist name, and the file itself is removed
			// only on OK.
			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_delete)){


				final Dialog alert = new Dialog(act); 	
				alert.setContentView(R.layout.dialog_delete);
				alert.setTitle(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_confirm_delete));
				// Stored in the field because the OK listener reads it after this method returns.
				playlisBdd = new PlaylistBDD(act, tabPlaylits.get(ListviewID));
				playlisBdd.open();
				TextView titre = (TextView)alert. findViewById(R.id.titre);
				TextView msg = (TextView) alert.findViewById(R.id.msg);
				titre.setVisibility(View.GONE);
				msg.setText(playlisBdd.getName());
				Button dialogButton = (Button) alert.findViewById(R.id.OK);
				dialogButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
						String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
						app_preferences.getInt("currentSongIndex", 0);
						String nomplaylisBdd2 =playlisBdd.file;
						// If the deleted mixlist is the one playing, PlaylisteEncours is cleared,
						// so the saved state falls back to the library at index 0.
						if (nomplaylisBdd2.equals(PlaylisteEncours)){	
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
							editor.putString("PlaylisteEncours", null);
							editor.putInt("currentSongIndex", 0);
							editor.commit();
						}  					
						// The mixlist is a file at home/file and is deleted directly; the result
						// of delete is not checked.
						File f = new File(playlisBdd.home.getPath()+"/"+playlisBdd.file);
						f.delete();						 				
						// IntListPlayLists restarts to show the remaining mixlists.
						act.finish();
						Intent in = new Intent(act.getApplicationContext(),IntListPlayLists.class);					
						act.startActivity(in);	 
					}
				});
				Button dialogButton2 = (Button) alert.findViewById(R.id.cancel);
				dialogButton2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.show();    
			}
			// Rename: the edit box starts with the current name; an empty value is refused with a
			// toast, and the mixlist stays open.
			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename)){
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename_mixlist));
				playlisBdd = new PlaylistBDD(act, tabPlaylits.get(ListviewID));
				playlisBdd.open();
				final EditText input = new EditText(act); 
				input.setText(playlisBdd.getName());
				alert.setView(input);
				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
					}
				});
				alert.setPositiveButton(act.getResources().getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 ){							
							playlisBdd.updatePlaylistName(value);
							Toast.makeText(act,act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename_mixlist_ok),Toast.LENGTH_LONG).show();	
							playlisBdd.close();
							act.finish();
							Intent in = new Intent(act.getApplicationContext(),IntListPlayLists.class);					
							act.startActivity(in);	
						}
						else {
							Toast.makeText(act, act.getResources().getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getResources().getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title)){
				minuterie();
			}

			// Send to Deezer: the progress dialog appears before the confirmation. On OK, a Deezer
			// playlist named like the mixlist is created, and AddPlaylistRequestHandler then posts
			// songs.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer)){

				dialog = new MyCustomProgressDialog(act);
				dialog.show();
				AlertDialog.Builder alert = new AlertDialog.Builder(act);

				TextView input = new TextView(act); 
				input.setText(act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_text));
				alert.setView(input);


				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						playlisBdd = new PlaylistBDD(act, tabPlaylits.get(ListviewID));
						playlisBdd.open();	
						AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addPlaylistRequestHandler);

						Bundle bundle = new Bundle();
						bundle.putString("title",playlisBdd.getName());
						DeezerRequest request = new DeezerRequest("user/me/playlists",bundle,"POST");
						// The requestId is the mixlist name.
						request.setId(playlisBdd.getName());
						trackSearchTask.execute(request);

						songs="";
						// Only Deezer entries are collected, joined by commas without a leading
						// one: ids 11 and 22 give 11,22. Local entries are left out.
						for (int i =0;i<playlisBdd.sizePlaylist();i++) {
							if (playlisBdd.getSongNumber(i).isDeezer()){
								Long tracknumber = Long.valueOf(Integer.valueOf(playlisBdd.SongID(i)));
								String trck  = tracknumber+"";
								if (songs.compareTo("")==0){
									songs = songs.concat(trck+"");

								}else songs = songs.concat(","+trck);
								Log.i("Deezer", "songs:"+trck);
							}							
						}
						playlisBdd.close();
					}					 		        		       
				});
				alert.show();


			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
		}
		

		/**
		 * Builds the context menu of a local album or artist grid
		 * 
		 * @param cursor Cursor of the albums or artists displayed
		 *   
		 *  @param type Column of the name in the cursor (4 for album, 3 for artist)
		 */
		
		
		public void onCreateContextMenuGridInt(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,Cursor cursor,int type) {
			// The cursor row is the adapter position, and type is the column holding the album (4)
			// or artist (3) name.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			if (info != null&&!contextMenuVide) {
				Cursor c=cursor;
				ListviewID = info.position;			
				c.moveToPosition(ListviewID);
				menu.setHeaderTitle(c.getString(type));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all));
				SubMenu Pochette =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette));
				Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern));
				Pochette.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename));
			}
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}

		/**
		 * Processes the item selected in the context menu of a local album or artist grid
		 * 
		 * @param cursor Cursor of the albums or artists displayed
		 *   
		 *  @param type Column of the name in the cursor (4 for album, 3 for artist)
		 */
		
		public void onContextItemSelectedGridInt(MenuItem item,Cursor cursor,int type) {
			// typ keeps type for the rename listener, which runs after this method returns.
			typ=type;
			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all)) {
				// Play all builds and plays a temporary playlist of the album's or artist's songs
				// through ReadPlaylist.
				ReadPlaylist(cursor,ListviewID,type);	
			}
			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename)){
				Log.i("MiniplayerHelper", "onContextItemSelectedGridInt="+item .getTitle()+"hhh");
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename));
				cursor.moveToPosition(ListviewID);
				// cur keeps the cursor, already on the chosen row, for the same listener.
				cur = cursor;
				final EditText input = new EditText(act); 
				input.setText(cursor.getString(type));
				alert.setView(input);
				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						SongsBDD songList = new SongsBDD(act);
						songList.open();
						Cursor c = null;
						  
						// typ must be 3 or 4; any other value leaves c null.
						if (typ == 4)c = songList.getSongWithAlbum(cur.getString(typ));
						if (typ == 3)c = songList.getSongWithArtist(cur.getString(typ));
						c.moveToFirst();	
						Song Song1;
						do {	
							Song1 = songList.getSongWithPath(c.getString(1));
							File fic = new File(Song1.getPath());
							// The new name goes both into the Song copy and into the file's tag.
							if (typ == 4)Song1.setAlbum(value);
							if (typ == 3)Song1.setArtiste(value);
							TagOptionSingleton.getInstance().setAndroid(true);

							// The database row is updated only after the tag was written, so a
							// file that cannot be tagged keeps its old row and shows the failure
							// toast; the loop then goes on to the next song.
							try
							{
								AudioFile f = AudioFileIO.read(fic);
								Tag tag = f.getTag();
								if (typ == 4) tag.setField(FieldKey.ALBUM, value);
								if (typ == 3) tag.setField(FieldKey.ARTIST, value);
								f.commit();
								songList.updateSong(Song1.getId(), Song1);								
							} catch (Exception e) {
								Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_msg_rename_mixlist_ko),Toast.LENGTH_SHORT).show();
							}
						} while (c.moveToNext());
						songList.close();
						// The grid is restarted once, after every song is renamed
						act.finish();
						// in stays null for a typ other than 3 or 4.
						Intent in = null;
						if (typ == 4)in = new Intent(act.getApplicationContext(), IntAlbums.class);
						if (typ == 3)in = new Intent(act.getApplicationContext(), IntArtists.class);									
						act.startActivity(in);	
						// The success toast is shown after the loop whatever the number of songs
						// that failed.
						Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_msg_rename_mixlist_ok),Toast.LENGTH_SHORT).show();
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
			// Cover from the internet: albums send liste = 1 and artists send artistPOCHETTE = 1,
			// both with the name under TitreAlbum, and this screen finishes first.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern)) {
				if (typ ==4 ){
					cursor.moveToPosition(ListviewID);
					Intent in = new Intent(act, IntPochetteInternet.class);
					Bundle objetbunble = new Bundle();

					objetbunble.putString("classeOrigine",act.getLocalClassName());
					objetbunble.putInt("liste",1);
					objetbunble.putString("TitreAlbum", cursor.getString(type));
					act.finish();
					in.putExtras(objetbunble);  												
					act.startActivity(in);	

				}
				if (typ ==3 ){
					cursor.moveToPosition(ListviewID);
					Intent in = new Intent(act, IntPochetteInternet.class);
					Bundle objetbunble = new Bundle();

					objetbunble.putString("classeOrigine",act.getLocalClassName());
					objetbunble.putInt("artistPOCHETTE",1);
					objetbunble.putString("TitreAlbum", cursor.getString(type));
					act.finish();
					in.putExtras(objetbunble);  												
					act.startActivity(in);	

				}
			}
			// Same extras, sent to IntPochetteLocal.
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local)){
				if (typ ==4 ){
					cursor.moveToPosition(ListviewID);
					Intent in = new Intent(act, IntPochetteLocal.class);
					Bundle objetbunble = new Bundle();
					objetbunble.putString("classeOrigine",act.getLocalClassName());
					objetbunble.putInt("liste",1);
					objetbunble.putString("TitreAlbum", cursor.getString(type));
					in.putExtras(objetbunble);  												
					act.finish();
					act.startActivity(in);	
				}
				if (typ ==3 ){
					cursor.moveToPosition(ListviewID);
					Intent in = new Intent(act, IntPochetteLocal.class);
					Bundle objetbunble = new Bundle();
					objetbunble.putString("classeOrigine",act.getLocalClassName());
					objetbunble.putInt("artistPOCHETTE",1);
					objetbunble.putString("TitreAlbum", cursor.getString(type));
					in.putExtras(objetbunble);  												
					act.finish();
					act.startActivity(in);	

				}
			}

			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title)){
				minuterie();
			}
		}
		
		
		
		
		//--------------------------------------------------------------------Deezer----------------------	

		// this method is invoked once response has been processed.
		private void trackSearchComplete(List<Track> listTrack2) {
			// notefirstrequest is false for a fresh search, so the static listTrack is emptied
			// before the new tracks are added. A follow-up page is appended instead and marks
			// fiftyaddlistTrackok. listTrack is static, so every MiniplayerHelper sees the same
			// list.
			if(!notefirstrequest)listTrack.clear();
			else fiftyaddlistTrackok = true;
			try {		
					listTrack.addAll(listTrack.size(),listTrack2);
				// An empty list after the append, for example an album with no tracks, shows the
				// no-result toast; on the last page it is still played or added below.
				if(listTrack.isEmpty()){
					Toast.makeText(act, act.getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();
				}
				// Only the last page, flagged before this call, plays the list or adds it to
				// MixlistBdd; earlier pages just accumulate.
				if(endRequestTracks){
					if (searchTracksInPlaylistAndAddtoMixlist)addPlaylistDeezerInMixlist();
					else playPlaylistDeezer();
						endRequestTracks = false;
					}
				} catch (Exception e) {
					// A failure while playing or adding shows the download error toast.
					Toast.makeText(act, act.getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
		}
		
		/**
		 * Id of the playlist, album or artist whose tracks are being fetched.
		 */
		private long playlistId;
		
		
		/**
		 * Copies the received Deezer tracks into a temporary playlist and plays it
		 */
		void playPlaylistDeezer() {
			// Builds one of two temporary files from the whole static listTrack:
			// DeezerPLST_PLSTEMP.db, or DeezerPLST2_PLSTEMP.db when the first one is playing, and
			// the other way round.
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			if(PlaylisteEncours== null)PlaylisteEncours= "";
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			String FileDeezerPLST="DeezerPLST_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST2_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST_PLSTEMP.db";	
			// The list is named after the source that searchTracksInPlaylist recorded, and an
			// artist's list gets the suffix top 5. When no source is set, NewPlaylist is not
			// called.
			if (PlaylisteEncoursDeez != null )PM.NewPlaylist(act, PlaylisteEncoursDeez.getTitle(),FileDeezerPLST);
			else if (AlbumEncoursDeez != null )PM.NewPlaylist(act, AlbumEncoursDeez.getTitle(),FileDeezerPLST);
			else if (ArtistEncourDeez != null )PM.NewPlaylist(act, ArtistEncourDeez.getName()+" top 5",FileDeezerPLST);
			PlaylistBDD playlisBdd = new PlaylistBDD(act, FileDeezerPLST);
			playlisBdd.open();
			Track track;
			for (int i = 0; i < listTrack.size() ; i++) {
			  track = listTrack.get(i);
			  Song Song1;
				// A hasAlbumDefined of -1 takes each track's own album id; an album search puts
				// that album's id on every track.
				if (hasAlbumDefined == -1)
					Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
							""+track.getAlbum().getId(),"", track.getTitle(), true,act);
				else 
					Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
							""+hasAlbumDefined,"", track.getTitle(), true,act);
				// The long track id is cast to int for storage, so an id above 2147483647, for
				// example 2147483648, would be stored as -2147483648.
				playlisBdd.insertSong(Song1, (int)track.getId());
			}
			// Play starts at the first track.
			int songIndex = 0;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
			// Saved before Player starts and before the play message, like the other play paths.
			editor.putString("PlaylisteEncours", FileDeezerPLST);				
			editor.putInt("currentSongIndex", songIndex);
			editor.putBoolean("Playing", true);
			editor.commit();
			Intent in = new Intent(act, Player.class);					                        
			act.startActivity(in);
			sendSongXToPlayInPlaylistP(songIndex, FileDeezerPLST);

			act.startActivity(in);
			playlisBdd.close();
		} 
		
		
		
		/**
		 * Adds the received Deezer tracks to the selected mixlist
		 */
		
		private void addPlaylistDeezerInMixlist() {

			// MixlistBdd was chosen by a context menu handler before the search started, and it is
			// opened here whether or not that handler opened it.
			try{
			MixlistBdd.open();
			Track track;
			for (int i = 0; i < listTrack.size(); i++) {


				  track = listTrack.get(i);
				  Song Song1;
					if (hasAlbumDefined == -1)
						Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
								""+track.getAlbum().getId(),"", track.getTitle(), true,act);
					else 
						Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
								""+hasAlbumDefined,"", track.getTitle(), true,act);
					// An exception from any insert stops the loop and shows the failure toast;
					// tracks already inserted stay.
					MixlistBdd.insertSong(Song1, (int)track.getId());
				}
			 }catch (Exception e){
				Toast.makeText(act, act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_add_ko), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}	
			// sizePlaylist counts every song in the mixlist, earlier ones included: a mixlist of
			// 10 songs receiving 3 tracks shows the success toast as soon as it holds 3 or more.
			if (MixlistBdd.sizePlaylist()>=listTrack.size())Toast.makeText(act, act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_add_ok), Toast.LENGTH_LONG).show();
			MixlistBdd.renumeroter();
			MixlistBdd.close();
			// Reset so the next finished search plays instead of adding.
			searchTracksInPlaylistAndAddtoMixlist=false;
		}
	
		
		/**
		 * Views of the open timer dialog, kept in fields for its listeners.
		 */
		private TextView msg;
		private TextView titre;
		private CheckBox checkBox;

		
		/**
		 * Call this Method to set a timer to stop the music 
		 */
		
		public void minuterie() {
			// Edits the sleep timer stored in three preferences: MinuterieActive (0 or 1),
			// TimeMinuterie in minutes with a default of 10, and MinuterieAll (0 or 1).
			final Dialog alert = new Dialog(act); 	
			alert.setContentView(R.layout.dialog_time_piker);
			alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_minut_title));
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			int MinuterieActive = app_preferences.getInt("MinuterieActive", 0);
			int TimeMinuterie = app_preferences.getInt("TimeMinuterie", 10);		
			int MinuterieAll = app_preferences.getInt("MinuterieAll", 0);
			titre= (TextView)alert.findViewById(R.id.etat);
			msg = (TextView)alert.findViewById(R.id.time);
			 checkBox = (CheckBox) alert.findViewById(R.id.readAll);
			 
			// The state label and the OK button text reflect the stored state when the dialog
			// opens.
			if (MinuterieActive!=0)titre.setText(act.getString(R.string.Titre_MiniplayerHelper_minut_stateok));
			else titre.setText(act.getString(R.string.Titre_MiniplayerHelper_minut_statkok));	
			msg.setText(TimeMinuterie+" mn");
			if (MinuterieAll!=0)checkBox.setChecked(true);
			 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
					SharedPreferences.Editor editor = app_preferences.edit();
					// The check box state is committed as soon as it changes, whether or not the
					// dialog is confirmed.
					if(isChecked)editor.putInt("MinuterieAll", 1);
					else editor.putInt("MinuterieAll", 0);
					// Commit the edits
					editor.commit();

				}
 			});
			Button dialogButton = (Button) alert.findViewById(R.id.OK);
			if (MinuterieActive==1)dialogButton.setText(act.getString(R.string.Titre_MiniplayerHelper_minut_stop));
			dialogButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
					// The state is read again on click and toggled, so OK starts a stopped timer
					// and stops a running one.
					int MinuterieActive = app_preferences.getInt("MinuterieActive", 0);
					if (MinuterieActive==0){
						MinuterieActive=1;
						titre.setText(act.getString(R.string.Titre_MiniplayerHelper_minut_stateok));
					}
					else {
						MinuterieActive=0;
						titre.setText(act.getString(R.string.Titre_MiniplayerHelper_minut_statkok));	
					}
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putInt("MinuterieActive", MinuterieActive);

					// Commit the edits
					editor.commit();	
					if (MinuterieActive==1)
					{
						// Starting also asks the service whether it is playing. playing still
						// holds the last reply received, since the answer to this question arrives
						// later, and any value other than 1 sends a play request.
						sendStartMinuterieToService(0);
						if(MyService.isRunning()){
							sendQuestionPlaying(0);
							if (playing!=1){
								sendMessagePlayToService(0);
								mUpdateTimeTask_stop =false;
							}
						}
						Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_minut_msg_start), Toast.LENGTH_SHORT).show();

					}
					// Stopping only tells the service and confirms with a toast.
					if (MinuterieActive==0)
					{
						sendStopMinuterieToService(0);
						Toast.makeText(act,act.getString(R.string.Titre_MiniplayerHelper_minut_msg_stop), Toast.LENGTH_SHORT).show();
					}	
					alert.dismiss();                		       		 					 
				}
			});	
			Button dialogButton1 = (Button) alert.findViewById(R.id.moins5);
			dialogButton1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);

					int TimeMinuterie = app_preferences.getInt("TimeMinuterie", 10);	
					// Minus 5 applies only above 5, so 10 gives 5 and 5 stays 5; this button
					// cannot bring the value below 5.
					if (TimeMinuterie>5){
						TimeMinuterie = TimeMinuterie-5;
					}
					msg.setText(TimeMinuterie+" mn");
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putInt("TimeMinuterie", TimeMinuterie);
					// Commit the edits
					editor.commit();	     		 					 
				}
			});
			Button dialogButton2 = (Button) alert.findViewById(R.id.moins1);
			dialogButton2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
					int TimeMinuterie = app_preferences.getInt("TimeMinuterie", 10);	
					// Minus 1 stops at 1: 2 gives 1, and 1 stays 1.
					if (TimeMinuterie>1){
						TimeMinuterie = TimeMinuterie-1;
					}
					msg.setText(TimeMinuterie+" mn");
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putInt("TimeMinuterie", TimeMinuterie);
					// Commit the edits
					editor.commit();                		       		 					 
				}
			});
			Button dialogButton3 = (Button) alert.findViewById(R.id.plus5);
			dialogButton3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);

					int TimeMinuterie = app_preferences.getInt("TimeMinuterie", 10);	

					// The plus buttons have no upper bound, and each change is committed at once.
					TimeMinuterie = TimeMinuterie+5;
					msg.setText(TimeMinuterie+" mn");
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putInt("TimeMinuterie", TimeMinuterie);
					// Commit the edits
					editor.commit();		       		 					 
				}
			});
			Button dialogButton4 = (Button) alert.findViewById(R.id.plus1);
			dialogButton4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Get the app's shared preferences
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);

					int TimeMinuterie = app_preferences.getInt("TimeMinuterie", 10);	
					TimeMinuterie = TimeMinuterie+1;
					msg.setText(TimeMinuterie+" mn");
					SharedPreferences.Editor editor = app_preferences.edit();
					editor.putInt("TimeMinuterie", TimeMinuterie);
					// Commit the edits
					editor.commit();                		       		 					 
				}
			});
			// Cancel only closes the dialog; minute changes made meanwhile are already saved.
			Button dialogButton5 = (Button) alert.findViewById(R.id.cancel);
			dialogButton5.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			alert.show();

		}

		/**
		 * Requests the tracks of a Deezer playlist
		 * 
		 * @param playlist
		 */
		public void searchTracksInPlaylist(Playlist playlist){
			// -1 means each track keeps its own album id. The playlist becomes the naming source,
			// and the album and artist sources are cleared.
			hasAlbumDefined = -1;
			AlbumEncoursDeez =null;
			ArtistEncourDeez= null;
			PlaylisteEncoursDeez = playlist;
			this.playlistId = playlist.getId();
			AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, tracksLookupRequestHandler);
				// TracksLookupRequestHandler closes this dialog after the first page or on
				// failure.
				dialog = new MyCustomProgressDialog(act);
				dialog.show();

			
			DeezerRequest request=new DeezerRequest("playlist/" + playlistId + "/tracks");
			// The playlist id as requestId differs from next, so the first response clears
			// listTrack.
			request.setId(String.valueOf(playlistId));
			trackLookupTask.execute(request);

		}
		
		/**
		 * Requests the tracks of a Deezer album
		 * 
		 * @param playlist
		 */
		public void searchTracksInPlaylist(Album playlist){
			// Every track of the album gets this album's id as its album field when stored.
			hasAlbumDefined = playlist.getId();
			PlaylisteEncoursDeez = null;
			AlbumEncoursDeez = playlist;
			this.playlistId = playlist.getId();
			ArtistEncourDeez= null;
			AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, tracksLookupRequestHandler);		
				dialog = new MyCustomProgressDialog(act);
				dialog.show();
			
			DeezerRequest request=new DeezerRequest("album/" + playlistId + "/tracks");
			request.setId(String.valueOf(playlistId));
			trackLookupTask.execute(request);
		}
		
		/**
		 * Requests the top tracks of a Deezer artist
		 * 
		 * @param playlist
		 */
		public void searchTracksInPlaylist(Artist playlist){
			// An artist's top tracks come from several albums, so each keeps its own album id.
			hasAlbumDefined = -1;
			PlaylisteEncoursDeez = null;
			AlbumEncoursDeez = null;
			ArtistEncourDeez= playlist;
			this.playlistId = playlist.getId();
			AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, tracksLookupRequestHandler);		
				dialog = new MyCustomProgressDialog(act);
				dialog.show();
			
			// Requests artist/<id>/top; the list is later named after the artist with the top 5
			// suffix.
			DeezerRequest request=new DeezerRequest("artist/" + playlistId + "/top");
			request.setId(String.valueOf(playlistId));
			trackLookupTask.execute(request);

		}
		
		/**
		 * notefirstrequest is true while a follow-up page is handled, and endRequestTracks on the
		 * last page; TracksLookupRequestHandler sets both before calling trackSearchComplete.
		 */
		public boolean fiftydone =false,notefirstrequest = false,hundreddone=false,fiftyaddlistTrackok = false,endRequestTracks=false;
		/**
		 * Chosen by the context menu handlers: true sends the fetched tracks into MixlistBdd,
		 * false plays them.
		 */
		boolean searchTracksInPlaylistAndAddtoMixlist = false;
		private Playlist PlaylisteEncoursDeez;
		Album AlbumEncoursDeez;
		private Artist ArtistEncourDeez;
		/**
		 * -1 for no shared album; otherwise the album id written into every Deezer Song built in
		 * this class.
		 */
		private long hasAlbumDefined = -1;
		

		private final RequestListener tracksLookupRequestHandler = new TracksLookupRequestHandler();
		
		/**
		 * Class that process deezer request returning a list of tracks
		 * 
		 * Tracks come by pages; further pages are requested from here.
		 */
		private class TracksLookupRequestHandler implements RequestListener {
			@Override
			public void onComplete(String response, Object requestId) {
				try {
					// The last page has no "next". The end flag is set before trackSearchComplete
					// runs because that method reads it to decide whether to play or add to a
					// mixlist now. A first page starts a new list and a later one is appended.
					JsonElement next = new JsonParser().parse(response).getAsJsonObject().get("next");
					endRequestTracks = next == null;
					// Example: a request tagged with a playlist id returns a first page with a
					// next field, so listTrack is cleared and filled; the request tagged next then
					// appends the following page. When a page arrives without next,
					// endRequestTracks becomes true and the whole list is played or added.
					notefirstrequest = "next".equals(requestId);
					List<Track> list = new ListDeezerDataReader<Track>(Track.class).readList(response);
					trackSearchComplete(list);
					// Closed after the first page; later pages find it already dismissed.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Each further page is asked for here, whatever the page size, and its
					// response comes back into this class.
					if (next != null){
						// The request path is the JSON text of the "next" field with its first 28
						// characters cut and the closing quote removed. It depends on that field
						// keeping the same prefix.
						String url = next.toString().substring(28).replaceAll("\"", "");
						Log.i("DeezShowTracks", url);
						AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, tracksLookupRequestHandler);
						DeezerRequest request=new DeezerRequest(url);
						request.setId("next");
						trackLookupTask.execute(request);
					}
				} catch (IllegalStateException exception) {
					handleError(exception);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onException(Exception exception, Object requestId) {
				// A failed request only closes the dialog; pages already received stay in
				// listTrack and are neither played nor added.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		
		
		/**
		 * Plays the touched track arg2 within the given list; the parameter hides the static
		 * listTrack. The list is copied into the temporary Deezer file that is not playing,
		 * renumeroter is called, playback starts at arg2, and this screen finishes at the end.
		 */
		void ReadTrackInPlaylist(int arg2,List<Track> listTrack,String playlistDeezerNom) {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
			String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
			if(PlaylisteEncours== null)PlaylisteEncours= "";
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			String FileDeezerPLST="DeezerPLST_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST2_PLSTEMP.db";
			if (PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST_PLSTEMP.db";			
			// The temporary list is named after playlistDeezerNom.
			PM.NewPlaylist(act,playlistDeezerNom,FileDeezerPLST);
			PlaylistBDD playlisBdd = new PlaylistBDD(act, FileDeezerPLST);
			playlisBdd.open();
			Track track;
			for (int i = 0; i < listTrack.size(); i++) {
				  track = listTrack.get(i);
				  Song Song1;
					// hasAlbumDefined was set from albumID by onContextItemSelectedDeezTracks.
					if (hasAlbumDefined == -1)
						Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
								""+track.getAlbum().getId(),"", track.getTitle(), true,act);
					else 
						Song1 = new Song(0, "", 0, ""+track.getArtist().getId(),
								""+hasAlbumDefined,"", track.getTitle(), true,act);
					playlisBdd.insertSong(Song1, (int)track.getId());
				}
			playlisBdd.renumeroter();
			int songIndex = arg2;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
			editor.putString("PlaylisteEncours", FileDeezerPLST);				
			editor.putInt("currentSongIndex", songIndex);
			editor.putBoolean("Playing", true);
			editor.commit();
			Intent in = new Intent(act, Player.class);					                        
			act.startActivity(in);
			sendSongXToPlayInPlaylistP(songIndex, FileDeezerPLST);
			act.startActivity(in);
			playlisBdd.close();
			act.finish();
		} 
		
		
		/**
		 * Answers searchPlaylists and fills PlaylistD.
		 */
		private final RequestListener playlistLookupRequestHandler = new PlaylistLookupRequestHandler();

		/**
		 * Builds the context menu of a Deezer playlist
		 * 
		 * @param listPlaylist List of Playlist displayed
		 */
		
		public void onCreateContextDeezPlaylists(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,List<Playlist> listPlaylist) {
			// ListviewID is the row id, used as an index into listPlaylist.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			if (info != null&&!contextMenuVide) {

				ListviewID = (int) info.id;	
				menu.setHeaderTitle(listPlaylist.get(ListviewID).getTitle());
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play));	
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
				// Mixlist names go into a sub menu; choosing one adds all the playlist's tracks to
				// that mixlist.
				SubMenu MixlistMenu = menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist));
				MixlistMenu.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));	
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();

				PlaylistBDD playlisBdd; 
				for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
					playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
					playlisBdd.open();
					MixlistMenu.add(0,v.getId(), 0, playlisBdd.getName());
					playlisBdd.close();
				}
			}

			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}


		/**
		 * Processes the item selected in the context menu of a Deezer playlist
		 * 
		 * @param listPlaylist List of Playlist displayed
		 */
		
		
		public void onContextItemSelectedDeezPlaylists(MenuItem item,final List<Playlist> listPlaylist) {
			// Picking a mixlist name stores that opened mixlist in MixlistBdd and fetches the
			// playlist's tracks; when the last page arrives, they are added to it instead of
			// played.
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			PlaylistBDD playlisBdd; 
			for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
				playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
				playlisBdd.open();
				if (playlisBdd.getName().compareTo((String) item.getTitle())==0){
					searchTracksInPlaylistAndAddtoMixlist = true;
					MixlistBdd = playlisBdd;
					searchTracksInPlaylist(listPlaylist.get(ListviewID));

				}
			}

			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title))	minuterie();	
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)) {

				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("text/plain");

				// Shares the playlist's link as text.
				share.putExtra(Intent.EXTRA_TEXT, listPlaylist.get(ListviewID).getLink());	                		 
				share.putExtra(Intent.EXTRA_SUBJECT, "Playlist - "+listPlaylist.get(ListviewID).getTitle());
				act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
			}
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play)) {
				// false makes the finished search play the tracks.
				searchTracksInPlaylistAndAddtoMixlist = false;
				searchTracksInPlaylist(listPlaylist.get(ListviewID));
			}
			
			if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist)){
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						// Both an empty name and the untouched hint are refused.
						if(value.compareTo("")!=0 && value.compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))!=0){							
							PlaylistsManager PM = new PlaylistsManager(act);
							PM.LookForPlaylists();
							PM.NewPlaylist(act.getApplicationContext(), value);							
							PM.LookForPlaylists();
							// The new mixlist is not opened here; addPlaylistDeezerInMixlist opens
							// it when the tracks arrive.
							PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
							searchTracksInPlaylistAndAddtoMixlist = true;
							MixlistBdd = playlisBdd;
							searchTracksInPlaylist(listPlaylist.get(ListviewID));
						}
						else {
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
		}
		 
		/**
		 * Builds the context menu of a Deezer album
		 * 
		 * @param listAlbum List of Album displayed
		 */
		
		public void onCreateContextMenuGridDeezAlbum(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,List<Album> listAlbum) {
			// Album grids use the position, not the row id, as the index into listAlbum.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			if (info != null&&!contextMenuVide) {

				ListviewID = info.position;
				menu.setHeaderTitle(listAlbum.get(ListviewID).getTitle());
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all));
				SubMenu MixlistMenu= menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
				MixlistMenu.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));	
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();

				PlaylistBDD playlisBdd; 
				for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
					playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
					playlisBdd.open();
					MixlistMenu.add(0,v.getId(), 0, playlisBdd.getName());
					playlisBdd.close();
				}
				

			}	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}

		/**
		 * Processes the item selected in the context menu of a Deezer album
		 * 
		 * @param listAlbum List of Album displayed
		 */
		
		public void onContextItemSelectedGridDeezAlbum(MenuItem item,final List<Album> listAlbum) {
			// Same mixlist logic as for Deezer playlists, but with the album search, which stores
			// the album id on every track.
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			PlaylistBDD playlisBdd; 


			for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
				playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
				playlisBdd.open();
				if (playlisBdd.getName().compareTo((String) item.getTitle())==0){
					searchTracksInPlaylistAndAddtoMixlist = true;
					MixlistBdd = playlisBdd;
					searchTracksInPlaylist(listAlbum.get(ListviewID));

				}
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title))	minuterie();
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)) {

				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("text/plain");

				// The album link is built from the album id.
				share.putExtra(Intent.EXTRA_TEXT, "http://www.deezer.com/album/"+String.valueOf(listAlbum.get(ListviewID).getId()));	                		 
				share.putExtra(Intent.EXTRA_SUBJECT, "Album - "+listAlbum.get(ListviewID).getTitle());
				act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
			}
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all)) {
				searchTracksInPlaylistAndAddtoMixlist = false;
				searchTracksInPlaylist(listAlbum.get(ListviewID));
			}	
			
			if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist)){
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 && value.compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))!=0){							
							PlaylistsManager PM = new PlaylistsManager(act);
							PM.LookForPlaylists();
							PM.NewPlaylist(act.getApplicationContext(), value);							
							PM.LookForPlaylists();
							PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
							searchTracksInPlaylistAndAddtoMixlist = true;
							MixlistBdd = playlisBdd;
							searchTracksInPlaylist(listAlbum.get(ListviewID));
						}
						else {
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
		} 

		/**
		 * Builds the context menu of a Deezer artist
		 * 
		 * @param listAlbum List of Artist displayed
		 */
		
		public void onCreateContextMenuGridDeezArtist(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo,List<Artist> listAlbum) {
			// Artist grids offer the artist's top tracks.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			if (info != null&&!contextMenuVide) {

				ListviewID = info.position;
				menu.setHeaderTitle(listAlbum.get(ListviewID).getName());
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all_top5));
				SubMenu MixlistMenu= menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist_top5));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
				MixlistMenu.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));	
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();

				PlaylistBDD playlisBdd; 
				for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
					playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
					playlisBdd.open();
					MixlistMenu.add(0,v.getId(), 0, playlisBdd.getName());
					playlisBdd.close();
				}
				

			}	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}

		
		/**
		 * Processes the item selected in the context menu of a Deezer artist
		 * 
		 * @param listAlbum List of Artist displayed
		 */
		
		
		public void onContextItemSelectedGridDeezArtist(MenuItem item,final List<Artist> listAlbum) {
			// Same logic with the artist's top tracks, each keeping its own album id.
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			PlaylistBDD playlisBdd; 


			for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
				playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
				playlisBdd.open();
				if (playlisBdd.getName().compareTo((String) item.getTitle())==0){
					searchTracksInPlaylistAndAddtoMixlist = true;
					MixlistBdd = playlisBdd;
					searchTracksInPlaylist(listAlbum.get(ListviewID));

				}
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title))	minuterie();
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)) {

				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("text/plain");

				share.putExtra(Intent.EXTRA_TEXT, "http://www.deezer.com/artist/"+String.valueOf(listAlbum.get(ListviewID).getId()));	                		 
				share.putExtra(Intent.EXTRA_SUBJECT, "Artist - "+listAlbum.get(ListviewID).getName());
				act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
			}
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all_top5)) {
				searchTracksInPlaylistAndAddtoMixlist = false;
				searchTracksInPlaylist(listAlbum.get(ListviewID));
			}	
			
			if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist)){
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 && value.compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))!=0){							
							PlaylistsManager PM = new PlaylistsManager(act);
							PM.LookForPlaylists();
							PM.NewPlaylist(act.getApplicationContext(), value);							
							PM.LookForPlaylists();
							PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
							searchTracksInPlaylistAndAddtoMixlist = true;
							MixlistBdd = playlisBdd;
							searchTracksInPlaylist(listAlbum.get(ListviewID));
						}
						else {
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
		} 
		
		
		private final RequestListener addPlaylistRequestHandler = new AddPlaylistRequestHandler();
		/**
		 * Class that process deezer AddPlayList request
		 * 
		 * If response is received with success, Songs to add will be included
		 * 
		 */

		private class AddPlaylistRequestHandler implements RequestListener {
			
			@Override
			public void onComplete(String response, Object requestId) {			

				// The created playlist's id is read from the id field of the JSON response; a
				// response without it throws here, and onComplete has no catch.
				Long playlistID = new JsonParser().parse(response).getAsJsonObject().get("id").getAsLong();

				Log.i("Deezer", "songs:"+songs);
				AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addSongsToPlaylistRequestHandler);


				Bundle bundle = new Bundle();
				bundle.putString("songs",songs);
				DeezerRequest request = new DeezerRequest("playlist/" + playlistID +"/tracks",bundle,"POST");
				// POSTs the pending songs value to the new playlist, for example ,3135556 for one
				// track or 11,22 for a mixlist.
				request.setId(playlistID);
				trackSearchTask.execute(request);

			}

			@Override
			public void onException(Exception iearxception, Object requestId) {
				// On failure the dialog closes, the message is logged and the error toast is
				// shown.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.e("Deezer",iearxception.getMessage());

				handleError(iearxception);
			}
		}
		
		
		private  final RequestListener addSongsToPlaylistRequestHandler = new AddSongsToPlaylistRequestHandler();
		/**
		 * Class that process deezer request adding songs to a playlist
		 */
		private class AddSongsToPlaylistRequestHandler implements RequestListener {

			/**
			 * If request is success, User will be notified
			 */
			@Override
			public void onComplete(String response, Object requestId) {
				// Every success closes the shared dialog; a toast then tells a new playlist
				// (AddPlaylistAndSong true) apart from a song added to an existing one.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (AddPlaylistAndSong)Toast.makeText(act, act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_ok), Toast.LENGTH_SHORT).show();
				else  Toast.makeText(act, act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_song_ok), Toast.LENGTH_SHORT).show();

			}

			/**
			 * If error occurred when request is processed, User will be notified
			 */
			@Override
			public void onException(Exception iearxception, Object requestId) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.e("Deezer",iearxception.getMessage());

				handleError(iearxception);


			}
		}

		/**
		 * Track ids waiting to be posted, either once a new playlist exists or when adding to an
		 * existing one.
		 */
		private String songs;

		/**
		 * Set true by the new Deezer playlist branches and false by the add-to-existing branches;
		 * it selects the success text.
		 */
		private boolean AddPlaylistAndSong = false;

		/**
		 * Track picked in the last track menu; the new-mixlist dialog and the lyrics, artist and
		 * album actions read it.
		 */
		private Track track2;

		/**
		 * Sub menu of the last built menu that offered Deezer playlists; starts null.
		 */
		private SubMenu PlaylistD =null;
		/**
		 * The user's Deezer playlists from the last searchPlaylists response; menu picks are
		 * matched against their titles.
		 */
		private List<Playlist> listPlaylistDeez = new ArrayList<Playlist>();
		/**
		 * ListviewID is the position in listTrack.
		 */
		public void onCreateContextDeezTracks(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo, List<Track> listTrack,
				String playlistDeezerNom,long albumID) {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			V = v.getId();
			if (info != null&&!contextMenuVide) {

				ListviewID = info.position;
				menu.setHeaderTitle(listTrack.get(ListviewID).getTitle());

				menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_show_in_deezer));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play));
				SubMenu MixlistMenu=menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist));
				menu.addSubMenu(act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share));
				SubMenu Lyrics =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics));
				Lyrics.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern));
				menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist));
				// Kept in PlaylistD so the user's playlists can be added once searchPlaylists
				// answers.
				PlaylistD =menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist));
				PlaylistD.add(act.getString(R.string.Titre_DeezListPlayLists_new));
				MixlistMenu.add(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));	
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();

				PlaylistBDD playlisBdd; 
				for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
					playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
					playlisBdd.open();
					MixlistMenu.add(0,v.getId(), 0, playlisBdd.getName());
					playlisBdd.close();
				}


			}
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_minut_title));	
			menu.addSubMenu(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		}
		
		
		/**
		 * albumID becomes hasAlbumDefined for every Song built in this call and after it; -1 keeps
		 * each track's own album.
		 */
		public void onContextItemSelectedDeezTracks(MenuItem item,List<Track> listTrack,String playlistDeezerNom,long albumID) {
			hasAlbumDefined = albumID;
			PlaylistsManager PM = new PlaylistsManager(act);
			PM.LookForPlaylists();
			PlaylistBDD playlisBdd; 
			// Read before any branch, so ListviewID must index listTrack even for the exit and
			// timer entries.
			track2 = listTrack.get(ListviewID);

			for (int i = 0; i < PM.TabPlaylists.size(); i++) {			
				playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(i));
				playlisBdd.open();
				// There is no return after a match, so every mixlist carrying that name receives
				// the track.
				if (playlisBdd.getName().compareTo((String) item.getTitle())==0){
					Song Song1;
					if (hasAlbumDefined == -1)
						Song1 = new Song(0, "", 0, ""+track2.getArtist().getId(),
								""+track2.getAlbum().getId(),"", track2.getTitle(), true,act);
					else 
						Song1 = new Song(0, "", 0, ""+track2.getArtist().getId(),
								""+hasAlbumDefined,"", track2.getTitle(), true,act);
					playlisBdd.insertSong(Song1, (int)track2.getId());
					playlisBdd.renumeroter();
					Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_add_song_mixlist_ok)+playlisBdd.getName(),
							Toast.LENGTH_SHORT).show();
					playlisBdd.close();
				}
			}

			for(int j = 0; j < listPlaylistDeez.size(); j++){
				// Adds the track to the chosen existing Deezer playlist; here the id is used as
				// is, without an int cast.
				if (listPlaylistDeez.get(j).getTitle().compareTo((String) item.getTitle())==0){
					AddPlaylistAndSong =false;
					songs="";
					Long tracknumber = listTrack.get(ListviewID).getId();
					String trck  = tracknumber+"";
					songs = songs.concat(","+trck);
					AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addSongsToPlaylistRequestHandler);
					dialog = new MyCustomProgressDialog(act);
					dialog.show();
					Bundle bundle = new Bundle();

					bundle.putString("songs",songs);
					DeezerRequest request = new DeezerRequest("playlist/" + listPlaylistDeez.get(j).getId() +"/tracks",bundle,"POST");
					request.setId(listPlaylistDeez.get(j).getId());
					trackSearchTask.execute(request);
				}
			}

			if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist)){
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						// Only an empty name is refused here; the hint text is accepted.
						if(value.compareTo("")!=0 ){							
							PlaylistsManager PM = new PlaylistsManager(act);
							PM.LookForPlaylists();
							PM.NewPlaylist(act.getApplicationContext(), value);							
							PM.LookForPlaylists();
							PlaylistBDD playlisBdd = new PlaylistBDD(act.getApplicationContext(), PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
							playlisBdd.open();
							Song Song1;
							if (hasAlbumDefined == -1)
								Song1 = new Song(0, "", 0, ""+track2.getArtist().getId(),
										""+track2.getAlbum().getId(),"", track2.getTitle(), true,act);
							else 
								Song1 = new Song(0, "", 0, ""+track2.getArtist().getId(),
										""+hasAlbumDefined,"", track2.getTitle(), true,act);
							playlisBdd.insertSong(Song1, (int)track2.getId());
							playlisBdd.renumeroter();
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_mixlist_creat_ok_and_add_song_ok),
									Toast.LENGTH_LONG).show();
							playlisBdd.close();
						}
						else {
							Toast.makeText(act.getApplicationContext(), act.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.setNegativeButton(act.getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}

			if (item.getTitle() == act.getResources().getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_play)) {
				// Plays from the touched track within the displayed list.
				ReadTrackInPlaylist(ListviewID,listTrack,playlistDeezerNom);
			}

			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)) {

				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("text/plain");

				share.putExtra(Intent.EXTRA_TEXT, "http://www.deezer.com/track/"+String.valueOf(listTrack.get(ListviewID).getId()));	                		 
				share.putExtra(Intent.EXTRA_SUBJECT, "Song - "+listTrack.get(ListviewID).getTitle());
				act.startActivity(Intent.createChooser(share,act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_share)));
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_show_in_deezer)){
				Intent share = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.deezer.com/track/"+listTrack.get(ListviewID).getId()));
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(share); 
			}
			if(item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern)){
				Intent in = new Intent(act, IntLyricsInternet.class);
				Bundle objetbunble = new Bundle();
				// The id passes through an int cast before being widened back to long, so ids
				// above 2147483647 wrap.
				int songID = (int) track2.getId();
				objetbunble.putString("classeOrigine", act.getLocalClassName());
				objetbunble.putLong("Deezer", Long.valueOf(Integer.valueOf(songID)));
				in.putExtras(objetbunble);
				act.startActivity(in);
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist)) {
				// Shows the artist through its Deezer id.
				searchArtist(track2.getArtist().getId());
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album)) {
				// The album comes from hasAlbumDefined when the list belongs to one album,
				// otherwise from the track.
				if (hasAlbumDefined == -1)searchAlbumCtxtMenu(track2.getAlbum().getId());
				else searchAlbumCtxtMenu(hasAlbumDefined);
			}
			
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist)) {

				searchPlaylists();
			}
			else if (item.getTitle() == act.getString(R.string.Titre_DeezListPlayLists_new)) {	           
				AlertDialog.Builder alert = new AlertDialog.Builder(act); 
				alert.setTitle(act.getString(R.string.Titre_DeezListPlayLists_new));
				final EditText input = new EditText(act); 
				input.setText(act.getString(R.string.Titre_IntListPlayLists_click_edit));				
				alert.setView(input);

				input.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						                   
						if (input.getText().toString().compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))==0){
							input.setText("");
						}
					}
				});
				alert.setPositiveButton(act.getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();

						if(value.compareTo("")!=0 && value.compareTo(act.getString(R.string.Titre_IntListPlayLists_click_edit))!=0){

							AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,addPlaylistRequestHandler);
							Bundle bundle = new Bundle();
							bundle.putString("title", value);
							DeezerRequest request = new DeezerRequest("user/me/playlists",bundle,"POST");
							request.setId(value);
							trackSearchTask.execute(request);
							AddPlaylistAndSong =true;
							songs="";
							Long tracknumber = track2.getId();
							String trck  = tracknumber+"";
							songs = songs.concat(","+trck);	            	 

						} else {
							Toast.makeText(act, act.getString(R.string.Titre_IntListPlayLists_msg_playlist_mandotory),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				alert.show();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit)){
				try {
					doUnbindService();
				} catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}									        	 		 				    
				act.stopService(new Intent(act, MyService.class));
				act.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
				act.finish();
			}
			if (item.getTitle() == act.getString(R.string.Titre_MiniplayerHelper_minut_title))	minuterie();


		}
		//--------------------------------------------------------------------Deezer----------------------	


		/**
		 * Requests the playlists of this user, to fill the Deezer playlists sub menu
		 * 
		 */
		private void searchPlaylists(){
			// No requestId is set; the response fills listPlaylistDeez and PlaylistD.
			AsyncDeezerTask mPlaylistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
			dialog = new MyCustomProgressDialog(act);
			dialog.show();
			DeezerRequest request=new DeezerRequest("user/me/playlists");
			mPlaylistLookupTask.execute(request);
		}


		
		/**
		 * Class that process deezer request to show playlists
		 */
		
		private class PlaylistLookupRequestHandler implements RequestListener {

			@Override
			public void onComplete(String response, Object requestId) {
				// The old list is cleared first, then replaced by the parsed one.
				listPlaylistDeez.clear();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					listPlaylistDeez = new ListDeezerDataReader<Playlist>(Playlist.class).readList(response);
					for(int i = 0; i < listPlaylistDeez.size(); i++){

						// Each title is added with item id V, the view id of the last song or
						// track menu; picking one comes back as a title matched in the
						// listPlaylistDeez loops.
						PlaylistD.add(0,V, 0, listPlaylistDeez.get(i).getTitle());
					}
				} catch (IllegalStateException exception) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					handleError(exception);
				}
			}

			@Override
			public void onException(Exception iearxception, Object requestId) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				handleError(iearxception);
			}


		}
	}
