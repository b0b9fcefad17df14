/*
 * Keeps the app's home-screen widgets in step with the player. It builds one RemoteViews per
 * layout for four layouts, sets the play or pause icon from MyService, wires the previous,
 * play/pause and next buttons to broadcasts, fills in the title line and cover art, and pushes the
 * views to six provider classes. initialiseProvider reads the current song from the song table or
 * from the playlist named in preferences. Local files get their text from Utilities and their
 * cover from the embedded tag picture, and the push happens at once. Deezer playlist entries go
 * through two chained asynchronous Deezer requests, track then album, and DownloadImageTask reuses
 * or downloads a cached cover before pushing. The view fields and songID are shared by these
 * steps, so callbacks write into whatever views the latest initialise call created, and
 * initialiseProvider must have run before any callback fires.
 */
package com.elvaro.helpers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.mixplayer14.R;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.elvaro.services.MyService;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

public class WidgetsHelperAll{

    /**
     * Position of the current song, read from the currentSongIndex preference; a stored -1 is
     * turned into 0 before use.
     */
    private int index;
    /**
     * remoteViews4 and remoteViews5 are each pushed to two providers, so six providers share these
     * four view sets.
     */
    RemoteViews remoteViews1;
    RemoteViews remoteViews2;
    RemoteViews remoteViews4;
    RemoteViews remoteViews5;
    Context context;
    /**
     * Cover files are keyed BIG_ plus a song or request id; DownloadImageTask reads and writes the
     * same files through it.
     */
    private FileCache3 fileCache3;
    /**
     * Set in initialiseProvider before searchTrack and read later by the track handler and
     * searchAlbum, so a newer lookup started before an older one completes changes the key the
     * older one uses.
     */
    long songID;
    /**
     * Shared by every instance; each constructor restores the saved session into it, and both
     * request helpers send through it.
     */
    public static DeezerConnect deezerConnect = new DeezerConnect("142005");
    
	 /**
	  * Created once per instance and reused for every request this instance sends.
	  */
	 private RequestListener trackLookupRequestHandler;
	 private RequestListener albumSearchRequestHandler;
	   
		 public WidgetsHelperAll(Context context) {
			 this.context = context;
			 trackLookupRequestHandler= new TrackLookupRequestHandler();
		      albumSearchRequestHandler = new AlbumRequestHandler();
			 fileCache3 = new FileCache3(context);
			 
			 
			 
			 // Loads any session saved for this context into the shared deezerConnect before
			 // requests are made.
			 SessionStore sessionStore = new SessionStore();
			 sessionStore.restore(deezerConnect, context);
			 
		 }
		 	public  void initialiseProvider() {
		 		
		          // Each call starts over: new views, icon, intents and placeholder image, and
		          // only then the song lookup. Pushes happen at the end of the local branches, or
		          // later from the Deezer callbacks.
		          remoteViews1 = new RemoteViews(context.getPackageName(), R.layout.widget_demo);
		          remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_backless_lock);
		          remoteViews4 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_carre_lock);
		          remoteViews5 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_backless);
		          
		          // The play icon shows when the service is not running or is paused, and the
		          // pause icon only while it runs unpaused. widget_demo and carre_lock use
		          // framework icons, and the two backless layouts use app drawables.
		          if(MyService.isRunning()){
		              if (MyService.mpPause) {
		                  remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
		            	  remoteViews2.setImageViewResource(R.id.button2, R.drawable.btn_play);
		            	  remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
		            	  remoteViews5.setImageViewResource(R.id.button2, R.drawable.btn_play);
		              } else {
		                  remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_pause);
		                  remoteViews2.setImageViewResource(R.id.button2, R.drawable.img_btn_pause);
		                  remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_pause);
		                  remoteViews5.setImageViewResource(R.id.button2, R.drawable.img_btn_pause);
		              }
		          }else{
		              remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
		              remoteViews2.setImageViewResource(R.id.button2, R.drawable.btn_play);
		              remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
		              remoteViews5.setImageViewResource(R.id.button2, R.drawable.btn_play);
		          }
		          
		          
		          // A PendingIntent is requested per view; with the same action, request code and
		          // flag they resolve to the same broadcast.
		          remoteViews1.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
		          remoteViews2.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
		          remoteViews4.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
		          remoteViews5.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
		          
		          remoteViews1.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
		          remoteViews2.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
		          remoteViews4.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
		          remoteViews5.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
		          
		          remoteViews1.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
		          remoteViews2.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
		          remoteViews4.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
		          remoteViews5.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
		          
		          // Placeholder shown until a cover is set; it stays if an embedded picture fails
		          // to decode.
		          remoteViews1.setImageViewResource(R.id.widget_image, R.drawable.no_image);
		          remoteViews2.setImageViewResource(R.id.widget_image, R.drawable.no_image);
		          remoteViews4.setImageViewResource(R.id.widget_image, R.drawable.no_image);
		          remoteViews5.setImageViewResource(R.id.widget_image, R.drawable.no_image);
		          
		          // Opened here and closed at the end whichever branch runs.
		          SongsBDD songList =  new SongsBDD(context);
		          songList.open();
		          
		          // With one song or none in the table, the views are built but nothing is pushed
		          // and no lookup starts.
		          if (songList.size()>1 ){
		          
		          SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		          // A null playlist name means the song table is read directly; otherwise the name
		          // selects the playlist table that index addresses.
		          String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
		          index = app_preferences.getInt("currentSongIndex",0);
		          if (index == -1)
		      		{
		      			index = 0;   			
		      		
		      		}
		          String path = "";

		          if (PlaylisteEncours == null)
		          {
		              
		         	 path = songList.getSongNumber(index).getPath();
		         	// The title line is title, a dash and artist from Utilities.getSongInfo;
		         	// title2 gets the Titre_MiniplayerHelper_msg_Local string.
		         	remoteViews1.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		            remoteViews2.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		           remoteViews4.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		            remoteViews5.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		          
		            remoteViews1.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
			            remoteViews2.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
			           remoteViews4.setTextViewText(R.id.title2, context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
			            remoteViews5.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
	               
		          File fic =  new File(path);
		          // The Android option is set on the shared jaudiotagger settings before any file
		          // is read.
		          TagOptionSingleton.getInstance().setAndroid(true);
		    		
		    		byte[] data = null;
		    		 AudioFile f = null;
					// Any failure ends in the catch and leaves data null, which selects
					// no_image_big below. That includes a file without a tag, where getTag gives
					// null, and a tag with no artwork.
					try {
						 f = AudioFileIO.read(fic);
						 Tag tag = f.getTag();
						 data = tag.getFirstArtwork().getBinaryData();
						
					} catch (Exception e) {
						// Unable to find album pic or error occured while making bitmap
						
						
					} 		
					//-- Set edit widget informations
						if (data != null){
							Bitmap  b = null;
							try{
								// A 16 KB scratch buffer passed to the decoder as inTempStorage.
								byte[] byteArrayForBitmap= new byte[16384];
								 BitmapFactory.Options opt = new BitmapFactory.Options();
									opt.inTempStorage = byteArrayForBitmap;
								 b = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
								
							} catch(Exception e){
								b = null;
								}
							// If the bytes do not decode, nothing is set, so the small no_image
							// placeholder from above stays rather than no_image_big.
							if (b != null){
		    		remoteViews1.setImageViewBitmap(R.id.widget_image, b);
		    	    remoteViews2.setImageViewBitmap(R.id.widget_image, b);
		    	   remoteViews4.setImageViewBitmap(R.id.widget_image, b);
		    	    remoteViews5.setImageViewBitmap(R.id.widget_image, b);
		    		 }
						} else{
							remoteViews1.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
			          		remoteViews2.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
			         		 remoteViews4.setImageViewResource(R.id.widget_image, R.drawable.no_image_big);
			         		remoteViews5.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
					    }
		          
		          
		          // Six providers from four views: the carre_lock views also go to
		          // WidgetProvider_carre, and the backless views also go to WidgetProvider_trans.
		          pushWidgetUpdate(context, remoteViews1, "WidgetProvider");
		            pushWidgetUpdate(context, remoteViews2, "WidgetProvider_backless_lock");
		            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre_lock");
		            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_backless");
		            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre");
		            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_trans");
		           
		          } else {
		              
		        	  PlaylistBDD playlisBddtemp =  new PlaylistBDD(context, PlaylisteEncours);
			          playlisBddtemp.open();
			          path = playlisBddtemp.getSongNumber(index).getPath();
		        	  
		        	  // Local playlist entries follow the same steps as the song-table branch;
		        	  // only Deezer entries go to the network.
		        	  if (!playlisBddtemp.getSongNumber(index).isDeezer()){
		        		  
		        		  
		        		  remoteViews1.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		                  remoteViews2.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		                 remoteViews4.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		                  remoteViews5.setTextViewText(R.id.title, Utilities.getSongInfo(path, context).getTitre() + " - " + Utilities.getSongInfo(path, context).getArtiste());
		                  
		                  remoteViews1.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
				            remoteViews2.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
				           remoteViews4.setTextViewText(R.id.title2, context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
				            remoteViews5.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Local)  );
		        		  
		        		  File fic =  new File(path);
		    	          TagOptionSingleton.getInstance().setAndroid(true);
		    	    		
		    	    		byte[] data = null;
		    	    		 AudioFile f = null;
		    				try {
		    					 f = AudioFileIO.read(fic);
		    					 Tag tag = f.getTag();
		    					 data = tag.getFirstArtwork().getBinaryData();
		    					
		    				} catch (Exception e) {
		    					// Unable to find album pic or error occured while making bitmap
		    					
		    					
		    				} 		
		    				//-- Set edit widget informations
		    					if (data != null){
		    						
		    						byte[] byteArrayForBitmap= new byte[16384];
		    						 BitmapFactory.Options opt = new BitmapFactory.Options();
		    							opt.inTempStorage = byteArrayForBitmap;
		    						Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		    		    		
		    		    		remoteViews1.setImageViewBitmap(R.id.widget_image,  b);
		    		    	    remoteViews2.setImageViewBitmap(R.id.widget_image,  b);
		    		    	   remoteViews4.setImageViewBitmap(R.id.widget_image,  b);
		    		    	    remoteViews5.setImageViewBitmap(R.id.widget_image,  b);
		    		    		
		    					} else{
		    						remoteViews1.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
			    		          		remoteViews2.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
			    		         		 remoteViews4.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
			    		         		remoteViews5.setImageViewResource(R.id.widget_image,  R.drawable.no_image_big);
		    		    		}
		        		  
		        		  
		        		  pushWidgetUpdate(context, remoteViews1, "WidgetProvider");
                            pushWidgetUpdate(context, remoteViews2, "WidgetProvider_backless_lock");
                            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre_lock");
                            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_backless");
                            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre");
                            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_trans");
                        
		        	  } else{
		        	  
		        	  	// songID must be set before searchTrack, because the track handler and
		        	  	// searchAlbum read the field for cache keys. Nothing is pushed here; the
		        	  	// views are pushed from the callbacks.
		        	  	songID=playlisBddtemp.SongID(index);
		        	  	searchTrack(songID);
		        	  	
		        	  }
		        	  
		        	  // Closed right after the lookup is queued; the callbacks do not use the
		        	  // playlist.
		        	  playlisBddtemp.close();
		          }
		          
		          }
		          songList.close();
		        }
		 	
		 /**
		  * The provider class is looked up by name under the com.elvaro.mixplayer14 package,
		  * so renaming a provider breaks its updates without a compile error. A missing class is
		  * only printed, and a null className does nothing at all.
		  */
		 public static void pushWidgetUpdate(Context context, RemoteViews remoteViews, String className) {
		        if (className != null ){
		        try
		        {

		        @SuppressWarnings("rawtypes")
				Class myWidget = Class
		        .forName("com.elvaro.mixplayer14." + className); 

		        ComponentName myWidget2 = new ComponentName(context,
		        myWidget);

		        AppWidgetManager manager = AppWidgetManager
		        .getInstance(context);
		        // Given a ComponentName, updateAppWidget replaces the views of every widget
		        // instance of that provider.
		        manager.updateAppWidget(myWidget2, remoteViews);
		        }

		 
		        catch (ClassNotFoundException e) 
		        {
		        e.printStackTrace();
		        }
		        }
		        }
		 	public PendingIntent buildPreviousPendingIntent(Context context) {
		        Intent intent = new Intent();
		        intent.setAction("com.elvaro.mixplayer14.intent.action.PREVIOUS");
		        // All four builders share request code 0, so they stay separate PendingIntents only
		        // because their actions differ.
		        // Reusing an action with code 0 would overwrite the other intent's extras.
		        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    }
		    public PendingIntent buildPlayPausePendingIntent(Context context) {
		     Intent intent = new Intent();
		     intent.setAction("com.elvaro.mixplayer14.intent.action.PLAYPAUSE");
		     return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 }
		    public PendingIntent buildNextPendingIntent(Context context) {
		        Intent intent = new Intent();
		        intent.setAction("com.elvaro.mixplayer14.intent.action.NEXTSONG");
		        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    }
		    
		    /**
		     * Sent when the widget image area is tapped; initialiseProviderPlayPause attaches it,
		     * initialiseProvider does not.
		     */
		    public PendingIntent buildClickWidgetPendingIntent(Context context) {
		        Intent intent = new Intent();
		        intent.setAction("com.elvaro.mixplayer14.intent.action.CLICKWIDGET");
		        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    }
		        
		    /**
		     * The track id serves as both the request path and the request id; the response
		     * reaches trackLookupRequestHandler when complete.
		     */
		    public void searchTrack( Long id) {
		        // then get back the track :)
		        AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect, trackLookupRequestHandler);
		        DeezerRequest request = new DeezerRequest("track/" + id);
		        request.setId(String.valueOf(id));
		        trackLookupTask.execute(request);
		    }
		    /**
		     * Fills the title lines from the track, then settles the cover: a cached BIG_ file for
		     * songID is shown through DownloadImageTask, otherwise the album lookup fetches one.
		     */
		    private class TrackLookupRequestHandler implements RequestListener {

		        @Override
		        public void onComplete(String response, Object state) {
		            try {
		                // Only IllegalStateException from parsing or the view updates is caught,
		                // and it is reported through handleError.
		                Track track= new DeezerDataReader<Track>(Track.class).read(response);
		                
		                // Without an artist, the title line is the bare track title; either way
		                // title2 shows the Titre_MiniplayerHelper_msg_Deezer string.
		                if (track.getArtist() != null){
		                remoteViews1.setTextViewText(R.id.title, track.getTitle() + " - " +  track.getArtist().getName());
		                remoteViews2.setTextViewText(R.id.title, track.getTitle() + " - " +  track.getArtist().getName());
		                remoteViews4.setTextViewText(R.id.title, track.getTitle() + " - " +  track.getArtist().getName());
		                remoteViews5.setTextViewText(R.id.title, track.getTitle() + " - " +  track.getArtist().getName());
		               
		                remoteViews1.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
			            remoteViews2.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
			           remoteViews4.setTextViewText(R.id.title2, context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
			            remoteViews5.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
		                
		                } else{
		                	remoteViews1.setTextViewText(R.id.title, track.getTitle());
			                remoteViews2.setTextViewText(R.id.title, track.getTitle());
			                remoteViews4.setTextViewText(R.id.title, track.getTitle());
			                remoteViews5.setTextViewText(R.id.title, track.getTitle());
			                
		                	remoteViews1.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
				            remoteViews2.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
				           remoteViews4.setTextViewText(R.id.title2, context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
				            remoteViews5.setTextViewText(R.id.title2,  context.getString(R.string.Titre_MiniplayerHelper_msg_Deezer)  );
		                }
		                
		                

		              // The key uses the songID field as it is now. The cached file's path goes
		              // where DownloadImageTask expects a URL, and since doInBackground decodes
		              // the cache file first, the path is read as a URL only if that decode fails.
		              if (fileCache3.Exist("BIG_" + songID)){
	      		    	 
				new  DownloadImageTask()
		        .execute(fileCache3.cacheDir.getPath()+"/BIG_"+songID, "BIG_" + songID);
		      		      		    
		    		 } else {
		                	
		                	  // With no album there is no cover to fetch, so the text-only views
		                	  // are pushed here.
		                	  if (track.getAlbum() != null){
		                        	
		                        	  // This key comes from the listener's state object rather
		                        	  // than songID. If a cover exists under it, no album search
		                        	  // runs and this handler pushes nothing.
		                        	  if (!fileCache3.Exist("BIG_" + state.toString())){
		                        	  
		                        searchAlbum(track.getAlbum().getId());
		                        	  }
		                        	  
		                        	  } else{
		                        	    pushWidgetUpdate(context, remoteViews1, "WidgetProvider");
		            pushWidgetUpdate(context, remoteViews2, "WidgetProvider_backless_lock");
		            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre_lock");
		            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_backless");
		            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre");
		            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_trans");
		                  
		            }
		                
		              }
		                
		          } catch ( IllegalStateException e) {
		                handleError(e);
		            }
		        }

		        /**
		         * Empty: a failed track request leaves the widgets as last pushed and shows no
		         * toast.
		         */
		        @Override
		        public void onException(Exception exception, Object state) {
		        }

		    }
		    
		    
		    /**
		     * Decodes an image file downsampled toward 200 pixels per side, or returns null when
		     * the file is missing, unreadable or not an image.
		     */
		    public Bitmap decodeFile(File f){
	    	    Bitmap b = null;
	    	    try {
	    	      //Decode image size
	    	      BitmapFactory.Options o = new BitmapFactory.Options();
	    	      // This first pass reads only the size into outWidth and outHeight; no pixels are
	    	      // decoded.
	    	      o.inJustDecodeBounds = true;
	    	  
	    	      FileInputStream fis = new FileInputStream(f);
	    	      BitmapFactory.decodeStream(fis, null, o);
	    	      fis.close();
	    	    

	    	      //Find the correct scale value. It should be the power of 2.
	    	      final int REQUIRED_SIZE=200;
	    	      int width_tmp=o.outWidth, height_tmp=o.outHeight;
	    	      int scale=1;
	    	      // Halving continues while both halves stay at or above 200. For 1000x800,
	    	      // 500x400 gives scale 2 and 250x200 gives 4; then 125 is below 200, so the scale
	    	      // is 4, about 250x200. A side under 400 keeps scale 1, as do the -1 sizes
	    	      // reported for an unreadable file.
	    	      while(true){
	    	        if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	    	            break;
	    	        width_tmp/=2;
	    	        height_tmp/=2;
	    	        scale*=2;
	    	    }
	    	      
	    	    //Decode with inSampleSize

	    	      BitmapFactory.Options o2 = new BitmapFactory.Options();
	    	      // inSampleSize 4 keeps every fourth pixel in each direction, a sixteenth of the
	    	      // pixels.
	    	      o2.inSampleSize=scale;
	    	      FileInputStream fis2 = new FileInputStream(f);
	    	      b = BitmapFactory.decodeStream(fis2, null, o2);
	    	      fis2.close();
	    	      
	    	    } catch (IOException e) {}
	    	  
	    	    // A missing file throws FileNotFoundException, which is an IOException, so b stays
	    	    // null.
	    	    return b;
	    	  }

		    
		    /**
		     * The album id is the request path; the track id is the request id, so the cover is
		     * cached under the BIG_ key of the track, as the lookups read it.
		     */
		    private void searchAlbum(Long id) {
		    	 AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(deezerConnect, albumSearchRequestHandler);
			        DeezerRequest request = new DeezerRequest("album/" + id);
			        request.setId(String.valueOf(songID));
			         artistSearchTask.execute(request);
			    }
		    
		    
		    /**
		     * Parses the album and hands it, with the request state as a string, to
		     * AlbumSearchComplete; unlike the track handler, request failures are reported through
		     * handleError.
		     */
		    private class AlbumRequestHandler implements RequestListener {

		        @Override
		        public void onComplete(String response, Object state) {
		            try {
		                Album art= new DeezerDataReader<Album>(Album.class).read(response);
		                AlbumSearchComplete(art, state.toString());
		              
		            } catch ( IllegalStateException e) {
		            	 handleError(e);
		            	e.printStackTrace();
		            }
		        }

		        @Override
		        public void onException(Exception exception, Object state) {
		            handleError(exception);
		        }

		    }
		    
		    private void AlbumSearchComplete( Album art, String state){
		    	
		    	if (PreferenceManager.getDefaultSharedPreferences(context).getInt("currentSongIndex",0) == -1)
			      		{
				      		
				      		}
		    	// The big size is asked for by appending ?size=big to the thumbnail URL, and the
		    	// download is stored under BIG_ plus the state, a key the track handler checks on
		    	// later lookups.
		    	String url = art.getThumbnailUrl();
		    	 new  DownloadImageTask()
			        .execute(url.concat("?size=big"), "BIG_" + state );
		    	
		    }
		    
		    

		    /**
		     * Shows the download_error string as a long toast and logs the exception with its
		     * stack trace.
		     */
		    protected void handleError(Exception exception) {
		        Toast
		                .makeText(
		                        context,
		                        context.getResources().getString(R.string.download_error),
		                        Toast.LENGTH_LONG).show();
		        Log.e("WIDGET provider", "Exception during a query to Deezer services. ", exception);
		    }
		    
		    
		    /**
		     * Takes a URL or path first and a cache key second; the decode and download run off
		     * the main thread, and the push runs in onPostExecute on the main thread.
		     */
		    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		        public DownloadImageTask() {
		        }

		        protected Bitmap doInBackground(String... urls) {
		        	String urldisplay = urls[0];
		            Bitmap icon = null;
		            
		            // The cache key picks the file that is read first and written on a download.
		            File f = fileCache3.getFile(urls[1]);
					 	 
					    // from SD cache
					    // CHECK : if trying to decode file which not exist in cache return null
					 Bitmap b = decodeFile(f);
					    if (b != null){
					        icon = b;
					    // Download from image URL
					    } else {
					     
		            // On a cache miss the image is streamed into the cache file with 30-second
		            // connect and read timeouts, then decoded from that file so it is downsampled
		            // like a cached one.
		            try {
		            	 URL imageUrl = new URL(urldisplay);
		                 HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
		                 conn.setConnectTimeout(30000);
		                 conn.setReadTimeout(30000);
		                 conn.setInstanceFollowRedirects(true);
		                 InputStream is = conn.getInputStream();
					      OutputStream os = new FileOutputStream(f);
					      try {
					        Utils.CopyStream(is, os);
					      } finally {
					        os.close();
					        is.close();
					        conn.disconnect();
					      }
					      icon = decodeFile(f);
					    } catch (Exception e) {
		                // Any failure, from a malformed URL to a timeout, leaves icon null.
		                Log.e("Error", e.getMessage());
		                
		                e.printStackTrace();
		            }
		            }
		            return icon;
		            
		        }

		        /**
		         * The result may be null; it is still set on all four views and pushed to all six
		         * providers.
		         */
		        protected void onPostExecute(Bitmap result) {
		        	  remoteViews1.setImageViewBitmap(R.id.widget_image, result);
		            remoteViews2.setImageViewBitmap(R.id.widget_image, result);
		           remoteViews4.setImageViewBitmap(R.id.widget_image, result);
		            remoteViews5.setImageViewBitmap(R.id.widget_image, result);
		          pushWidgetUpdate(context, remoteViews1, "WidgetProvider");
		          pushWidgetUpdate(context, remoteViews2, "WidgetProvider_backless_lock");
		          pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre_lock");
		          pushWidgetUpdate(context, remoteViews5, "WidgetProvider_backless");
		          pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre");
		          pushWidgetUpdate(context, remoteViews5, "WidgetProvider_trans");
		          	  
		        }
		    }

	
	    public void initialiseProviderPlayPause() {
		
          // Rebuilds fresh views with only the button icon, the intents and the image tap target,
          // then pushes them. Because updateAppWidget replaces each provider's views, this push
          // carries no title or cover from initialiseProvider. A Deezer callback still pending
          // afterwards writes into these new views.
          remoteViews1 = new RemoteViews(context.getPackageName(), R.layout.widget_demo);
          remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_backless_lock);
          remoteViews4 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_carre_lock);
          remoteViews5 = new RemoteViews(context.getPackageName(), R.layout.widget_demo_backless);
          
          if(MyService.isRunning()){
              if (MyService.mpPause) {
                  remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
            	  remoteViews2.setImageViewResource(R.id.button2, R.drawable.btn_play);
            	  remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
            	  remoteViews5.setImageViewResource(R.id.button2, R.drawable.btn_play);
              } else {
                  remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_pause);
                  remoteViews2.setImageViewResource(R.id.button2, R.drawable.img_btn_pause);
                  remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_pause);
                  remoteViews5.setImageViewResource(R.id.button2, R.drawable.img_btn_pause);
              }
          }else{
              remoteViews1.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
              remoteViews2.setImageViewResource(R.id.button2, R.drawable.btn_play);
              remoteViews4.setImageViewResource(R.id.button2, android.R.drawable.ic_media_play);
              remoteViews5.setImageViewResource(R.id.button2, R.drawable.btn_play);
          }
          
          
          remoteViews1.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
          remoteViews2.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
          remoteViews4.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
          remoteViews5.setOnClickPendingIntent(R.id.widget_button, buildPreviousPendingIntent(context));
          
          remoteViews1.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
          remoteViews2.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
          remoteViews4.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
          remoteViews5.setOnClickPendingIntent(R.id.button2, buildPlayPausePendingIntent(context));
          
          remoteViews1.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
          remoteViews2.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
          remoteViews4.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
          remoteViews5.setOnClickPendingIntent(R.id.button3, buildNextPendingIntent(context));
          
          
          // The carre_lock layout takes the tap on its vide view; the other three layouts take it
          // on widget_image.
          remoteViews1.setOnClickPendingIntent(R.id.widget_image, buildClickWidgetPendingIntent(context));
          remoteViews2.setOnClickPendingIntent(R.id.widget_image, buildClickWidgetPendingIntent(context));
          remoteViews4.setOnClickPendingIntent(R.id.vide, buildClickWidgetPendingIntent(context));
          remoteViews5.setOnClickPendingIntent(R.id.widget_image, buildClickWidgetPendingIntent(context));
          pushWidgetUpdate(context, remoteViews1, "WidgetProvider");
            pushWidgetUpdate(context, remoteViews2, "WidgetProvider_backless_lock");
            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre_lock");
            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_backless");
            pushWidgetUpdate(context, remoteViews4, "WidgetProvider_carre");
            pushWidgetUpdate(context, remoteViews5, "WidgetProvider_trans");
        }
	    
}
