/*
 * Shows the songs of a named playlist in a list, colors the header and mini-player by whether
 * every row is a Deezer song, and starts playback by saving the chosen playlist and index to the
 * default SharedPreferences before opening Player and telling the mini-player helper which song to
 * play. onCreate builds the side menu for one of three cases (search intent, "Playlist" extra, or
 * library) and opens the songs database. Only a "Playlist" extra opens the playlist store and
 * fills the list. Context menus, whether opened by a long press, the options button or the
 * hardware menu key, are handed to MiniplayerHelper along with both stores; contextMenuVide marks
 * menus opened outside a row. The helper's service binding follows the lifecycle: bound in
 * onResume, unbound in onStop and onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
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

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

public class IntPlaylist extends IntActivityListBase  {
	private CustomSimpleCursorAdapter dataAdapter;
	/**
	 * Static reference to the most recently created instance, set first in onCreate; the row and
	 * Play All listeners use it as the context for reading preferences.
	 */
	public static Activity Biblio;
	/**
	 * Stays null unless the launching intent carries a "Playlist" extra; it is passed to the
	 * helper for context menus and is queried by the list filter.
	 */
	public PlaylistBDD playlisBdd =null;
	private ListView listView;
	private LinearLayout header;
	private LinearLayout miniplayer;
	private TextView TitlePage;
	Activity act;	
	ListView lvListe;
	private SongsBDD dbSongs;

	private ImageButton Recher;
	ImageButton PlayAll;
	private View btnMiniOpt;
	public ProgressBar progress;
	EditText myFilter;
	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_ARTIST = "artist";
	static final String KEY_PATH = "path";
	static final String KEY_TITLE = "title";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_DURATION = "duration";
	
	private String query = null;
	private float alpha = 0.4f;
	String PlaylistAffiche;
	MiniplayerHelper miniPlayer;
	private int ListviewID;
	ImageButton bmenu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Biblio=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist2);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		act=this;
		miniPlayer=new MiniplayerHelper(this);
		Intent intent = getIntent();	
		bmenu=(ImageButton)findViewById(R.id.MENULISTE);
		Recher = (ImageButton)findViewById(R.id.Recherche);
		conteneur=(LinearLayout)findViewById(R.id.conteneur_liste);
		myFilter =(EditText) findViewById(R.id.myFilter);	
		header=(LinearLayout)findViewById(R.id.player_header_bg);
		miniplayer=(LinearLayout)findViewById(R.id.miniplayer);
		PlayAll=(ImageButton)findViewById(R.id.PlayAll);
		TitlePage=(TextView)findViewById(R.id.songTitle);
		listView = (ListView) findViewById(R.id.list);
		registerForContextMenu(listView);
		// On a search intent playlisBdd is not assigned here.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {		
			menu=new MenuHepler(getApplicationContext(),act,-1,-1,miniPlayer);
			menu.menu.setTouchModeAbove(1);// faire glisser le menu depuis n'importe où
			menu.addMenuInterne();	
			menu.addMenuDeezer();	
			TitlePage.setText(getString(R.string.Titre_IntPlaylist_msg_search)+ intent.getStringExtra(SearchManager.QUERY));			
		} else {
			Bundle objetbunble  = getIntent().getExtras();
			// This branch only builds the side menu with a playlist store; the list itself is
			// filled further down, once a store has been opened.
			if (objetbunble != null && objetbunble.containsKey("Playlist")) {
				PlaylistAffiche=getIntent().getStringExtra("Playlist");
				playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylistAffiche);
				menu=new MenuHepler(getApplicationContext(),act,-1,-1,miniPlayer,playlisBdd);
				menu.menu.setTouchModeAbove(1);// faire glisser le menu depuis n'importe où
				menu.addMenuInterne();	
				menu.addMenuDeezer();	
			}else{
				menu=new MenuHepler(getApplicationContext(),act,1,-1,miniPlayer);//1 sur la page library
				menu.menu.setTouchModeAbove(1);// faire glisser le menu depuis n'importe où
				menu.addMenuInterne();	
				menu.addMenuDeezer();	
				TitlePage.setText("Chansons");				
			}
		}
		// instanciation de l'objet Songs BDD
		dbSongs = new SongsBDD(this);
	   	dbSongs.open();

		// The extras are read a second time. A "Playlist" extra creates and opens a new store,
		// replacing the one built for the menu above, and fills the list; a "Search" extra opens
		// the system search box instead.
		Bundle objetbunble  = getIntent().getExtras();
		if(objetbunble!= null) { 
			if (objetbunble.containsKey("Playlist")) {
				PlaylistAffiche=getIntent().getStringExtra("Playlist");
				Log.i("MyService","PlaylistAffiche:"+PlaylistAffiche);
				playlisBdd = new PlaylistBDD(getApplicationContext(),PlaylistAffiche);
				playlisBdd.open();
		
				// The store must be opened first, because displayPlayListListView fetches its
				// songs right away.
				displayPlayListListView();				
				
				TitlePage.setText(playlisBdd.getName());
					
			} else if (objetbunble.containsKey("Search")) {
				onSearchRequested();			
			}
		}
				
		Recher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					onSearchRequested();
				}
	    });
		
		btnMiniOpt =(ImageButton) findViewById(R.id.btnMiniOpt);	
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				// Marks the menu as not belonging to a row before opening it; onCreateContextMenu
				// clears the flag once the helper has built the menu.
				miniPlayer.contextMenuVide=true;
				openContextMenu(listView);			
			}
		});	

	}	
	
    /**
     * Every context menu is built by the helper, so the items shown depend on contextMenuVide;
     * resetting it after the call keeps a later long press on a row from being treated as an
     * empty-area menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    	miniPlayer.onCreateContextMenu(menu, v, menuInfo,playlisBdd,dbSongs);
 		miniPlayer.contextMenuVide=false;
    }
      
    /**
     * Handling of the chosen action, including any change to the list through dataAdapter, is left
     * to the helper; false is returned whatever it did.
     */
    public boolean onContextItemSelected(MenuItem item) {
      miniPlayer.onContextItemSelected(item,playlisBdd,dbSongs,dataAdapter);
	  return false;  
    }    
    
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)  {        
        switch (keycode) {
        	// The hardware menu key opens the same context menu as the options button and consumes
        	// the event; other keys go to the base class.
        	case KeyEvent.KEYCODE_MENU:
        		 miniPlayer.contextMenuVide=true;//on note que l'on n'est pas sur un élément de la playlist
        		 openContextMenu(listView);       		  
        		  return true;       
           default:
        	  return super.onKeyDown(keycode, e);
        }       
    }

	private void displayPlayListListView() {
		
		// Reads the playlist and index last saved for playback; the row and Play All listeners
		// below overwrite them.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String PlaylisteEncours=app_preferences.getString("PlaylisteEncours",null);
		int index=app_preferences.getInt("currentSongIndex", 0);  
		Cursor chansons;
		// equals returns false for a null saved name, so contains is reached only when a name was
		// saved and it matches this playlist's file. Only in that DeezerFLOW case is the fetch
		// given the next index; for example, a saved index of 4 passes 5.
		if ((playlisBdd.file.equals(PlaylisteEncours))&&(PlaylisteEncours.contains("DeezerFLOW"))){
			chansons = playlisBdd.fetchAllSongs(index+1);
		}else{
			chansons = playlisBdd.fetchAllSongs();
		}
		
		 //on determine si seules les chansons deezer sont présentes pour mettre à jour la couleur
			boolean isDeezerPlaylist =true;
		    // Scans every row once. A row whose column 7 is 0, or a cursor with fewer than eight
		    // columns, counts as non-Deezer, so the flag stays true only when all rows are Deezer;
		    // an empty cursor also leaves it true.
		    chansons.moveToFirst();
		    while(chansons.isAfterLast()==false){
				int deezerI = 0;
				if (chansons.getColumnCount()>7){
		      	    deezerI = chansons.getInt(7);// la colonne 7 indique si la chanson est deezer ou non
				}
		      	if (deezerI==0) isDeezerPlaylist =false;
		        chansons.moveToNext();
		    }
		    // Rewinds so that the adapter reads from the first row.
		    chansons.moveToFirst();
		
		    if (!isDeezerPlaylist){
				// Uses the color saved under color_interne, or 0 when none is saved; as an ARGB
				// int, 0 is fully transparent.
				int color=app_preferences.getInt("color_interne",0);  
				header.setBackgroundColor(color);  
				miniplayer.setBackgroundColor(color);  
			}else{
				 int color=app_preferences.getInt("color_deezer",0);
				 header.setBackgroundColor(color);  
				 miniplayer.setBackgroundColor(color);  
			}
		    
		    
    	String[] from = new String[]{ "songPath", "songID", 
		"Artiste","Album","Genre","Titre"};
    	
		int[] to = new int[]{ R.id.title,R.id.artist};
		dataAdapter = new CustomSimpleCursorAdapter(this, R.layout.list_row, chansons, from,to);		
		listView = (ListView) findViewById(R.id.list);		
		listView.setAdapter(dataAdapter);
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,int position, long id) {
				
				// The row id, not the position, also holds in the filtered list
				int songIndex=(int) id-2;
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(IntPlaylist.Biblio);
				SharedPreferences.Editor editor = app_preferences.edit();
		        editor.putString("PlaylisteEncours", PlaylistAffiche);
		        // Worked example: a row with id 5 stores index 3, and the helper is told to play
		        // that same index 3.
		        editor.putInt("currentSongIndex", songIndex);  
		        editor.putBoolean("Playing", true);
		        // commit writes synchronously, so the playlist, index and playing flag are stored
		        // before Player is started.
		        editor.commit();  
		        Log.i("IntBibliotheque","songIndex:"+songIndex+" PlaylistAffiche:"+PlaylistAffiche);
				Intent in = new Intent(getApplicationContext(), Player.class);
				startActivity(in);	
				miniPlayer.sendSongXToPlayInPlaylistP(songIndex,PlaylistAffiche);	
			}
		});
		
		EditText myFilter = (EditText) findViewById(R.id.myFilter);
		myFilter.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Each keystroke refilters; CursorAdapter runs the query from the provider below
				// and then replaces the list's cursor with the result.
				dataAdapter.getFilter().filter(s.toString());
			}
		});
		dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				// Matches by name through the playlist store; playlisBdd is always set here,
				// because this method runs only after it has been opened.
				return playlisBdd.fetchSongsByName(constraint.toString());
			}
		});
	
		PlayAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
				Log.i("IntBibliotheque","songIndex:"+1+" PlaylistAffiche:"+PlaylistAffiche);
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(IntPlaylist.Biblio);
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putString("PlaylisteEncours", PlaylistAffiche);
		        // Play All always starts at index 0 of the displayed playlist.
		        editor.putInt("currentSongIndex", 0);  
		        editor.putBoolean("Playing", true);
		        editor.commit();  
				Intent in = new Intent(getApplicationContext(), Player.class);
				startActivity(in);
		
				miniPlayer.sendSongXToPlayInPlaylistP(0,PlaylistAffiche);	
			}
		});

	}

	
	public void click(View v) {
		
		// Opens or closes the sliding side menu built in onCreate.
		menu.menu.toggle();
	}
	
	public void clickMiniplayer(View v) {
		Intent i = new Intent(act, Player.class);
        act.startActivity(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered through the base class and the songs database opened in
		// onCreate; any Throwable from unbinding is only logged, so the teardown still completes.
		unRegisterBaseActivityReceiver();		  
		dbSongs.close();
		try{
			miniPlayer.doUnbindService();
			
		 }catch(Throwable t) {
		      Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		 }
	}
	
	@Override
	public void doUnbindService() {
		try{
			miniPlayer.doUnbindService();
			
		 }catch(Throwable t) {
		      Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		 } 
	} 
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Binding here pairs with the unbind in onStop, so the helper is connected while the
	    // activity is in the foreground.
	    miniPlayer.doBindService();
		// Closing the side menu here means that returning to this screen shows the list rather
		// than a menu left open.
		if(menu != null){//on ferme le menu si il est ouvert
		    if (menu.menu.isMenuShowing()) {  
		    	menu.menu.toggle();
		    } 
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Any Throwable from unbinding is caught and logged, so a failed unbind never interrupts
	    // stopping.
	    try{
			miniPlayer.doUnbindService();
			 }catch(Throwable t) {
			      Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
			 } 
	}
}
