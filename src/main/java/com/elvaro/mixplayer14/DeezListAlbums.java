/*
 * Shows the signed-in user's Deezer albums as a grid of cover thumbnails, loading them page by
 * page, and opens a track list when a cover is tapped. onCreate builds the grid adapter and starts
 * the "user/me/albums" request. AlbumLookupRequestHandler parses each JSON reply, passes the
 * albums to albumSearchComplete and, while the reply's total allows, sends the next page request.
 * Boolean fields shared by those two methods keep the pages in order: each later page is requested
 * only after the previous page has been appended. Each loaded thumbnail refreshes the adapter, and
 * a mini-player helper is bound in onResume and unbound in onStop and onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as deezerConnect, menu, bmenu and conteneur are used here but not declared here, so
 * they are inherited through DeezBaseActivity.
 */
public class DeezListAlbums extends DeezBaseActivity {
   
   public static final String ARTIST_ID      = "ARTIST_ID";
   public static final String ARTIST_NAME    = "ARTIST_NAME";
   public static final String ARTIST_PICTURE = "ARTIST_PICTURE";
   
   Activity act;
   private MyCustomProgressDialog dialog;
   private LinearLayout miniplayer;
   private ImageButton btnMiniOpt;
   private TextView Titre;
   MiniplayerHelper miniPlayer;
   private ThumbFetcher thumbFetcher;
   
   /**
    * The *done flags record that the page request at index 25, 50, 100 or 150 has been sent. The
    * *ok flags record that the reply for index 25, 50 or 100 has been appended. notefirstrequest
    * becomes true once any follow-up page is sent. None of these flags is ever reset, so each
    * activity instance makes at most one pass through the pages.
    */
   private boolean            fiftydone = false;
   public boolean             notefirstrequest = false;
   public boolean             fiftyaddlistTrackok = false;
   public boolean             hundreddoneaddlistTrackok = false;
   public boolean             twentyfivedone = false;
   public boolean             twentyfiveAddlistTrackok = false;
   public boolean             hundreddone = false;
   public boolean             hundredfiftydone = false;
   
   private static final String LOG_TAG              = "ShowAlbumActivity";

   /**
    * One handler instance serves the first request and every follow-up page request, so all
    * replies go through the same paging checks.
    */
   private RequestListener albumLookupRequestHandler = new AlbumLookupRequestHandler();
   

   /** This list contains the albums returned by the search. */
   private List<Album>   listAlbum      = new ArrayList<Album>();
   private ArrayAdapter<Album> arrayAdapterAlbum   = null;
   private GridView listViewAlbums;
   LinearLayout headerBG;
   /**
    * Read once in onCreate and used by getView to size grid cells, so cell sizes follow the
    * orientation the activity was created in.
    */
   private int oriantat;
   private ImageButton Rech;
   
   private OnItemClickListener onAlbumClickListener = new OnAlbumClickListener();
   private LinearLayout header;
   
   
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      act=this;
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.grid_layout_deezer);

      miniPlayer = new MiniplayerHelper(this);
      
      header = (LinearLayout)findViewById(R.id.player_header_bg_grid);
      miniplayer = (LinearLayout)findViewById(R.id.miniplayer);
      
      SharedPreferences prefs;
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // If no colour has been saved, the default 0 is a fully transparent colour, so the header
      // and mini-player show no background tint.
      int color = prefs.getInt("color_deezer", 0);
      
      header.setBackgroundColor(color);
      miniplayer.setBackgroundColor(color);
      
      menu=new MenuHepler (getApplicationContext(),this,-1,1,miniPlayer); 
      menu.menu.setTouchModeAbove(1);
      menu.addMenuInterne();
      menu.addMenuDeezer();
      
      
      Titre       = (TextView)findViewById(R.id.songTitle);
      Titre.setText(getString(R.string.DeezListAlbums_titre));
      bmenu   = (ImageButton) findViewById(R.id.MENULISTE);
      conteneur = (LinearLayout)findViewById(R.id.conteneur_liste);
      
      Rech = (ImageButton) findViewById(R.id.options);

      // get the thumbnail ui event helper.
      this.thumbFetcher = new ThumbFetcher(this);
      new SessionStore().restore(deezerConnect, this);

      this.thumbFetcher = new ThumbFetcher(this);
      new SessionStore().restore(deezerConnect, this);
      
      listViewAlbums = (GridView) findViewById(R.id.grid_view);
      // The empty view is shown while the adapter has no albums, including while the first request
      // is still running.
      listViewAlbums.setEmptyView(findViewById(R.id.empty));

      this.registerForContextMenu(listViewAlbums);
      
      btnMiniOpt = (ImageButton)findViewById(R.id.btnMiniOpt);
      btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The flag is set before the menu opens so that the helper's
				// onCreateContextMenuGridDeezAlbum sees it as true. onCreateContextMenu clears it
				// again after building the menu.
				miniPlayer.contextMenuVide = true;
		        openContextMenu(listViewAlbums);
			}
		});
      
      // The orientation is captured here, before the adapter is built, because getView reads it.
      oriantat = getResources().getConfiguration().orientation;
     
      
      this.arrayAdapterAlbum = new ArrayAdapter<Album>(this,
            R.layout.thumbnailable_list_item_view, this.listAlbum) {
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {

            final Album album = getItem(position);

            // Cell size is set only when a row view is inflated, and recycled views keep it. For a
            // 720x1280 portrait display, a cell is 720/3-2 = 238 wide and 1280/5-10 = 246 high, so
            // three columns fit across. In landscape, the width/5-3 and height/3 split fits five
            // columns.
            if(convertView == null) {

               LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               convertView = vi.inflate(R.layout.grid_row_deezer, null);
               
               RelativeLayout r1 = (RelativeLayout)convertView.findViewById(R.id.grid_relativ);
               Display display=act.getWindowManager().getDefaultDisplay();
      			   int width=display.getWidth();
      			   int height=display.getHeight();
               if (oriantat == Configuration.ORIENTATION_PORTRAIT) {
              	 r1.setLayoutParams(new AbsListView.LayoutParams(width/3-2, height/5-10));
            	  }
               else {
            	   r1.setLayoutParams(new AbsListView.LayoutParams(width/5-3, height/3));
            	  }
               
            }

            ImageView thumb_image = (ImageView) convertView.findViewById(R.id.grid_image);
            // The thumbnail is requested on every bind. This is how a cover that finished loading
            // appears once ThumbnailFetcherHandler triggers notifyDataSetChanged.
            thumb_image.setImageDrawable(thumbFetcher.getThumbnail(album));
            
            ImageButton spinner = (ImageButton) convertView.findViewById(R.id.optionsList);
            // Keeping the button non-focusable lets a tap on the rest of the cell still reach the
            // grid's OnItemClickListener.
            spinner.setFocusable(false);
            spinner.setOnClickListener(new View.OnClickListener() {
     		   @Override
     		   public void onClick(View arg0) {
     			  // The menu is opened on the button itself, and contextMenuVide stays false,
     			  // since onCreateContextMenu reset it after the last menu.
     			  act.openContextMenu(spinner);
     		   }
            });

            TextView nameHolder = (TextView) convertView.findViewById(R.id.title);
            nameHolder.setText(album.getTitle());
            
            
            thumb_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            

            // An alpha of 80 out of 255 makes the title's background about 31% opaque over the
            // cover.
            nameHolder.getBackground().setAlpha(80);

            return convertView;
         }
      };
      
      listViewAlbums.setAdapter(this.arrayAdapterAlbum);
      listViewAlbums.setOnItemClickListener(this.onAlbumClickListener);

      // The request starts only after the adapter is attached, so albumSearchComplete always has
      // an adapter to notify.
      searchAlbums();
      
      Rech.setOnClickListener(new View.OnClickListener() {
  		   @Override
  		   public void onClick(View arg0) {
  			  onSearchRequested();
  		   }
  	    });
   }

   private void searchAlbums(){
		
	   // launch search to DeezerCLient
       AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, this.albumLookupRequestHandler);
       // The progress dialog stays on screen until the handler's onComplete or onException
       // dismisses it.
       dialog = new MyCustomProgressDialog(act);
       dialog.show();

       // This first request has no index and no id, so its reply passes through the paging checks
       // in onComplete with notefirstrequest still false.
       DeezerRequest request = new DeezerRequest("user/me/albums");

       albumLookupTask.execute(request);
   }
   
   
/**
    * Call when request album lookup complete with data.
    */
   private void albumSearchComplete(List<Album> listAlbumReceived) {
	   
	   // reset display on the first page, otherwise mark the next page as added
	   if (!this.notefirstrequest) this.listAlbum.clear();
	   // These flags only change once notefirstrequest is set. Each appended page turns on the
	   // next one, so the pages are asked for one after the other, in order.
	   if (this.notefirstrequest && !this.twentyfiveAddlistTrackok) this.twentyfiveAddlistTrackok = true;
	   else if (this.notefirstrequest && this.twentyfiveAddlistTrackok && !this.fiftyaddlistTrackok) this.fiftyaddlistTrackok = true;
	   else if (this.notefirstrequest && this.twentyfiveAddlistTrackok && this.fiftyaddlistTrackok && !this.hundreddoneaddlistTrackok) this.hundreddoneaddlistTrackok = true;

      // Albums are appended after the optional clear, so the first reply replaces whatever was
      // shown, and later pages add to it.
      try {
         this.listAlbum.addAll(listAlbumReceived);
         
         // The empty toast can appear only when the combined list is empty, which in practice
         // means an empty first reply. In every other case, thumbnail fetching starts for the
         // whole list, including albums from earlier pages.
         if(this.listAlbum.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_result),
                  Toast.LENGTH_LONG).show();
         } else {
            
            // start fetching the album covers.
            this.thumbFetcher.startFetchingThumbnails(listAlbum, new ThumbnailFetcherHandler());
         }

         // update the ui.
         this.arrayAdapterAlbum.notifyDataSetChanged();

      } catch (Exception exception) {
         // Any exception while appending or starting thumbnail fetching is passed to handleError,
         // and the adapter is then left unrefreshed.
         handleError(exception);
      }
   }
   /**
    * Call when an item in the album List is cliqued.
    */
   private void showTracksOfAlbum(Album album) {

      // The album's id, title and cover URL travel as Intent extras, under keys that
      // DeezShowTracks must read with the same names.
      Class<? extends DeezShowTracks> clazzShowTracksActivity = DeezShowTracks.class;

      Intent showTracksIntent = new Intent(this, clazzShowTracksActivity);
      showTracksIntent.putExtra("ALBUM_ID", album.getId());
      showTracksIntent.putExtra("ALBUM_TITLE", album.getTitle());
      showTracksIntent.putExtra("ALBUM_COVER", album.getThumbnailUrl());

      this.startActivity(showTracksIntent);
   }
   
   public void clickMiniplayer(View v) {
		// Opens the full Player activity without passing it any extras.
		Intent i = new Intent(act,Player.class);
		act.startActivity(i);
	}
   


   /**
    * An handler that catch the result of a lookup request and display the result in the UI.
    */
   private class AlbumLookupRequestHandler implements RequestListener {

      @Override
      public void onComplete(String response, Object state) {

         // The old dialog is dismissed first, because each follow-up page request below replaces
         // dialog with a new one.
         try {
        	 // dismiss user progress indicator
             if(dialog.isShowing()) {
                 	dialog.dismiss();
                          }
        	// build a list of album with the json describing the result.
        	 
            Log.d(LOG_TAG, "Received json : " + response);
            // This local list holds only the current page and shadows the listAlbum field, which
            // albumSearchComplete then appends to.
            List<Album> listAlbum = new ListDeezerDataReader<Album>(Album.class).readList(response);
            Log.d(LOG_TAG, "Received discographySearchResult : " + listAlbum);

            // then handle the result.
            albumSearchComplete(listAlbum);
            
            // Concatenating with an empty string gives "null" rather than an exception when state
            // is null. It is compared with "playlistId100" below.
            String Valstate = state + "";
            
            // Worked example with a total of 120. The first reply sends the index=25 page. The
            // second reply sets twentyfiveAddlistTrackok and sends index=50. The third reply sets
            // fiftyaddlistTrackok and sends index=100. The fourth reply adds the last albums, and
            // because the total is not above 150, nothing more is sent.
            if (new JsonParser().parse(response). getAsJsonObject().get("total").getAsInt() > 25 ){
	        		if (!twentyfivedone) {
	             		Log.i("DeezShowTracks","url de 25 à 50:" +
	             		(new JsonParser().parse(response).getAsJsonObject().get("next")).toString());
	             		// keep the request path of the "next" URL and ask for the page starting at the given index
	             		String    url1_split  = new JsonParser().parse(response).getAsJsonObject().get("next").toString().substring(28);
	             		// Only the part of the trimmed next value before its first '&' is kept,
	             		// and an explicit index is added. For example, "x&y" becomes "x&index=25".
	             		String    url2_split  = url1_split.split("&")[0].concat("&index=25");
	             		Log.i("DeezShowTracks",url2_split);
	            		
	            	    // launch search to DeezerCLient
	            	    AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, albumLookupRequestHandler);
	            	    DeezerRequest request = new DeezerRequest(url2_split);
	            	    // Each page request gets its own id, and the index=150 branch checks for
	            	    // the index=100 id.
	            	    request.setId(String.valueOf("playlistId21")); 
	            	    dialog = new MyCustomProgressDialog(act);
	            	    dialog.show();
	                	albumLookupTask.execute(request);
	                	// Setting notefirstrequest here means the reply to this page is appended
	                	// rather than clearing the grid. twentyfivedone stops this branch from
	                	// firing on later replies.
	                	twentyfivedone = true;
	                	notefirstrequest = true;
	                }    
	        	}
            
            if (new JsonParser().parse(response). getAsJsonObject().get("total").getAsInt() > 50 ){
	        		// On the first reply twentyfiveAddlistTrackok is still false, so this branch
	        		// waits until the index=25 page has been appended. That happens on the second
	        		// reply, which makes this the second follow-up request.
	        		if (!fiftydone && twentyfiveAddlistTrackok) {
	             		Log.i("DeezShowTracks","url de 50 à 100:" +
	             		(new JsonParser().parse(response).getAsJsonObject().get("next")).toString());
	             		String    url1_split  = new JsonParser().parse(response).getAsJsonObject().get("next").toString().substring(28);
	             		// From this page on, 50 items are asked for at indexes 50, 100 and 150,
	             		// which covers albums up to index 199.
	             		String    url2_split  = url1_split.split("&")[0].concat("&nb_items=50&index=50");
	             		Log.i("DeezShowTracks",url2_split);
	                	    // launch search to DeezerCLient
	                	    AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, albumLookupRequestHandler);
	                	    DeezerRequest request = new DeezerRequest(url2_split);
	                	    request.setId(String.valueOf("playlistId40")); 
	                	    dialog = new MyCustomProgressDialog(act);
	                	    dialog.show();
	                    	albumLookupTask.execute(request);
	                    	fiftydone = true;
	                    	notefirstrequest = true;
	                    }    
        		} 
            
            if (new JsonParser().parse(response). getAsJsonObject().get("total").getAsInt() > 100 ){
        		// This waits for fiftyaddlistTrackok, set once the index=50 page is appended.
        		if (fiftyaddlistTrackok && !hundreddone && twentyfiveAddlistTrackok ) {
             		Log.i("DeezShowTracks","url de 100 à 150:" + 
             		(new JsonParser().parse(response).getAsJsonObject().get("next")).toString());
             		String    url1_split  = new JsonParser().parse(response).getAsJsonObject().get("next").toString().substring(28);
             		String    url2_split  = url1_split.split("&")[0].concat("&nb_items=50&index=100");
             		Log.i("DeezShowTracks",url2_split);
                	    // launch search to DeezerCLient
                	    AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, albumLookupRequestHandler);
                	    DeezerRequest request = new DeezerRequest(url2_split);
                	    request.setId(String.valueOf("playlistId100")); 
                	    dialog = new MyCustomProgressDialog(act);
                	    dialog.show();
                    	albumLookupTask.execute(request);
                    	hundreddone = true;
                    	notefirstrequest = true;
                    }    
    		}             
            
            if (new JsonParser().parse(response). getAsJsonObject().get("total").getAsInt() > 150 ){
        		// Besides all three appended flags, this branch requires the state's string form
        		// to equal "playlistId100", the id given to the index=100 request.
        		if (fiftyaddlistTrackok && hundreddoneaddlistTrackok && twentyfiveAddlistTrackok && !hundredfiftydone
        				&& Valstate.compareTo("playlistId100")==0 ) {
             		Log.i("DeezShowTracks","url de 150 à 200:" +
             		(new JsonParser().parse(response).getAsJsonObject().get("next")).toString());
             		String    url1_split  = new JsonParser().parse(response).getAsJsonObject().get("next").toString().substring(28);
             		String    url2_split  = url1_split.split("&")[0].concat("&nb_items=50&index=150");
             		Log.i("DeezShowTracks","url2_split" + url2_split);
                	    // launch search to DeezerCLient
                	    AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, albumLookupRequestHandler);
                	    DeezerRequest request = new DeezerRequest(url2_split);
                	    request.setId(String.valueOf("playlistId150")); 
                	    dialog = new MyCustomProgressDialog(act);
                	    dialog.show();
                    	albumLookupTask.execute(request);
                    	hundredfiftydone = true;
                    	notefirstrequest = true;
                    }    
    		}

         } catch (IllegalStateException exception) {
        	 // Only IllegalStateException is handled here. The dialog is dismissed so it does not
        	 // stay on screen after a bad reply.
        	 if(dialog.isShowing()) {
                 	dialog.dismiss();
                          }
            handleError(exception);
         }
      }

      @Override
      public void onException(Exception arg0, Object arg1) {
    	  if(dialog.isShowing()) {
           	dialog.dismiss();
                    }
         handleError(arg0);
         // After a failed request, the error is reported and reconnectToDeezer is called, and the
         // paging flags keep whatever values they had.
         reconnectToDeezer();
      }
   }
   
   /**
    * A listener that catch the click event of an album and lookup this album tracks.
    */
   private class OnAlbumClickListener implements OnItemClickListener {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

         // The grid position indexes straight into listAlbum because that list is the adapter's
         // backing list.
         final Album a = listAlbum.get(arg2);
         showTracksOfAlbum(a);
      }
   }
   
   /**
    * An handler that is notify when an thumbnail is fetched in order to refresh the ui.
    */
   private class ThumbnailFetcherHandler implements ThumbFetcherListener {

      @Override
      public void thumbLoaded(Thumbnailable thumbnailable) {
         // Refreshing the whole adapter makes getView run again for visible cells, so each one
         // asks thumbFetcher for its now-loaded thumbnail.
         arrayAdapterAlbum.notifyDataSetChanged();
      }
   }
   
   @Override
   public void onDestroy(){
      super.onDestroy();
      
      // The base class receiver is unregistered before the service unbind. A failed unbind is only
      // logged, because onStop may already have unbound.
      unRegisterBaseActivityReceiver();
      try {
          miniPlayer.doUnbindService();
      } catch (Throwable t) {
          Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
      }
   }
   
   @Override
	public void doUnbindService() {
		try {
	        // Failures to unbind are logged instead of thrown, matching onStop and onDestroy.
	        miniPlayer.doUnbindService();
	    } catch (Throwable t) {
	        Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
	    }
	}
   @Override
   protected void onResume(){
      super.onResume();
      // Binding in onResume pairs with the unbind in onStop, so the mini-player is connected only
      // while the activity is visible.
      miniPlayer.doBindService();
      // A side menu left open when leaving the screen is closed on return.
      if (menu != null && menu.menu.isMenuShowing()) { menu.menu.toggle(); }
   }
   @Override
   protected void onStop() {
      super.onStop();
      
      try {
        miniPlayer.doUnbindService();
       } catch (Throwable t) {
        Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
      }
   }
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v,
           ContextMenu.ContextMenuInfo menuInfo) {
       super.onCreateContextMenu(menu, v, menuInfo);
       // The helper receives listAlbum so its menu can act on the albums shown in the grid.
       // contextMenuVide is cleared after every build, so only the caller that set it just before
       // opening sees it as true.
       miniPlayer.onCreateContextMenuGridDeezAlbum(menu, v, menuInfo,listAlbum);
       miniPlayer.contextMenuVide = false;
   }
   @Override
   public boolean onContextItemSelected(MenuItem item) {
       miniPlayer.onContextItemSelectedGridDeezAlbum(item,listAlbum);
       // All handling is delegated to the helper, and false is always returned to the framework.
       return false;
   }
   @Override
   public boolean onKeyDown(int keycode, KeyEvent e) {
   	boolean cmp;
   	switch(keycode) {
   	   // The hardware menu key opens the same grid context menu as the mini-player options button
   	   // and consumes the event. Other keys go to the default handling.
   	   case KeyEvent.KEYCODE_MENU:
   		miniPlayer.contextMenuVide = true;
   	    openContextMenu(listViewAlbums);
   	    cmp = true;
   	    break;
   	    default:
       	cmp = super.onKeyDown(keycode, e);
   	}
   	return cmp;
   }
}
