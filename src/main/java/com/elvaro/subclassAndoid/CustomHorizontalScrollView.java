/*
 * Shows one page per song in a horizontal strip, keeps it on the current song's page, and loads
 * cover art only for that song and its two neighbours. setFeatureItems puts the pages into a
 * horizontal LinearLayout and, when first is true, wires a gesture detector: a fling asks Player
 * for the next or previous song and moves one page. CoversFetcher then posts a task to the main
 * thread that, once a second, reads the current song index from the default shared preferences,
 * loads covers from embedded artwork or from Deezer track and album lookups through a file cache,
 * scrolls the strip to that index and recycles bitmaps outside the window. The fetcher's done and
 * bitmaps lists and its three in-flight flags are shared between this loop and the download
 * callbacks.
 */
package com.elvaro.subclassAndoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.Utils;
import com.elvaro.mixplayer14.Player;
import com.elvaro.mixplayer14.R;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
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
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	private GestureDetector mGestureDetector;
	/**
	 * Page views in display order; a page's position here is the value mActiveFeature holds while
	 * that page is shown, and the list size bounds the wraparound in ScrollNext, ScrollPrev and
	 * onFling.
	 */
	private ArrayList<RelativeLayout> mItems = null;

	/**
	 * Cover image views, one per song index; CoversFetcher addresses them with the song index it
	 * reads from preferences.
	 */
	private ArrayList<ImageView> Covers = null;
	/**
	 * Set only by the four-argument constructor, and handed to each CoversFetcher for its session
	 * restore.
	 */
	Context cont;
	public CoversFetcher CoversFetcher_2;
	
	int width;
	int height;
	
	
	/**
	 * Index of the page the strip is on; starts at the constructor's ind and moves by one, with
	 * wraparound, in ScrollNext, ScrollPrev and onFling.
	 */
	private int mActiveFeature;
	LinearLayout internalWrapper;
	
	/**
	 * Raised while customSmoothScrollTo runs; onFling and the polling loop do nothing while it is
	 * true.
	 */
	Boolean scrollEncours = false;
	/**
	 * With both limits at 1, nearly any horizontal fling counts as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 1;
    private static final int SWIPE_THRESHOLD_VELOCITY = 1;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets cont, mActiveFeature and internalWrapper, which setFeatureItems
	 * relies on. In portrait the wrapper is the display width wide and the display height minus
	 * (width - 180) tall, so a 480x800 display gives 480x500; in landscape it is half the width by
	 * the height minus 60, so 800x480 gives 400x420.
	 */
	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle, int ind) {
		super(context, attrs, defStyle);
		cont=context;
		mActiveFeature = ind;
		if(cont.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			width = Player.MainActivity1.getWindowManager().getDefaultDisplay().getWidth();
			height =Player.MainActivity1.getWindowManager().getDefaultDisplay().getHeight()-(width-180);	
		}else{
			height =Player.MainActivity1.getWindowManager().getDefaultDisplay().getHeight()-60;	
			width = Player.MainActivity1.getWindowManager().getDefaultDisplay().getWidth()/2;
		}
		Log.i("height height",""+Player.MainActivity1.getWindowManager().getDefaultDisplay().getHeight());
        		internalWrapper = new LinearLayout(Player.MainActivity1);
				internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				internalWrapper.setOrientation(LinearLayout.HORIZONTAL);

	}
	
	/**
	 * HorizontalScrollView takes only one direct child, so call this once per view: it adds the
	 * wrapper as that child and each page to the wrapper in list order. Touch handling and the
	 * first CoversFetcher are set up only when first is true.
	 */
	public void setFeatureItems(ArrayList<RelativeLayout> items,ArrayList<ImageView> Covers2,Boolean first) {
		Covers =Covers2;
		addView(internalWrapper);
		mItems = items;
		for (int i = 0; i < items.size(); i++) {
			internalWrapper.addView(items.get(i));
		}
		
		if(first){
		setOnTouchListener(
		new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				// The gesture detector sees every event first; an event it handles is consumed
				// here.
				if (mGestureDetector.onTouchEvent(event))
				{
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();
					// On release or cancel without a handled gesture, the strip snaps back to the
					// active page; v is this view, so its measured width serves as the page width,
					// e.g. page 3 at width 480 scrolls to x 1440.
					int scrollTo = mActiveFeature*featureWidth;
					smoothScrollTo(scrollTo, 0);
					return true;
				}
				else {
					// Other events fall through to HorizontalScrollView's own scrolling.
					return false;
				}
			}
		});

		mGestureDetector = new GestureDetector(new MyGestureDetector());
		
		 CoversFetcher_2=new CoversFetcher(cont,Covers2);
		 CoversFetcher_2.execute();
		}
	}

/**
 * An AsyncTask instance runs only once, so each call builds a new fetcher over the covers stored
 * by setFeatureItems.
 */
public void ExecuteCoversFetcher(){
	CoversFetcher_2=new CoversFetcher(cont,Covers);
	 CoversFetcher_2.execute();
}

	/**
	 * Logs every scroll position change, then lets HorizontalScrollView handle it.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Log.i("Scrolling", "X from [" + oldl + "] to [" + l + "]");
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Its background step only schedules the polling runnable on the main looper and returns, so
	 * the loading, database reads and scrolling in that runnable all run on the main thread;
	 * Deezer lookups and image downloads go through their own tasks.
	 */
	public class CoversFetcher extends AsyncTask<Void, Integer, Void> {

		private Context context;
		/**
		 * Cache of cover files, named BIG_ followed by a track id.
		 */
		FileCache3 fileCache3;
		Handler handler;
		ArrayList<ImageView> Covers;
		/**
		 * Bitmap shown in each cover slot, or null; kept so slots outside the window can be
		 * recycled.
		 */
		ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
		/**
		 * True once a slot has its cover; a slot still false is tried again on the next poll.
		 */
		public  ArrayList<Boolean> done=new ArrayList<Boolean>();
		
		/**
		 * Cleared when the activity changes or Player.destroy is set; once false, the runnable
		 * stops reposting itself.
		 */
		boolean running=true;
		
		public CoversFetcher(final Context con,ArrayList<ImageView> Covers){
			context = con;
			this.Covers=Covers;
			
			fileCache3 = new FileCache3(context);
		   	SessionStore sessionStore = new SessionStore();
		    		
		  
			// Restores the saved Deezer session into the shared connection before any lookup uses
			// it.
			sessionStore.restore(Player.deezerConnect,cont);
			
			  // Lifts StrictMode checks on the thread that builds the fetcher, so disk and network
			  // calls on that thread are not reported.
			  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);
			
		}
		
		/**
		 * Allows to handle Exception occurring on the process of Album content retrieving
		 * @param e Exception sent by DeezerConnect SDK 
		 */
		protected void handleError(Exception e) {
		    // Display an error message in case of error
			Toast.makeText(context, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
		}
		
	/**
	 * Reads the image size only, then decodes with a power-of-two sample size that keeps both
	 * sides at least 500 pixels. Example: 2000x1600 halves once to 1000x800 (scale 2), because a
	 * second halving would give a height of 400. A missing file throws FileNotFoundException
	 * inside the try, so the result is null, which DownloadImageTask treats as a cache miss.
	 */
	public Bitmap decodeFile(File f){
	    Bitmap b = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;

	        FileInputStream fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();

	        int scale = 1;
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        while(true){
	            if(width_tmp/2<500 || height_tmp/2<500)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        FileInputStream fis2 = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis2, null, o2);
	        fis2.close();
	     } catch (IOException e) {}
	    return b;
	}
	
	/**
	 * One in-flight Deezer load per slot kind: Index for the current song, Prec for the previous,
	 * Suiv for the next. Each flag is set before a lookup starts and cleared by DownloadImageTask
	 * or a failure path in the handlers; the matching ToUpdate field holds the cover index the
	 * result goes to.
	 */
	Boolean searchDeezerIndexRunning=false;
	int searchDeezerIndexToUpdate=0;
	Boolean searchDeezerPrecRunning=false;
	int searchDeezerPrecToUpdate=0;
	Boolean searchDeezerSuivRunning=false;
	int searchDeezerSuivToUpdate=0;
	
	/**
	 * One listener per lookup step and slot kind, so each result updates the right flag and cover.
	 */
	private RequestListener albumSearchRequestHandler = new AlbumRequestHandler();
	private RequestListener trackLookupRequestHandler = new TrackLookupRequestHandler();
	private RequestListener albumSearchRequestHandlerPREC = new AlbumRequestHandlerPREC();
	private RequestListener trackLookupRequestHandlerPREC = new TrackLookupRequestHandlerPREC();
	private RequestListener albumSearchRequestHandlerSUIV = new AlbumRequestHandlerSUIV();
	private RequestListener trackLookupRequestHandlerSUIV = new TrackLookupRequestHandlerSUIV();
	
	/**
	 * Second lookup step: fetches the album; o is the id of the track request, passed on so the
	 * album result is cached under the track's id.
	 */
	private void searchAlbum(Long i,Object o) {
	   		final AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect,albumSearchRequestHandler);
	   		DeezerRequest request = new DeezerRequest("album/" + i);
	   		
	   			request.setId(o);
	   		artistSearchTask.execute(request);
	   	}
	
	/**
	 * Downloads the big album thumbnail into the current song's slot, read from
	 * searchDeezerIndexToUpdate as it stands when the album result arrives. The BIG_ cache name is
	 * what the polling loop checks before starting a lookup.
	 */
	private void AlbumSearchComplete(final Album art,Object o) {
		new DownloadImageTask(Covers.get(searchDeezerIndexToUpdate),searchDeezerIndexToUpdate,1).execute(art.getThumbnailUrl().concat("?size=big"),"BIG_"+o);
		Log.i("CustomHorzontalScrollView","AlbumSearchComplete index ="); 
		
	}
	
	/**
	 * First lookup step: the track id is also set as the request id, which comes back to the
	 * listener and is reused as the cache key, so track 123 ends up cached as BIG_123.
	 */
	public void searchTrack(Long id) {
   		final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(Player.deezerConnect,trackLookupRequestHandler);
   		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(String.valueOf(id));
   		
   		trackLookupTask.execute(request);
   	}

	/**
	 * Same as searchAlbum, but the result goes to the next song's slot through
	 * AlbumRequestHandlerSUIV.
	 */
	private void searchAlbumSUIV(Long i,Object o) {
   		final AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect,albumSearchRequestHandlerSUIV);
   		DeezerRequest request = new DeezerRequest("album/" + i);
   		
   			request.setId(o);
   		artistSearchTask.execute(request);
   	}

/**
 * Place 2 tells DownloadImageTask to clear searchDeezerSuivRunning.
 */
private void AlbumSearchCompleteSUIV(final Album art,Object o) {
	Log.i("CustomHorzontalScrollView","AlbumSearchComplete suiv ="); 
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	 		new DownloadImageTask(Covers.get(searchDeezerSuivToUpdate),searchDeezerSuivToUpdate,2).execute(art.getThumbnailUrl().concat("?size=big"),"BIG_"+o);
}

/**
 * Same as searchTrack, for the next song's slot.
 */
public void searchTrackSUIV(Long id) {
	final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(Player.deezerConnect,trackLookupRequestHandlerSUIV);
	DeezerRequest request = new DeezerRequest("track/" + id);
request.setId(String.valueOf(id));
	
	trackLookupTask.execute(request);
}

/**
 * Same as searchAlbum, for the previous song's slot.
 */
private void searchAlbumPREC(Long i,Object o) {
	final AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect,albumSearchRequestHandlerPREC);
	DeezerRequest request = new DeezerRequest("album/" + i);
	
		request.setId(o);
	artistSearchTask.execute(request);
}

/**
 * Place 0 tells DownloadImageTask to clear searchDeezerPrecRunning.
 */
private void AlbumSearchCompletePREC(final Album art,Object o) {
Log.i("CustomHorzontalScrollView","AlbumSearchComplete prec ="); 

	new DownloadImageTask(Covers.get(searchDeezerPrecToUpdate),searchDeezerPrecToUpdate,0).execute(art.getThumbnailUrl().concat("?size=big"),"BIG_"+o);
}

/**
 * Same as searchTrack, for the previous song's slot.
 */
public void searchTrackPREC(Long id) {
final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(Player.deezerConnect,trackLookupRequestHandlerPREC);
DeezerRequest request = new DeezerRequest("track/" + id);
request.setId(String.valueOf(id));

trackLookupTask.execute(request);
}

		
		/**
		 * Runs on the main thread before the background step: binds the handler to the main looper
		 * and sizes done and bitmaps to one entry per cover, so the loop can index them by song
		 * index.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			 handler = new Handler(Looper.getMainLooper());
		        for(int i=0;i<Covers.size();i++){
		        	done.add(false);
		        }
		        for(int i=0;i<Covers.size();i++){
		        	bitmaps.add(null);
		        }
		}

		@Override
		protected Void doInBackground(Void... arg0) {
				// Polls the current song every second and loads the covers around it
				Runnable r = new Runnable() {
				    @Override
				    public void run() {
				    	// A newer Player replaced this one: its own fetcher shows the covers now
				    	if(Player.MainActivity1 != cont) running=false;
				    	if(running){
				    		
				       	  // The playlist name and song index are read fresh on every poll, so the
				       	  // strip follows whatever the player last stored; an index of -1 is
				       	  // treated as 0.
				       	  SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
							
				       	  String PlaylisteEncours = app_preferences.getString("PlaylisteEncours",null);
				       
							int index = app_preferences.getInt("currentSongIndex", 0);
							if(index==-1){
								index=0;
							}
							
							// No current playlist: songs come from the full song database and
							// covers only from embedded artwork.
							if(PlaylisteEncours==null){
							if (!scrollEncours)
							{
								
								SongsBDD songBdd = new SongsBDD(context); //init song database
								songBdd.open();
							// Neighbours wrap around: with 10 songs, index 0 has previous 9 and
							// index 9 has next 0. An empty database gives previous -1, which the
							// bounds check below rejects.
							int precedent =0;
								if(index==0){
									precedent=songBdd.size()-1;
								}else{
									precedent =index-1;
								}
								int suivant =0;
								if(index==songBdd.size()-1){
									suivant=0;
								}else{
									suivant =index+1;
								}
								// Loads nothing unless done has been sized and all three indices
								// fall within the covers.
								if(!done.isEmpty()&&index<Covers.size()&&precedent>=0&&precedent<Covers.size()&&suivant<Covers.size()){
									
									if(!done.get(index)){
										String selectedSong = songBdd.getSongNumber(index).getPath();
										bitmaps.set(index, UpdateImageView(Covers.get(index), selectedSong));
										done.set(index, true);
									}
									if(!done.get(precedent)){
										String selectedSong = songBdd.getSongNumber(precedent).getPath();
										bitmaps.set(precedent, UpdateImageView(Covers.get(precedent), selectedSong));
										done.set(precedent, true);
									}
									
									if(!done.get(suivant)){
										String selectedSong = songBdd.getSongNumber(suivant).getPath();
										bitmaps.set(suivant, UpdateImageView(Covers.get(suivant), selectedSong));
										done.set(suivant, true);
									}

								}
								
								// Steps the active page one at a time until it matches the stored
								// index, so the strip follows song changes made elsewhere.
								while(mActiveFeature<index){
									ScrollNext();
								}
								while(mActiveFeature>index){
									ScrollPrev();
								}
								
								 songBdd.close();
								
								// Frees every loaded bitmap except those of the current song and
								// its two neighbours; the placeholder is set before recycle so the
								// view no longer draws the recycled bitmap, and the slot is marked
								// not done so it loads again when it comes back into range.
								for(int i=0;i<Covers.size();i++){ 
									if(bitmaps.get(i)!=null&& i!=index && i!=suivant && i!=precedent){
										Covers.get(i).setImageResource(R.drawable.no_image_big);
										Covers.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
										bitmaps.get(i).recycle();
										bitmaps.set(i, null);
										done.set(i, false);
									}
								}
							}
							
							}else if(PlaylisteEncours!=null){
							if (!scrollEncours)
							{
								// With a playlist, songs come from that playlist's table and each
								// may be a local file or a Deezer track.
								PlaylistBDD songBdd = new PlaylistBDD(context,PlaylisteEncours); //init song database
								songBdd.open();
							int precedent =0;
								// Previous and next wrap over the playlist size the same way as in
								// the library branch.
								if(index==0){
									precedent=songBdd.sizePlaylist()-1;
								}else{
									precedent =index-1;
								}
								int suivant =0;
								if(index==songBdd.sizePlaylist()-1){
									suivant=0;
								}else{
									suivant =index+1;
								}
								if(!done.isEmpty()){
									
									if(!done.get(index)){
										if(!songBdd.getSongNumber(index).isDeezer()){
										String selectedSong = songBdd.getSongNumber(index).getPath();
										bitmaps.set(index, UpdateImageView(Covers.get(index), selectedSong));
										done.set(index, true);
										}else{

											// Starts a Deezer load only if none is running for the
											// current-song slot; otherwise this slot is tried
											// again on a later poll.
											if(!searchDeezerIndexRunning){
								
										searchDeezerIndexRunning=true;
										searchDeezerIndexToUpdate=index;
	
								   		
								   		Long tracknumber = Integer.valueOf(songBdd.SongID(index)).longValue();
								   		// A cached BIG_ file for the track is decoded straight
								   		// from the cache by DownloadImageTask; otherwise the chain
								   		// runs track lookup, album lookup, download.
								   		if(fileCache3.Exist("BIG_"+tracknumber)){
								   			new DownloadImageTask(Covers.get(searchDeezerIndexToUpdate),searchDeezerIndexToUpdate,1).execute(fileCache3.cacheDir.getPath()+"/"+ "BIG_"+tracknumber,"BIG_"+tracknumber);
								   			
								   		}else{
								   			searchTrack(tracknumber);
								   		}

							   		
											}
										}
									}
									// The neighbours' covers load the same way, each with its own
									// lookup, when they fall within the covers.
									if(precedent<Covers.size()&&!done.get(precedent)){
										if(!songBdd.getSongNumber(precedent).isDeezer()){
											String selectedSong = songBdd.getSongNumber(precedent).getPath();
											bitmaps.set(precedent, UpdateImageView(Covers.get(precedent), selectedSong));
											done.set(precedent, true);
										}else if(!searchDeezerPrecRunning){
											searchDeezerPrecRunning=true;
											searchDeezerPrecToUpdate=precedent;
											Long tracknumber = Integer.valueOf(songBdd.SongID(precedent)).longValue();
											if(fileCache3.Exist("BIG_"+tracknumber)){
												new DownloadImageTask(Covers.get(precedent),precedent,0).execute(fileCache3.cacheDir.getPath()+"/"+ "BIG_"+tracknumber,"BIG_"+tracknumber);
											}else{
												searchTrackPREC(tracknumber);
											}
										}
									}
									if(suivant<Covers.size()&&!done.get(suivant)){
										if(!songBdd.getSongNumber(suivant).isDeezer()){
											String selectedSong = songBdd.getSongNumber(suivant).getPath();
											bitmaps.set(suivant, UpdateImageView(Covers.get(suivant), selectedSong));
											done.set(suivant, true);
										}else if(!searchDeezerSuivRunning){
											searchDeezerSuivRunning=true;
											searchDeezerSuivToUpdate=suivant;
											Long tracknumber = Integer.valueOf(songBdd.SongID(suivant)).longValue();
											if(fileCache3.Exist("BIG_"+tracknumber)){
												new DownloadImageTask(Covers.get(suivant),suivant,2).execute(fileCache3.cacheDir.getPath()+"/"+ "BIG_"+tracknumber,"BIG_"+tracknumber);
											}else{
												searchTrackSUIV(tracknumber);
											}
										}
									}

								}
								
								while(mActiveFeature<index){
									ScrollNext();
								}
								while(mActiveFeature>index){
									ScrollPrev();
								}
								
								 songBdd.close();
								
								for(int i=0;i<Covers.size();i++){ 
									
									// Slots two or more away from the index are freed, except the
									// wrapped neighbours; e.g. with 10 songs at index 0, slots 0,
									// 1 and 9 keep their bitmaps.
									if(bitmaps.get(i)!=null&& (i>=index+2 || i<=index-2)&& i!=suivant && i!=precedent){
										Covers.get(i).setImageResource(R.drawable.no_image_big);
										Covers.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
										bitmaps.get(i).recycle();
										bitmaps.set(i, null);
										done.set(i, false);
									}
								}
							}
							
							}
				    	// Reposts before the destroy check, so one more run follows; with running
				    	// false it does nothing and does not repost.
				    	handler.postDelayed(this, 1000);
				    	if(Player.destroy){
				    		running=false;
				    	}
				    	}
				    }
				};
				
				// The first poll runs a second after the fetcher starts; the method returns at
				// once while polling continues through the handler.
				handler.postDelayed(r, 1000);
				
				
				return null;
			}
		
		
		/**
		 * Reads the first embedded artwork from the audio file's tag with jaudiotagger; any read
		 * error or a tag without artwork leaves data null, so the view keeps its image and null is
		 * returned. It sets the view directly, which works because its caller runs on the main
		 * thread.
		 */
		private Bitmap UpdateImageView(ImageView Im, String Path) {
			
			byte[] data = null;
			File fic = new File(Path);
			try {
				AudioFile f = AudioFileIO.read(fic);
				Tag tag = f.getTag();
				data = tag.getFirstArtwork().getBinaryData();
			} catch (Exception e) {
			}
			Bitmap myBitmap1 = null;
			if (data != null) {
				myBitmap1 = decodeByte(data);
				Im.setImageBitmap(myBitmap1);
			}
			
			return myBitmap1;
		}
		
		/**
		 * Same two-pass decode as decodeFile with a 600-pixel floor: 1400x1400 halves once to
		 * 700x700 (scale 2). Bytes that are not an image leave the size at -1, so the scale stays
		 * 1 and the decode returns null.
		 */
		private Bitmap decodeByte(byte[] f){
		    Bitmap b = null;
		    try {
		        //Decode image size
		        BitmapFactory.Options o = new BitmapFactory.Options();
		        o.inJustDecodeBounds = true;

		        BitmapFactory.decodeByteArray(f, 0 , f.length, o);

		        int scale = 1;
		        int width_tmp=o.outWidth, height_tmp=o.outHeight;
		        while(true){
		            if(width_tmp/2<600 || height_tmp/2<600)
		                break;
		            width_tmp/=2;
		            height_tmp/=2;
		            scale*=2;
		        }

		        //Decode with inSampleSize
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inJustDecodeBounds = false;
		        o2.inSampleSize = scale;
		        b = BitmapFactory.decodeByteArray(f, 0 , f.length, o2);
		     } catch (Exception e) {}
		    return b;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
		
		/**
		 * Loads one cover into one slot. urls[0] is a remote thumbnail URL or a cache file path,
		 * urls[1] the cache name; the cached file is tried first, and urls[0] is opened over HTTP
		 * only when that file does not decode.
		 */
		private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		    ImageView bmImage;
		    int index;
		    /**
		     * 0 previous, 1 current, 2 next: selects which in-flight flag onPostExecute clears.
		     */
		    int place;
		    public DownloadImageTask(ImageView bmImage,int index,int place) {
		        this.bmImage = bmImage;
		        this.index=index;
		        this.place=place;
		    }

		    protected Bitmap doInBackground(String... urls) {
		       
		           String urldisplay = urls[0];
		            Bitmap mIcon11 = null;
		            File f= fileCache3.getFile(urls[1]);

		            Bitmap b =decodeFile(f);
		            
		            if(b!=null)
		                return b;
		            else{
		        
		        try {
		               
		                // Writes the download into the cache file, following redirects with
		                // 30-second connect and read timeouts, then decodes the stored file with
		                // the same downsampling; any failure leaves the result null.
		                URL imageUrl = new URL(urldisplay);
		               HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
		                conn.setConnectTimeout(30000);
		                conn.setReadTimeout(30000);
		                conn.setInstanceFollowRedirects(true);
		               InputStream is = conn.getInputStream();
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
		          
		           

		    /**
		     * On the main thread: shows the result, records it and marks the slot done even when
		     * the result is null, then frees the flag of its slot kind.
		     */
		    protected void onPostExecute(Bitmap result) {
		        bmImage.setImageBitmap(result);
		        bitmaps.set(index, result);
		        done.set(index, true);
		        if(place==0){
	        		searchDeezerPrecRunning=false;
	        	}
		        if(place==1){
		        	searchDeezerIndexRunning=false;
		        }
		        if(place==2){
	        		searchDeezerSuivRunning=false;
	        	}
		        
		    }
		    
		   
		}

		/**
		 * Parses the track; with an album it starts the album lookup under the same request id,
		 * otherwise it shows a toast and frees the next-song slot.
		 */
		private class TrackLookupRequestHandlerSUIV implements RequestListener {

			@Override
			public void onComplete(String arg0, Object arg1) {

				try {
					final Track Tr = new DeezerDataReader<Track>(Track.class).read(arg0);

	    			if(Tr.getAlbum()!=null){	
						searchAlbumSUIV(Tr.getAlbum().getId(),arg1);
	    			}else{
	    				Toast.makeText(context.getApplicationContext(), "Album: non trouv\ufffd", Toast.LENGTH_LONG).show();
	    				searchDeezerSuivRunning=false;
	    			}
					
					
				} catch (final IllegalStateException e) {
                    // A parse failure also clears the flag; otherwise the slot could never start
                    // another lookup.
                    handleError(e);
                    searchDeezerSuivRunning=false;
				}
			}

			@Override
			public void onException(Exception arg0, Object arg1) {
                handleError(arg0);
                searchDeezerSuivRunning=false;
				
			}
			
		}
	
		/**
		 * Same steps as TrackLookupRequestHandlerSUIV, for the previous song's slot.
		 */
		private class TrackLookupRequestHandlerPREC implements RequestListener {
	
			@Override
			public void onComplete(String arg0, Object arg1) {
				try {
					final Track Tr = new DeezerDataReader<Track>(Track.class).read(arg0);
	    			if(Tr.getAlbum()!=null){	
						searchAlbumPREC(Tr.getAlbum().getId(),arg1);
	    			}else{
	    				Toast.makeText(context.getApplicationContext(), "Album: non trouv\ufffd", Toast.LENGTH_LONG).show();
	    				searchDeezerPrecRunning=false;
	    			}
					
					
				} catch (final IllegalStateException e) {
                    handleError(e);
                    searchDeezerPrecRunning=false;
				}
			}
	
			@Override
			public void onException(Exception arg0, Object arg1) {
                handleError(arg0);
                searchDeezerPrecRunning=false;
				
			}
			
		}

		/**
		 * Same steps as TrackLookupRequestHandlerSUIV, for the current song's slot.
		 */
		private class TrackLookupRequestHandler implements RequestListener {

			@Override
			public void onComplete(String arg0, Object arg1) {
				try {
					final Track Tr = new DeezerDataReader<Track>(Track.class).read(arg0);

	    			if(Tr.getAlbum()!=null){	
						searchAlbum(Tr.getAlbum().getId(),arg1);
	    			}else{
	    				Toast.makeText(context.getApplicationContext(), "Album: non trouv\ufffd", Toast.LENGTH_LONG).show();
	    				searchDeezerIndexRunning=false;
	    			}
					
					
				} catch (final IllegalStateException e) {
                    handleError(e);
                    searchDeezerIndexRunning=false;
				}
			}

			@Override
			public void onException(Exception arg0, Object arg1) {
                handleError(arg0);
                searchDeezerIndexRunning=false;
				
			}
			
		}
		
		/**
		 * Parses the album and hands it to AlbumSearchCompletePREC; each failure path clears
		 * searchDeezerPrecRunning so a later poll can try again.
		 */
		private class AlbumRequestHandlerPREC implements RequestListener {
			
			@Override
		    public void onComplete(String response, final Object requestId) {
                try {
                    final Album art = new DeezerDataReader<Album>(Album.class).read(response);
                    AlbumSearchCompletePREC(art,requestId);

                } catch (final IllegalStateException e) {
                    handleError(e);
                    e.printStackTrace();
                    searchDeezerPrecRunning=false;
                }
		    }

			@Override
			public void onException(Exception arg0, Object arg1) {
				searchDeezerPrecRunning=false;
			}
			
		}
		
		/**
		 * Parses the album and hands it to AlbumSearchCompleteSUIV; each failure path reports the
		 * error and clears searchDeezerSuivRunning.
		 */
		private class AlbumRequestHandlerSUIV implements RequestListener {

			@Override
		    public void onComplete(String response, final Object requestId) {
                try {
                    final Album art = new DeezerDataReader<Album>(Album.class).read(response);
                    AlbumSearchCompleteSUIV(art,requestId);

                } catch (final IllegalStateException e) {
                    handleError(e);
                    e.printStackTrace();
                    searchDeezerSuivRunning=false;
                }
		    }

			@Override
			public void onException(Exception arg0, Object arg1) {
                handleError(arg0);
                searchDeezerSuivRunning=false;
				
			}
			
		}
		
		/**
		 * Parses the album and hands it to AlbumSearchComplete; each failure path reports the
		 * error and clears searchDeezerIndexRunning.
		 */
		private class AlbumRequestHandler implements RequestListener {
			
			@Override
		    public void onComplete(String response, final Object requestId) {
                try {
                    final Album art = new DeezerDataReader<Album>(Album.class).read(response);
                    AlbumSearchComplete(art,requestId);
                } catch (final IllegalStateException e) {
                    handleError(e);
                    e.printStackTrace();
                    searchDeezerIndexRunning=false;
                }
		    }

			@Override
			public void onException(Exception arg0, Object arg1) {
                handleError(arg0);
                searchDeezerIndexRunning=false;

            }
			
		}
		
	}
	
	/**
	 * Turns gestures into player commands: a fling changes both song and page, and a long press
	 * opens the player's context menu.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {

				if(scrollEncours){
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Right-to-left fling: asks Player for the next song and moves one page
					// forward, wrapping from the last page to the first; e.g. with 5 pages, page 4
					// goes to page 0 at x 0.
					int featureWidth = getMeasuredWidth();
					
	     			((Player) Player.MainActivity1).sendPlayNextSong();
					
					if(mActiveFeature == mItems.size()-1){
						 mActiveFeature = 0;
						 int scrollTo = mActiveFeature*featureWidth;
						 customSmoothScrollTo(scrollTo, 0);
					 }else{
						 mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
						 int scrollTo = mActiveFeature*featureWidth;
                         customSmoothScrollTo(scrollTo, 0);

					 }
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Left-to-right fling: asks for the previous song and moves one page back,
					// wrapping from page 0 to the last; e.g. with 5 pages of width 480, page 0
					// goes to page 4 at x 1920.
					int featureWidth = getMeasuredWidth();
					((Player) Player.MainActivity1).sendPlayPreviousSong();

					if(mActiveFeature == 0){
					 mActiveFeature = mItems.size()-1;
					 int scrollTo = mActiveFeature*featureWidth;
					 customSmoothScrollTo(scrollTo, 0);
				 }else{
					 mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
					 int scrollTo = mActiveFeature*featureWidth;
					 customSmoothScrollTo(scrollTo, 0);

				 }
					return true;
				}

			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
			}
			return false;
		}

		/**
		 * Returning true makes the detector report the tap's ACTION_UP as handled, so the touch
		 * listener consumes it without snapping.
		 */
		public boolean onSingleTapUp(MotionEvent arg0) {
			return true;
		}

		/**
		 * Opens the context menu registered for Player.bmenu unless the stored song index is -1.
		 */
		public void onLongPress(MotionEvent arg0) {
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
			if (app_preferences.getInt("currentSongIndex", 0) != -1){
			Player.MainActivity1.openContextMenu(Player.bmenu);}
		}
	}

	/**
	 * Same page step as a right-to-left fling, without telling Player to change song; the polling
	 * loop uses it to follow the stored index.
	 */
	public void ScrollNext() {
		int featureWidth = getMeasuredWidth();
		
		if(mActiveFeature == mItems.size()-1){
			 mActiveFeature = 0;
			 int scrollTo = mActiveFeature*featureWidth;
			 customSmoothScrollTo(scrollTo, 0);
		 }else{
			 mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
			 int scrollTo = mActiveFeature*featureWidth;
			 customSmoothScrollTo(scrollTo, 0);
		 }

	}

	

	
	/**
	 * Same page step as a left-to-right fling, without telling Player to change song.
	 */
	public void ScrollPrev() {
		int featureWidth = getMeasuredWidth();
		
		if(mActiveFeature == 0){
		 mActiveFeature = mItems.size()-1;
		 int scrollTo = mActiveFeature*featureWidth;
		 customSmoothScrollTo(scrollTo, 0);
	 }else{
		 mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
		 int scrollTo = mActiveFeature*featureWidth;
		 customSmoothScrollTo(scrollTo, 0);
	 }
	}
	
	 /**
	  * scrollTo clamps to the current content width, so this retries every 10 ms until getScrollX
	  * reports x, letting the jump finish once layout makes x reachable.
	  */
	 public void scrollWhenAvailable(final int x)
	    {
	        if ( x != getScrollX() ){
	                scrollTo( x, 0 );
	                postDelayed( new Runnable() {
	                                public void run() {
	                                scrollWhenAvailable( x );
	                        }
	                }, 10 );
	        }
	    }
	
	
	 /**
	  * HorizontalScrollView's own scroller, read by init; while it is null, customSmoothScrollBy
	  * falls back to smoothScrollBy.
	  */
	 private OverScroller myScroller;
		
		// Grabs the private scroller of HorizontalScrollView through reflection
		private void init() {
			try {
				// Walks up from the runtime class to HorizontalScrollView, because
				// getDeclaredField only sees fields declared on that exact class.
				Class<?> cls = this.getClass();
				do {
					cls = cls.getSuperclass();
				} while (!cls.getName().equals("android.widget.HorizontalScrollView"));

				Log.i("Scroller", "class: " + cls.getName());

				Field field = cls.getDeclaredField("mScroller");
				field.setAccessible(true);
				myScroller = (OverScroller) field.get(this);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
	 
	 
	
	 /**
	  * Example: a view 480 wide with no padding and a child 2400 wide gives maxJump 1920; from
	  * scrollX 1800 a dx of 480 is cut to 120. Nothing moves when there is no child. invalidate
	  * triggers the redraws in which computeScroll advances the scroll.
	  */
	 public void customSmoothScrollBy( int dx, int dy )
	 {
		 if(myScroller==null){
			 smoothScrollBy(dx,dy);
		 }else if(getChildCount() != 0){
     // slow scroll (10 s) clamped to the scrollable range
     int width = getWidth() - getPaddingRight() - getPaddingLeft();
     int childWidth = getChildAt(0).getWidth();
     int maxJump = Math.max(0, childWidth - width);
     int scrollX = getScrollX();
     int toGo = Math.max(0, Math.min(scrollX + dx, maxJump)) - scrollX;
     myScroller.startScroll(scrollX, getScrollY(), toGo, 0,10000);
     invalidate();
		 }
 }
	 /**
	  * Turns an absolute target into offsets from the current position; with the reflected
	  * scroller only the horizontal offset is used.
	  */
	 public void customSmoothScrollTo( int dx, int dy )
	 {
		 scrollEncours=true;
		 customSmoothScrollBy(dx-getScrollX(),dy-getScrollY());
		 scrollEncours=false;
	 }
	 
	
}
