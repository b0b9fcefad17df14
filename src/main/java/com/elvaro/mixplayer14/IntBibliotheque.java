/*
 * Shows the song library, or a single playlist, as a list and starts playback when a row or the
 * play-all button is tapped. onCreate reads the launching Intent to choose between four modes:
 * view (opened from a search suggestion), search, playlist (a "Playlist" extra) and plain library.
 * Every mode except playlist then builds the list in displayBiblioListView. Playback is started by
 * committing PlaylisteEncours, currentSongIndex and Playing to the default SharedPreferences,
 * opening Player and then telling MiniplayerHelper what to play. Context menus are handled by
 * MiniplayerHelper, and the player service is bound in onResume and unbound in onStop and
 * onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

/**
 * songList, menu and conteneur are not declared here, so they come from IntActivityListBase;
 * songList has to be ready before onCreate reads it in view mode.
 */
public class IntBibliotheque extends IntActivityListBase {


	/**
	 * Static handle on the latest instance, set before super.onCreate; the click listeners use it
	 * as the Context for the default SharedPreferences.
	 */
	public static Activity Biblio;

	private SongsBDD dbSongs;


	private ListView listView;	
	ListView lvListe;

	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_PATH = "path";


	/**
	 * Action of the launching Intent; onCreate and displayBiblioListView both branch on it.
	 */
	private String Action;
	/**
	 * Stays null in plain library mode, where a tap plays straight from the library; once set by
	 * search or view mode, a tap builds a temporary playlist from the matching songs instead.
	 */
	private String query = null;
	
	private ImageButton Syncho;
	private ImageButton Recher;
	private TextView TitlePage;
	EditText myFilter;
	public ProgressBar progress;
	private LinearLayout header;
	private LinearLayout miniplayer;
	ImageButton PlayAll;
	ImageButton btnMiniOpt;

	
	//Custom ListView
	private CustomSimpleCursorAdapter dataAdapter ;
	private int ListviewID = -1;
	
	
	//Playlist
	public PlaylistBDD playlisBdd = null;
	/**
	 * Database file name taken from the "Playlist" extra and passed to PlaylistBDD.
	 */
	String PlaylistAffiche;


	Activity act;
	
	ImageButton bmenu;
	

	MiniplayerHelper miniPlayer;
	
	/**
	 * Set only in view mode, from column index 6 of the suggestion row; it then serves as the
	 * temporary playlist name and the saved recent query.
	 */
	public String ActionView = null;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {


		Biblio = this;
		super.onCreate(savedInstanceState);


		setContentView(R.layout.playlist2);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);


		act = this;


		miniPlayer = new MiniplayerHelper(this);		
		Intent intent = getIntent();
		Action = intent.getAction();




		btnMiniOpt  = (ImageButton)findViewById(R.id.btnMiniOpt);

		bmenu = (ImageButton)findViewById(R.id.MENULISTE);
		Recher = (ImageButton)findViewById(R.id.Recherche);

		conteneur = (LinearLayout)findViewById(R.id.conteneur_liste);
		myFilter = (EditText) findViewById(R.id.myFilter);


		PlayAll  = (ImageButton)findViewById(R.id.PlayAll);
		TitlePage  = (TextView)findViewById(R.id.songTitle);
		
		
		//Custom tint
		header = (LinearLayout)findViewById(R.id.player_header_bg);
		miniplayer = (LinearLayout)findViewById(R.id.miniplayer);
		// When "color_interne" was never stored, 0x00 is used, which as an ARGB int is fully
		// transparent.
		int color = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_interne",0x00);
		header.setBackgroundColor(color);
		miniplayer.setBackgroundColor(color);
		
		
		if(Intent.ACTION_VIEW.equals(Action)) 
		{



			// The third MenuHepler argument depends on the mode: 4 for view and search, 3 for a
			// playlist, 0 for the library.
			menu = new MenuHepler(getApplicationContext(),act,4,-1,miniPlayer);
			menu.menu.setTouchModeAbove(1);
			menu.addMenuInterne();
			menu.addMenuDeezer();
			
			// The last segment of the Intent data is the key for songList.getSong; the title is
			// set only when a row comes back.
			Cursor c = songList.getSong(intent.getData().getLastPathSegment());

			if(c.moveToFirst()) {
				TitlePage.setText(c.getString(c.getColumnIndex(c.getColumnName(6))));
			}

		}
		else if(Intent.ACTION_SEARCH.equals(Action))
		{


			menu = new MenuHepler(getApplicationContext(),act,4,-1,miniPlayer);
			menu.menu.setTouchModeAbove(1);
			menu.addMenuInterne();
			menu.addMenuDeezer();
			
			TitlePage.setText(getString(R.string.Titre_biblio_search)+intent.getStringExtra(SearchManager.QUERY));




		}
		else
		{
			Bundle objetbunble  = getIntent().getExtras();

			if(objetbunble != null && objetbunble.containsKey("Playlist"))
			{
				menu = new MenuHepler(getApplicationContext(),act,3,-1,miniPlayer);
				menu.menu.setTouchModeAbove(1);
				menu.addMenuInterne();
				menu.addMenuDeezer();
			}
			else
			{
				menu = new MenuHepler(getApplicationContext(),act,0,-1,miniPlayer);
				menu.menu.setTouchModeAbove(1);
				menu.addMenuInterne();
				menu.addMenuDeezer();
				TitlePage.setText(getString(R.string.Titre_biblio_songs));
			}

		}




		//-------DB
		dbSongs = new SongsBDD(this);
		dbSongs.open();




		// The extras are checked again because the DB must be open before either branch uses it.
		// Only the library branch calls displayBiblioListView, so row taps, PlayAll and btnMiniOpt
		// get listeners only there.
		Bundle objetbunble  = getIntent().getExtras();

		if(objetbunble != null && objetbunble.containsKey("Playlist"))
		{


			PlaylistAffiche = getIntent().getStringExtra("Playlist");
			// Each screen has its own playlist, closed when the screen is destroyed.
			playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylistAffiche);
			playlisBdd.open();
			Recher.setVisibility(View.GONE);
			listView = (ListView) findViewById(R.id.list);
			// In playlist mode this listView gets a context menu, but dataAdapter stays null, so
			// onContextItemSelected passes null to the helper.
			registerForContextMenu(listView);
			//Mets le nom de la playliste à jour
			TitlePage.setText(playlisBdd.getName());

		}
		else
		{
			displayBiblioListView();
			// The "Search" extra opens the search dialog at once, and is taken off so that
			// onResume does not open it again.
			if(objetbunble != null && objetbunble.containsKey("Search"))
			{
				onSearchRequested();
				getIntent().removeExtra("Search");
			}
		}


		//Button Sychro
		Syncho = (ImageButton)findViewById(R.id.Syncho);
		Syncho.setVisibility(View.VISIBLE);

		Syncho.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				
				// Starts IntSplash as a new screen; this one stays on the back stack.
				Intent in = new Intent(act, IntSplash.class);
				startActivity(in);
				
			}
		});
		
		//Recherche
		Recher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				

				onSearchRequested();

			}
		});
	}


	/**
	 * Loads every song into the list, then narrows it for search or view mode. dataAdapter and the
	 * row-click listener are set here, and the click listener reads query and ActionView at tap
	 * time.
	 */
	private void displayBiblioListView() {



		Cursor cursor = dbSongs.fetchAllSongs();
		String[] from = new String[] { 
				"Path","Artiste","Album","Genre","Titre"};




		listView = (ListView) findViewById(R.id.list);

		// here we are setting our data
		// that means, take the data from the cursor and put it in views



		dataAdapter = new CustomSimpleCursorAdapter(this, 
				R.layout.list_row, 
				cursor,                                              

				from, 

				new int[] { R.id.title, R.id.artist });



		this.registerForContextMenu(listView);

		listView.setAdapter(dataAdapter);
		/**
		 * Enables filtered search. Set before the search and view branches below start filtering.
		 */
		dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {

				return dbSongs.fetchSongsByName(constraint.toString());
			}
		});
		// An empty library only shows an alert whose OK button does nothing beyond dismissing it.
		if(cursor.getCount()==0)
		{
			AlertDialog alertDialog;

			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(act.getString(R.string.Titre_IntLyricsInternet_msg_no_song));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {




				}
			});
			alertDialog.show();	  
		}

		// position indexes the list as it is currently shown, which after filtering is the
		// filtered cursor.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// getting listitem index
				int songIndex = position;

				//Mode de lecture normal
				if(query == null)
				{

					TextView songIndexTxtView =(TextView) view.findViewById(R.id.songIndex);
					Log.i("IntBibliotheque","songIndexTxtView:"+songIndexTxtView.getText());

					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(IntBibliotheque.Biblio);
					SharedPreferences.Editor editor = app_preferences.edit();
					// Stored as null in library mode; the search branch reads this key back and
					// maps null to "".
					editor.putString("PlaylisteEncours", null);
					editor.putInt("currentSongIndex", songIndex);
					editor.putBoolean("Playing", true);
					// commit writes synchronously, so the values are stored before Player is
					// started.
					editor.commit();

					// Launching new screen
					Intent in = new Intent(getApplicationContext(),
							Player.class);
					startActivity(in);
					miniPlayer.playSong(songIndex);
				}
				else
				{
					//---Si recherche lancée , créér une playliste temporaire!---//


					String PlaylisteEncours = PreferenceManager.getDefaultSharedPreferences(IntBibliotheque.Biblio)
							.getString("PlaylisteEncours", null);
					// Mapped to "" so the compareTo calls below cannot run on null.
					if(PlaylisteEncours == null)
						PlaylisteEncours = "";
					//Charger les sons
					Cursor c = dbSongs.fetchSongsByName(query);
					PlaylistsManager PM = new PlaylistsManager(act);
					PM.LookForPlaylists();
					// Two temp files are used in turn: if AlbumTemp_PLSTEMP.db is playing, the new
					// list goes into AlbumTemp2_PLSTEMP.db and the reverse; otherwise the first is
					// used. The file recorded as playing is never the one rebuilt.
					String FileAlbumTemp = "AlbumTemp_PLSTEMP.db";
					//Si en train de lire cette playliste
					if(PlaylisteEncours.compareTo("AlbumTemp_PLSTEMP.db")==0)
					{
						FileAlbumTemp = "AlbumTemp2_PLSTEMP.db";
					}
					if(PlaylisteEncours.compareTo("AlbumTemp2_PLSTEMP.db")==0)
					{
						FileAlbumTemp = "AlbumTemp_PLSTEMP.db";
					}

					if(ActionView == null)
					{
						// In search mode the playlist name is the search title string, a space and
						// the query.
						PM.NewPlaylist(getApplicationContext(), getString(R.string.Titre_biblio_search)+" "+query, FileAlbumTemp);
					}
					else
					{
						PM.NewPlaylist(getApplicationContext(), ActionView, FileAlbumTemp);
					}


					// This local playlisBdd hides the field of the same name, so the playlist
					// shown by this screen stays open and unchanged.
					PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(),FileAlbumTemp);
					playlisBdd.open();
					// Each row returned for query is copied in order, with column 1 used as the
					// path to look up the full Song.
					c.moveToFirst();
					do 
					{
						Song Song1 = dbSongs.getSongWithPath(c.getString(1));
						playlisBdd.insertSong(Song1,Song1.getId());
					} while (c.moveToNext());
					c.close();


					// The rows were inserted from the same query the adapter filter ran, so the
					// tapped position points at the same song as long as both queries return rows
					// in the same order.
					songIndex = position;
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putString("PlaylisteEncours", FileAlbumTemp);
					editor.putInt("currentSongIndex", songIndex);
					editor.putBoolean("Playing", true);
					editor.commit();


					Intent in = new Intent(getApplicationContext(),
							Player.class);
					startActivity(in);
					//Envoi au service la playliste à lancer
					miniPlayer.sendSongXToPlayInPlaylistP(songIndex,FileAlbumTemp);                  
					// Closed only after the service has been given the file name.
					playlisBdd.close();
				}


			}
		});

		Intent intent = getIntent();


		//---Si une recherche est lancée---//
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {



			query = intent.getStringExtra(SearchManager.QUERY);

			// The query is added to the recent suggestions kept by that provider authority.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					"com.elvaro.database.MySuggestionProvider", 1);
			suggestions.saveRecentQuery(query, null);      

			Cursor cur = dbSongs.fetchSongsByName(query);
			// With no matches an alert is shown; its OK button opens a plain IntBibliotheque with
			// request code 100, so that screen starts in library mode.
			if(cur.getCount()==0)
			{



				AlertDialog alertDialog;

				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(act.getString(R.string.Titre_biblio_search_no_result)+query);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent i = new Intent(getApplicationContext(), IntBibliotheque.class);
						startActivityForResult(i, 100);



					}
				});
				alertDialog.show();	  
			}



			Toast toast = Toast.makeText(getApplicationContext(), query, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			// The toast repeating the query is shown only when there are results.
			if(cur.getCount()!=0)
			{
				toast.show();
			}

			// Filtering goes through the FilterQueryProvider set above, which runs
			// fetchSongsByName on the constraint.
			dataAdapter.getFilter().filter(query);



		}
		//---Si une vue est lancée---//
		else if(Intent.ACTION_VIEW.equals(Action))
		{




			Cursor c = songList.getSong(intent.getData().getLastPathSegment());

			// Reset first so that a missing row leaves the list unfiltered and taps play from the
			// library.
			query = null;
			if(c.moveToFirst()) {
				query = c.getString(c.getColumnIndex(c.getColumnName(1)));
				ActionView = c.getString(c.getColumnIndex(c.getColumnName(6)));
			}



			if(query != null)
			{

				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
						"com.elvaro.database.MySuggestionProvider", 1);
				// The recent suggestion saved here is ActionView, not the query that filters the
				// list.
				suggestions.saveRecentQuery(ActionView, null);      
				Cursor cur = dbSongs.fetchSongsByName(query);
				if(cur.getCount()==0)
				{
					AlertDialog alertDialog;

					alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(act.getString(R.string.Titre_biblio_search_no_result)+query);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent i = new Intent(getApplicationContext(), IntBibliotheque.class);
							startActivityForResult(i, 100);



						}
					});
					alertDialog.show();	  
				}



				dataAdapter.getFilter().filter(query);
			}



		}


		// Same steps as a normal tap on the first row: library playback from index 0.
		PlayAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {


				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(IntBibliotheque.Biblio);
				
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putString("PlaylisteEncours", null);
				editor.putInt("currentSongIndex", 0);
				editor.putBoolean("Playing", true);
				editor.commit();

				// Launching new screen
				Intent in = new Intent(getApplicationContext(),
						Player.class);
				startActivity(in);
				miniPlayer.playSong(0);

			}
		});
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {


				
				// The flag is set before the menu opens so MiniplayerHelper can tell this menu
				// from a row long-press; onCreateContextMenu clears it afterwards.
				miniPlayer.contextMenuVide = true;
			    openContextMenu(listView);
				
			}
		});



	}

	
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {   
		super.onCreateContextMenu(menu,  v, menuInfo);
		// playlisBdd is null outside playlist mode, so the helper gets the playlist only when one
		// is shown.
		miniPlayer.onCreateContextMenu(menu,  v, menuInfo,playlisBdd,dbSongs);
		miniPlayer.contextMenuVide = false;


	}


	//Return on ContextMenu
	@Override
	public boolean onContextItemSelected(MenuItem item) {       
	

		// Everything is handled by the helper, and this always returns false.
		miniPlayer.onContextItemSelected(item,playlisBdd,dbSongs,dataAdapter);



		return false;
	}


	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch(keycode) {
		// The hardware Menu key opens the same context menu as btnMiniOpt.
		case KeyEvent.KEYCODE_MENU:
			miniPlayer.contextMenuVide = true;
		    openContextMenu(listView);
			return true;
		}

		return super.onKeyDown(keycode, e);
	}







	public void click(View v) {
		
		// Shows or hides the side menu built in onCreate.
		menu.menu.toggle();
	}


	public void clickMiniplayer(View v) {
		Intent i = new Intent(act,Player.class);
		act.startActivity(i );
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Teardown closes the song DB, then the screen's playlist when one was opened.
		unRegisterBaseActivityReceiver();
		dbSongs.close();
		if(playlisBdd != null) {
			playlisBdd.close();
		}
		try {
			// onStop has already unbound, so this call is wrapped and any Throwable is only
			// logged, letting destroy finish.
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}

	}


	@Override
	public void doUnbindService()
	{

		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		
	
		// Binds again on every resume, pairing with the unbind in onStop.
		miniPlayer.doBindService();

		if(menu != null)
		{
			// An open side menu is closed when the screen comes back.
			if(menu.menu.isMenuShowing())
				menu.menu.toggle();
		}
		
		
		
		Bundle objetbunble  = getIntent().getExtras();
		if(objetbunble != null && objetbunble.containsKey("Search"))
		{
			onSearchRequested();
		}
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


}
