package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.helpers.CircleImageView;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Artist;
import com.elvaro.sdk.sample.data.SearchData;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class DeezSearch extends DeezBaseActivity {
	
	
	/**
	 * Log tag
	 */
	private static final String LOG_TAG = "SearchArtistActivity";

	/**
	 * Texte recherche
	 */
	TextView Titre;
	
	
	Activity act;
	
	/**
	 * Number of results requested for each kind of search (tracks, albums, artists).
	 */
	private int DeezQueryPistes;
	private int DeezQueryAlbums;
	private int DeezQueryArtists;
	
	/**
	 * Id bouton de la liste sélectionné
	 */
	private int ListviewID;
	
	MiniplayerHelper miniPlayer;
	private LinearLayout header;
	private LinearLayout headerBG;
	private LinearLayout miniplayer;
	
	
	/**
	 * View holder caching the views of one row of the search results list view.
	 */
	static class ViewHolder {
		/**
		 * One holder per inflated row, stored in the row's tag so recycled rows skip the
		 * findViewById lookups.
		 */
		TextView title;
		CircleImageView thumb_image; //from xml
		ImageView thumb_image2; //from xml
		ImageButton spinner; 
	}
	
	
	
	/**
	 * List view where the results of the research are displayed.
	 */
	private ListView Listviewall;

	
    private ImageButton PlayAll;
    private String query;
    
    
	/**
	 * Handler for artist search results.
	 * It will display results in the list view (Listviewall), 
	 * and will also monitor fecthing of the artist pictures for display.
	 */
	private RequestListener artistSearchRequestHandler = new ArtistSearchRequestHandler();
	
	
	
	/**
	 * Handler for album search results.
	 * It will display results in the list view (Listviewall), 
	 * and will also monitor fecthing of the album covers for display.
	 */
	private RequestListener albumSearchRequestHandler = new AlbumSearchRequestHandler();
	
	/**
	 * Handler for track search results.
	 * It will display results in the list view (Listviewall).
	 */
	private RequestListener trackSearchRequestHandler = new TrackSearchRequestHandler();
	
	/**
	 * The list of artist to be displayed in the list view. 
	 */
	private final List<Artist> listArtist = new ArrayList<Artist>(); 
		
	/**
	 * The adapter to be used by the list view (listViewArtist), that will display a list of artists.
	 */
	private ArrayAdapter<Artist> arrayAdapterArtist = null;
	
	/**
	 * The listener than will detect that an item of list view has been clicked. 
	 */
	private AdapterView.OnItemClickListener OnSearchDataClickListener = new OnSearchDataClickListener();
	
	/**
	 * The list of albums we will display
	 */
	private final List<Album> listAlbum = new ArrayList<Album>();
	
	/**
	 * The list of tracks we will display
	 */
	private List<Track> listTrack = new ArrayList<Track>();
		
	/**
	 * The adapter to use to display the list of albums
	 */
	private ArrayAdapter<Album> arrayAdapterAlbum = null;
	
	
	/**
	 * The list of search results (tracks, artists and albums) we will display
	 */
	private final List<SearchData> listSearchdata = new ArrayList<SearchData>();
	
	
	/**
	 * The adapter to use to display the search results
	 */
	private ArrayAdapter<SearchData> arrayAdapterSearchData = null;
	
	
	/**
	 * Represent the thumbnails fetcher used to download artist pictures and album covers.
	 */
	private ThumbFetcher thumbFetcher;
	
	
	private MyCustomProgressDialog dialog;
	 

	/**
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		act=this;

		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.search_deezer);
		
		miniPlayer=new MiniplayerHelper(this);
		
		header=(LinearLayout) findViewById(R.id.player_header_bg_grid);
		miniplayer=(LinearLayout) findViewById(R.id.miniplayer);

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A default of 0 is a fully transparent colour, so the header and mini-player stay
		// uncoloured until the preference is set.
		int x=app_preferences.getInt("color_deezer", 0);
		header.setBackgroundColor(x);
		miniplayer.setBackgroundColor(x);


		menu=new MenuHepler(getApplicationContext(),act,-1,3,miniPlayer);
		//Le menu peut être tiré sur les extrêmes (touch mode plein écran)
		menu.menu.setTouchModeAbove(1);

		/**
		 * Ajout des menus internes
		 */
		menu.addMenuInterne(); 
		menu.addMenuDeezer();

		bmenu = (ImageButton)findViewById(R.id.MENULISTE);
		Titre=(TextView) findViewById(R.id.songTitle);
		PlayAll=(ImageButton)findViewById(R.id.PlayAll);
		headerBG=(LinearLayout)findViewById(R.id.player_header_bg_deez);
		ImageView imgPochet =(ImageView)findViewById(R.id.Pochette);
		imgPochet.setVisibility(View.GONE);

		// Rows open the row-specific menu unless a button or key sets this flag just before
		// opening the menu.
		miniPlayer.contextMenuVide=false;

		//################### SEARCH WORKS FROM HERE ###################################
		
		// Restore the Deezer session into the DeezerConnect object
		
		thumbFetcher = new ThumbFetcher(this);
		
        SessionStore sessionStore = new SessionStore();
        sessionStore.restore(deezerConnect, this);
        
		//Recherche les préférences:

        DeezQueryPistes=app_preferences.getInt("DeezQueryPistes", 10); 
        DeezQueryAlbums=app_preferences.getInt("DeezQueryAlbums", 5); 
        DeezQueryArtists=app_preferences.getInt("DeezQueryArtists", 5); 
        
		Listviewall=(ListView)findViewById(R.id.listArtist);
		
		// Shown while there are no results. Tapping it opens the search box.
		Button emptyView = (Button)findViewById(android.R.id.empty);
		emptyView.setText(R.string.empty_artist);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSearchRequested();
			}
		});

		//button de miniplayer:
		ImageButton btnMiniOpt = (ImageButton)findViewById(R.id.btnMiniOpt);
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				miniPlayer.contextMenuVide=true;
				// Opening the menu on the list with the flag set gives the whole-list track menu
				// instead of a row menu.
				openContextMenu(Listviewall);
			}
		});		
		Listviewall.setEmptyView(emptyView);
		//button RECHERCHE:
		ImageButton Rech = (ImageButton)findViewById(R.id.Recherche);
		Rech.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSearchRequested();				
			}
		});
		

        //ADAPTER SPECIFIC TO OBJECT SEARCH DATA:
        arrayAdapterSearchData = new ArrayAdapter<SearchData>(this, R.layout.thumbnailable_list_item_view, listSearchdata) {
            
        	@Override
			/**
				 * getView will be called by the ArrayAdapter to display each entry in the list view.
				 * @param position : the position of the current row to display
				 * @param convertView : allow to reuse view component from previously displayed items
				 * @param parent : parent view the row will be attached
				 */
			public View getView(int position, View convertView, ViewGroup parent) {

        		// Get the data item for this position
				SearchData sd = getItem(position);
				// Type 0 is an artist, 1 an album and 2 a track. All three use the same row
				// layout, so a recycled row of any type can be reused for any other.
				if(sd.getType()==0){
					
					
					final Artist artist = sd.getArtist();
					
				// Check if an existing view is being reused, otherwise inflate the view
				ViewHolder holder; // view look up cache stored in tag
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.list_row_search_deez, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.thumb_image = (CircleImageView) convertView.findViewById(R.id.list_image);
					holder.thumb_image2 = (ImageView) convertView.findViewById(R.id.listimage2);
					holder.spinner=	(ImageButton) convertView.findViewById(R.id.optionsList); 	
					
					convertView.setTag(holder);
				} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.thumb_image2.setImageResource(R.drawable.personnet);
					holder.thumb_image.setImageDrawable(thumbFetcher.getThumbnail(artist));
					holder.title.setText(artist.getName());
					// The options button must not take focus, or the row would stop receiving item
					// clicks.
					holder.spinner.setFocusable(false);
					// The listener is set on every bind because recycled rows would otherwise keep
					// the listener of the row they last showed.
					holder.spinner.setOnClickListener(new View.OnClickListener() {
			        	
						@Override
						public void onClick(View v) {
							// The menu request is passed up to the list view registered in
							// onCreate, which supplies the position of this row in menuInfo.
							openContextMenu(holder.spinner);
						}
					});	
				}
				
        		
				if(sd.getType()==1){
					
					
					final Album album = sd.getAlbum();
				// Check if an existing view is being reused, otherwise inflate the view
				ViewHolder holder; // view look up cache stored in tag
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.list_row_search_deez, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.thumb_image = (CircleImageView) convertView.findViewById(R.id.list_image);
					holder.thumb_image2 = (ImageView) convertView.findViewById(R.id.listimage2);
					holder.spinner=	(ImageButton) convertView.findViewById(R.id.optionsList); 	
					
					convertView.setTag(holder);
				} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.thumb_image2.setImageResource(R.drawable.albumt);
					holder.thumb_image.setImageDrawable(thumbFetcher.getThumbnail(album));
					holder.title.setText(album.getTitle());
					holder.spinner.setFocusable(false);
					holder.spinner.setOnClickListener(new View.OnClickListener() {
			        	
						@Override
						public void onClick(View v) {
							openContextMenu(holder.spinner);
						}
					});	
				}
				
				
        		if(sd.getType()==2){
					
					
					final Track track = sd.getTrack();
				// Check if an existing view is being reused, otherwise inflate the view
				ViewHolder holder; // view look up cache stored in tag
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.list_row_search_deez, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.thumb_image = (CircleImageView) convertView.findViewById(R.id.list_image);
					holder.thumb_image2 = (ImageView) convertView.findViewById(R.id.listimage2);
					holder.spinner=	(ImageButton) convertView.findViewById(R.id.optionsList); 	
					
					convertView.setTag(holder);
				} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.thumb_image2.setImageResource(R.drawable.trackt);
					// Track rows never fetch a thumbnail, so they always show the placeholder.
					holder.thumb_image.setImageResource(R.drawable.no_image);
					holder.title.setText(track.getTitle());
					holder.spinner.setFocusable(false);
					holder.spinner.setOnClickListener(new View.OnClickListener() {
			        	
						@Override
						public void onClick(View v) {
							openContextMenu(holder.spinner);
						}
					});	
				}
        		
				return convertView;
			}
		};
        
		 Listviewall.setAdapter (arrayAdapterSearchData);
		
		
		 Listviewall.setOnItemClickListener(OnSearchDataClickListener);
		 
		 // Needed both for long-press menus and for the options buttons, whose menu requests reach
		 // this list view.
		 registerForContextMenu(Listviewall);
			
			// Handles an activity that was launched directly by a search. Later searches arrive
			// through onNewIntent.
			handleIntent(getIntent());
			
			PlayAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Does nothing until a track search has returned at least one track.
					if(!listTrack.isEmpty()){
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
					String PlaylisteEncours=app_preferences.getString("PlaylisteEncours", null);
					// A missing preference becomes an empty string so the compareTo calls below
					// never run on null.
					if(PlaylisteEncours==null)PlaylisteEncours="";
					
					PlaylistsManager PM = new PlaylistsManager(act);
		    		PM.LookForPlaylists();
		
		    		String FileDeezerPLST="DeezerPLST_PLSTEMP.db";
		    		
		    		
		    		// Alternate between two temporary playlist files so the list being built never
		    		// overwrites the one the player is using. If the current playlist is
		    		// DeezerPLST_PLSTEMP.db, DeezerPLST2_PLSTEMP.db is written; in every other
		    		// case, including an empty preference, the first file is used.
		    		if(PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST2_PLSTEMP.db";
		    		if(PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST_PLSTEMP.db";
		    		
		    		
		    		
		    		PM.NewPlaylist(getApplicationContext(), getString(R.string.DeezSearch_searchlabel)+" "+query, FileDeezerPLST);
		    		
		    		PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), FileDeezerPLST);
		    		
		    		
		    		
		    		playlisBdd.open();
		    		
		    		for(int i=0;i<listTrack.size();i++){
		    		Track track2 = listTrack.get(i);  		
		    		 
		    		
		   	    		// Only the artist id, album id and title are taken from the result. The
		   	    		// track id is cast to int when the song is inserted.
		   	    		Song Song1 = new Song(0, "", 0, track2.getArtist().getId()+"", track2.getAlbum().getId()+"", "", track2.getTitle(), true, act);
		   	   	    	playlisBdd.insertSong(Song1, (int) track2.getId());
		   	   	    	
		    		}
		    		
		    		
		    		
		    		
		    		
		    		int songIndex=0;
		    		
		    		// commit() writes synchronously, so the player started next reads the new
		    		// playlist file and index. Playback starts at the first track.
		    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putString("PlaylisteEncours", FileDeezerPLST);
					editor.putInt("currentSongIndex",songIndex);
					editor.putBoolean("Playing", true);
					editor.commit();
		    		
					
					Intent in = new Intent(getApplicationContext(), Player.class);
		    		startActivity(in);
		    		miniPlayer.sendSongXToPlayInPlaylistP(songIndex,FileDeezerPLST);
		    		startActivity(in);
					
		    		
		    		playlisBdd.close();
					}
				}
			});
			
	}
	

	
	
	@Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }
	
	
	
	 protected void handleIntent(Intent intent) {
	        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	        	
	            String query = intent.getStringExtra(SearchManager.QUERY);
	         
	            searchTrack(query);
	            // The field must be set before the track result arrives, because the artist and
	            // album searches that follow read this.query, not the parameter. The callback runs
	            // after this method returns, so assigning it after searchTrack is still in time.
	            this.query=query;
		        Titre.setText(getString(R.string.DeezSearch_searchlabel)+" "+query);
		    	
		        // The authority and mode 1 must match those the suggestion provider was set up
		        // with, or the recent queries are not stored where the search box reads them.
		        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
		                 "com.elvaro.database.MySuggestionProvider", 1);
		         suggestions.saveRecentQuery(query, null);
	            
	        }
	 }

	
	/**
	 * Start searching artist given the entered keyword.
	 * @param query : the entered search keyword from user 
	 */
	private void searchArtist(String query) {	
		// A new progress dialog replaces the one used for the track search. It is dismissed by the
		// artist handler, both on success and on failure.
		AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(deezerConnect, artistSearchRequestHandler);
		dialog = new MyCustomProgressDialog(act);
		dialog.show();
		
		Bundle bundle = new Bundle();
		bundle.putString("q", query);
		// The result count is sent as a string parameter, taken from preferences (default 5
		// artists).
		bundle.putString("nb_items", DeezQueryArtists+"");
		DeezerRequest request = new DeezerRequest("search/artist", bundle);
		// The query is used as the request id passed back to the listener.
		request.setId(query); 
		artistSearchTask.execute(request); 
		
	}
	
	/**
	 * Search artist request has complete. Artist list can be now be displayed, 
	 * and we will now start fetching each artist picture from the Deezer web site. 
	 * Then the album search is started.
	 * @param listArtistReceived
	 */
	private void artistSearchComplete(List<Artist> listArtistReceived) {	
		// listArtist is cleared, but rows are appended to listSearchdata, after the track rows
		// added earlier.
		listArtist.clear();
		
		try {
			
			for(int i=0;i<listArtistReceived.size();i++){
				
				listSearchdata.add(new SearchData(listArtistReceived.get(i), null, null, 0));
				listArtist.add(listArtistReceived.get(i));
			}
			// Thumbnails are fetched only when there are results, and each loaded thumbnail
			// refreshes the whole list.
			if(listArtistReceived.isEmpty())
				Toast.makeText(this,  getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();
			else 
			thumbFetcher.startFetchingThumbnails(listArtistReceived, new ThumbnailFetcherHandler());
			arrayAdapterSearchData.notifyDataSetChanged();
			
		} catch (Exception ex) {
			handleError(ex);
		}
		
		// Last step of the chain. The album search runs even when the artist display fails, and it
		// shows no progress dialog of its own.
		searchAlbum(query);
	}

	
	/**
	 * Handy method to show albums of the given artist.
	 * @param artist : artist for which we want to get albums and display them.
	 */
	private void showAlbumsOfArtist(Artist artist) {
		Intent showAlbumIntent = new Intent(this, DeezShowArtist.class);
		showAlbumIntent.putExtra("ARTIST_ID", artist.getId());
		showAlbumIntent.putExtra("ARTIST_NAME", artist.getName());
		showAlbumIntent.putExtra("ARTIST_PICTURE", artist.getThumbnailUrl());
		
		startActivity(showAlbumIntent);
	}
	
	/**
	 * Handy method to show the track of the given Album.
	 * @param album : album for which we want to get tracks and display them.
	 */
	private void showTrackOfAlbum(Album album) {
		Class<? extends DeezShowTracks> clazzShowTracksActivity = DeezShowTracks.class;
		Intent showTracksIntent = new Intent(this, clazzShowTracksActivity);
		showTracksIntent.putExtra("ALBUM_ID", album.getId());
		showTracksIntent.putExtra("ALBUM_TITLE", album.getTitle());
		showTracksIntent.putExtra("ALBUM_COVER", album.getThumbnailUrl());
		
		startActivity(showTracksIntent);
	}
	
	// ###########LISTENERS ######################
	
	/**
	 * Represents the class that manage click on list item.
	 * 
	 */
	private class OnSearchDataClickListener implements AdapterView.OnItemClickListener { 

		/**
		 * One item of the list has been selected
		 * 
		 * @param parent : the parent adapter view of this list item
		 * @param view : the list item (row) that has been clicked
		 * @param position : position of the selected list item
		 * @param id : id of the selected list item
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SearchData sd = listSearchdata.get(position);
			
			if(sd.getType()==0){
				final Artist artist = sd.getArtist();
				showAlbumsOfArtist(artist);
			}
			if(sd.getType()==1){
				final Album album = sd.getAlbum();
				showTrackOfAlbum(album);
			}
			
			if(sd.getType()==2){
				
				
	    		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
				String PlaylisteEncours=app_preferences.getString("PlaylisteEncours", null);
				if(PlaylisteEncours==null)PlaylisteEncours="";
				
				PlaylistsManager PM = new PlaylistsManager(act);
	    		PM.LookForPlaylists();
	
	    		String FileDeezerPLST="DeezerPLST_PLSTEMP.db";
	    		
	    		
	    		// Same alternation as Play All: write the temporary file that is not the current
	    		// playlist, so the playing list is left untouched while the new one is filled.
	    		if(PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST2_PLSTEMP.db";
	    		if(PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db")==0)FileDeezerPLST="DeezerPLST_PLSTEMP.db";
	    		
	    		
	    		
	    		PM.NewPlaylist(getApplicationContext(), getString(R.string.DeezSearch_searchlabel)+" "+query, FileDeezerPLST);
	    		
	    		PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(), FileDeezerPLST);
	    		
	    		
	    		
	    		playlisBdd.open();
	    		
	    		for(int i=0;i<listTrack.size();i++){
	    		Track track2 = listTrack.get(i);  		
	    		 
	    		
	   	    		Song Song1 = new Song(0, "", 0, track2.getArtist().getId()+"", track2.getAlbum().getId()+"", "", track2.getTitle(), true,act);
	   	   	    	playlisBdd.insertSong(Song1, (int) track2.getId());
	   	   	    	
	    		}
	    		
	    		
	    		
	    		// Tracks are always added to the result list before artists and albums, so a track
	    		// row's position is also its index in listTrack. Example: the third row is
	    		// listTrack.get(2).
	    		int songIndex=position;
	    		
	    		// Save the chosen playlist file, the clicked track index and the playing state
	    		// before the player is opened.
	    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString("PlaylisteEncours", FileDeezerPLST);
				editor.putInt("currentSongIndex",songIndex);
				editor.putBoolean("Playing", true);
				editor.commit();
	    		
				
				Intent in = new Intent(getApplicationContext(), Player.class);
	    		startActivity(in);
	    		miniPlayer.sendSongXToPlayInPlaylistP(songIndex,FileDeezerPLST);
	    		startActivity(in);
				
	    		
	    		playlisBdd.close();
				
				
				
			}
			
		}
	}
	
	/**
	 * Represent the class that handle artist search request complete.
	 * Once search has complete, we will display the result and trigger fetching of the artist pictures.
	 *
	 */
	private class ArtistSearchRequestHandler implements RequestListener {
		/**
		 * Search request succeed!
		 * 
		 * @param json : the json string received
		 * @param requestId : the request id we received. It can be used to know which request has completed.
		 */
		@Override
		public void onComplete(String json, Object requestId) {
			// The dialog is checked before dismissing, because it may already have been closed.
			if(dialog.isShowing())
			dialog.dismiss();
			try {
				Log.d(LOG_TAG, "Received json : "+json);
				ListDeezerDataReader<Artist> artistListDataReader = new ListDeezerDataReader<Artist>(Artist.class);
				final List<Artist> listArtist = artistListDataReader.readList(json);
				Log.d(LOG_TAG, "Received artist list : "+listArtist);
				
				artistSearchComplete(listArtist);
			} catch (IllegalStateException e) {
				if(dialog.isShowing())
					dialog.dismiss();
				handleError(e);
				e.printStackTrace();
			}
						 	 
		}


		/**
		 * Search request failed for an exception that has been caught.
		 * 
		 * @param exception : the exception that has been caught
		 * @param requestId : the request id we received. It can be used to know which request has completed.
		 */
		@Override
		public void onException(Exception exception, Object requestId) {
			if(dialog.isShowing())
				dialog.dismiss();
			handleError(exception);
		}
		
	}
	
	/**
	 * Represent the class that handle a thumbnailed fetched event.
	 * We must then refresh the data displayed by the array adapter.
	 *
	 */
	private class ThumbnailFetcherHandler implements ThumbFetcherListener {

		/**
		 * A thumbnail has been fetched.
		 * @param t : the Thumbnailable object representing the thumbnailed fetched.
		 */
		@Override
		public void thumbLoaded(Thumbnailable t) {
			
			// refresh the list view
			arrayAdapterSearchData.notifyDataSetChanged();
		}
		
	}
	
	
	   /**
     * Represent the class that handle album search request complete.
     * Once search has complete, we will display the result and trigger fetching of image cover for this album.
     *
     */
    private class AlbumSearchRequestHandler implements RequestListener {
             
            /**
             * Search request succeed!
             * 
             * @param json : the json string received.
             * @param requestId : the request id we received. It can be used to know which request has completed.
             */
            @Override
            public void onComplete(String json, Object requestId) {
            	try {
					Log.d(LOG_TAG, "Received json : "+json);
					ListDeezerDataReader<Album> albumListDataReader = new ListDeezerDataReader<Album>(Album.class);
					final List<Album> listAlbum = albumListDataReader.readList(json);
					Log.d(LOG_TAG, "Received album list : "+listAlbum);
					
					albumSearchComplete(listAlbum);
				} catch (IllegalStateException e) {
					handleError(e);
					e.printStackTrace();
				}
                  
            }

            /**
             * Search request failed for an exception that has been caught.
             * 
             * @param exception : the exception that has been caught
             * @param requestId : the request id we received. It can be used to know which request has completed.
             */
            @Override
            public void onException(Exception exception, Object requestId) {
                    handleError(exception);
            }
            
    }
    
    
    /**
     * Search album request has complete. Album list can be now be displayed, 
     * and we will now start fetching each album picture from the Deezer web site. 
     * @param listAlbumReceived
     */
    private void albumSearchComplete(List<Album> listAlbumReceived) {
    	// As with artists, this list is cleared while album rows are appended to the end of
    	// listSearchdata, after the tracks and artists.
    	listAlbum.clear();
    	
    	try {
    		
			
			for(int i=0;i<listAlbumReceived.size();i++){
				listSearchdata.add(new SearchData(null, listAlbumReceived.get(i), null, 1));
				listAlbum.add(listAlbumReceived.get(i));
			}
			if(listAlbumReceived.isEmpty())
				Toast.makeText(this,  getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();	
			else 
				thumbFetcher.startFetchingThumbnails(listAlbumReceived, new ThumbnailFetcherHandler());
			arrayAdapterSearchData.notifyDataSetChanged();
			
		} catch (Exception ex) {
			handleError(ex);
		}
		
    }
	
    
    
    /**
     * Represent the class that handle track search request complete.
     * Once search has complete, we will display the result.
     *
     */
    private class TrackSearchRequestHandler implements RequestListener {
             
            /**
             * Search request succeed!
             * 
             * @param json : the json string received.
             * @param requestId : the request id we received. It can be used to know which request has completed.
             */
            @Override
            public void onComplete(String json, Object requestId) {
            	// Closes the dialog opened in searchTrack. searchArtist then opens a new one.
            	if(dialog.isShowing())
    			dialog.dismiss();
    			try {
    				Log.d(LOG_TAG, "Received json : "+json);
    				ListDeezerDataReader<Track> trackListDataReader = new ListDeezerDataReader<Track>(Track.class);
    				final List<Track> listTrack = trackListDataReader.readList(json);
    				Log.d(LOG_TAG, "Received Track list : "+listTrack);
    				
    				trackSearchComplete(listTrack);
    			} catch (IllegalStateException e) {
    				if(dialog.isShowing())
    					dialog.dismiss();
    				handleError(e);
    				e.printStackTrace();
    			}
            }

            /**
             * Search request failed for an exception that has been caught.
             * 
             * @param exception : the exception that has been caught
             * @param requestId : the request id we received. It can be used to know which request has completed.
             */
            @Override
            public void onException(Exception exception, Object requestId) {
            	if(dialog.isShowing())
        			dialog.dismiss();
                    handleError(exception);
            }
            
    }
    
    
    /**
     * Search track request has complete. Track list can be now be displayed, 
     * then the artist search is started. 
     * @param listTrackReceived
     */
    private void trackSearchComplete(List<Track> listTrackReceived) {
    	listTrack.clear();
    	// A new search replaces the rows of the previous one
    	listSearchdata.clear();
    	
    	try {
    		for(int i=0;i<listTrackReceived.size();i++){
				listSearchdata.add(new SearchData(null, null, listTrackReceived.get(i), 2));
				}
			if(listTrackReceived.isEmpty())
				Toast.makeText(this,  getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();	
			// listTrack now refers to the received list instead of holding a copy. Play All, row
			// clicks and the context menus all read the track list through this field.
			this.listTrack=listTrackReceived;
			
			arrayAdapterSearchData.notifyDataSetChanged();
		} catch (Exception ex) {
			handleError(ex);
		}
		// Next step of the search chain: tracks, then artists, then albums. This call sits outside
		// the try, so the artist search still starts when displaying the tracks fails.
		searchArtist(query);
		
		
	}
	
    /**
     * Start searching albums given the entered keyword.
     * @param query : the entered search keyword from user
     */
    private void searchAlbum(String query) {
            AsyncDeezerTask albumSearchTask = new AsyncDeezerTask(deezerConnect, albumSearchRequestHandler);
            Bundle bundle = new Bundle();
    		bundle.putString("q", query);
    		bundle.putString("nb_items", DeezQueryAlbums+"");
    		DeezerRequest request = new DeezerRequest("search/album",bundle);
    		request.setId(query);
            albumSearchTask.execute(request);
    }
    
    
    /**
     * Start searching tracks given the entered keyword.
     * @param query : the entered search keyword from user
     */
    private void searchTrack(String query) {
            // Starts the chain. Its completion triggers the artist search, which in turn triggers
            // the album search.
            AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect, trackSearchRequestHandler);
            dialog = new MyCustomProgressDialog(act);
        	dialog.show();
            Bundle bundle = new Bundle();
    		bundle.putString("q", query);
    		bundle.putString("nb_items", DeezQueryPistes+"");
    		DeezerRequest request = new DeezerRequest("search/track",bundle);
    		request.setId(query);
            trackSearchTask.execute(request);
    }

    /**
	 * Go to player activity. 
	 * --> onResume kicks-in
	 * @param v : the clicked view
	 */
	public void clickMiniplayer(View v) {
		Intent i = new Intent(act, Player.class);
		act.startActivity(i);
	}
	
	
	 @Override
     public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
             
             super.onCreateContextMenu(menu, v, menuInfo);
             
             AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
             // contextMenuVide is true when the menu comes from the mini-player button or the menu
             // key rather than a row. In that case the track menu is built for the whole track
             // list, with no search label.
             if(miniPlayer.contextMenuVide==false){
             // Kept in a field because onContextItemSelected only receives the MenuItem and needs
             // to know which row, and so which result type, opened the menu.
             ListviewID=  info.position;
             
             SearchData sd = listSearchdata.get(ListviewID);
             
             if(sd.getType()==2){
            	 miniPlayer.onCreateContextDeezTracks(menu, v, menuInfo, listTrack,getString(R.string.DeezSearch_searchlabel)+query, -1L);
             }
             
             // tracks come first in the list, then artists, then albums
             if(sd.getType()==0){
            	 // Turn the row position into an index within listArtist, since artists follow the
            	 // tracks. Example: with 10 tracks, the row at position 12 is artist 2.
            	 info.position=ListviewID-(listTrack.size());
            	miniPlayer.onCreateContextMenuGridDeezArtist(menu, v, info, listArtist);
             }
             
             if(sd.getType()==1){
            	 // Albums follow both tracks and artists. Example: with 10 tracks and 5 artists,
            	 // the row at position 16 is album 1.
            	 info.position=ListviewID-(listTrack.size()+listArtist.size());
            	 miniPlayer.onCreateContextMenuGridDeezAlbum(menu, v, info, listAlbum);
             }
             // Reset after every menu so the next long-press on a row is handled as a row menu
             // again.
             miniPlayer.contextMenuVide=false;
             }
             else{
            	 // No row is chosen: the menu holds only the timer and exit
            	 ListviewID=-1;
            	 miniPlayer.onCreateContextDeezTracks(menu, v, menuInfo, listTrack,"", -1L);
            	 miniPlayer.contextMenuVide=false;
             }
     }
	
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		 
    		 // ListviewID is the row recorded when the menu was built, which decides which helper
    		 // handles the chosen item. With no row, the album handler acts on the timer and exit alone.
    		 if(ListviewID==-1){
    			 miniPlayer.onContextItemSelectedGridDeezAlbum(item, listAlbum);
    			 return false;
    		 }
    		 SearchData sd = listSearchdata.get(ListviewID);
    		 if(sd.getType()==2){
    			miniPlayer.onContextItemSelectedDeezTracks(item, listTrack,getString(R.string.DeezSearch_searchlabel)+query, -1L);
    		 }
    		 
    		 if(sd.getType()==0){
    			miniPlayer.onContextItemSelectedGridDeezArtist(item, listArtist);
    		 }
    		 if(sd.getType()==1){
    			miniPlayer.onContextItemSelectedGridDeezAlbum(item, listAlbum); 
    		 }
    		 
	         
			// Returning false lets the item continue to other handlers after the helper has acted
			// on it.
			return false;
	 }
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        case KeyEvent.KEYCODE_MENU:
	            // The menu key opens the same whole-list track menu as the mini-player button.
	            miniPlayer.contextMenuVide=true;
	            openContextMenu(Listviewall);
	            return true;
	    }

	    return super.onKeyDown(keycode, e);
	}

	
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both onStop and onDestroy unbind from the service, so each unbind is wrapped and any
		// failure is logged, letting teardown continue.
		unRegisterBaseActivityReceiver();
		try {
			miniPlayer.doUnbindService();
		}
		catch(Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}
	
	@Override
	public void doUnbindService() {
		try {
			miniPlayer.doUnbindService();
		}
		catch(Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}
	
	/**
	 * Lancer à chaque resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Bound on every resume, paired with the unbind in onStop.
		miniPlayer.doBindService();
		//QUand on quitte l'app, on dismiss le menu
		if(menu!=null)if(menu.menu.isMenuShowing())menu.menu.toggle();
		// Cleared so a flag left set by a menu that was never built does not turn the next row
		// menu into the whole-list menu.
		miniPlayer.contextMenuVide=false;
	}
	

	/**
	 * Unbind from the player service when the activity stops
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			miniPlayer.doUnbindService();
		}
		catch(Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}
	
	
	
}
