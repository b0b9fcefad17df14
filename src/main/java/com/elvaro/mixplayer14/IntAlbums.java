/*
 * Shows a grid filled from dbSongs.fetchAllAlbums(). Tapping a cell copies that entry's songs into
 * a temporary playlist database and opens IntPlaylist on it. The cursor is shared by the click
 * handler and both context menu callbacks, and it stays open until onDestroy closes it together
 * with dbSongs. The miniplayer service is bound in onResume and unbound in onDestroy or
 * doUnbindService. The contextMenuVide flag is raised just before a context menu is opened from a
 * button or the menu key, and lowered after each menu is built.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;
import com.elvaro.subclassAndoid.ImageAdapterGridLayout;

public class IntAlbums extends IntActivityListBase{

	private GridView grid_view;
	private LinearLayout miniplayer, header;
	public ProgressBar progress;

	// Declaration des views
	private GridView gridView;
	private CustomSimpleCursorAdapter dataAdapter;

	private ImageButton Rech,Syncho,btnMiniOpt;

	// Cursor des albums affiches dans la grid view
	Cursor cursor;
	
	// connect to the SONGS table
	private SongsBDD dbSongs;
	public static PlaylistBDD playlisBdd = null;
	public static Activity Biblio;
	String PlaylisteEncours, PlaylistAffiche;
	MiniplayerHelper miniPlayer;
	ListView lvListe;
	ImageButton PlayAll;
	private int ListviewID;
	ImageButton bmenu;
	
	Activity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Biblio is set before super.onCreate and before the MenuHepler is built, and MenuHepler
		// receives Biblio as an argument.
		Biblio = this;
		act = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_layout);
		miniPlayer = new MiniplayerHelper(this);

		grid_view = (GridView) findViewById(R.id.grid_view);

		header = (LinearLayout) findViewById(R.id.player_header_bg_grid);
		miniplayer = (LinearLayout) findViewById(R.id.miniplayer);
		int color;
		SharedPreferences app_preferences;
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// If the colour preference is missing the value is 0, which as an ARGB int is fully
		// transparent, so the header and miniplayer then get no colour of their own.
		color = app_preferences.getInt("color_interne", 0);
		header.setBackgroundColor(color);
		miniplayer.setBackgroundColor(color);
		
		// Initialisation du menu
		menu = new MenuHepler( getApplicationContext(),  Biblio,1,-1,miniPlayer);

		//Ajout du menu glissant lateral
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		//****************

		
		bmenu = (ImageButton) findViewById(R.id.MENULISTE);

		//Listener clic rapide du menu miniplayer
		btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The flag is raised before openContextMenu, so it is already true when
				// onCreateContextMenu runs and hands the call to the helper.
				miniPlayer.contextMenuVide=true;
				openContextMenu(gridView);
			}
		});
		//********************************
		
		// Initialisation du bouton de recherche
		// --------------------------
		Rech = (ImageButton) findViewById(R.id.Recherche);
		Rech.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				onSearchRequested();

			}
		});
		Syncho = (ImageButton) findViewById(R.id.Syncho);
		Syncho.setVisibility(View.VISIBLE);
		Syncho.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// on lance l'activity souhaitee
				Intent in = new Intent(act, IntSplash.class);
				startActivity(in);
			}
		});

		// nom activity
		conteneur = (LinearLayout)findViewById(R.id.conteneur_liste);
		TextView Titre = (TextView) findViewById(R.id.songTitle);
		Titre.setText(getString(R.string.Titre_menu_my_albums));

		// Recuperation du grid view
		// ---------------------------------------
		gridView = (GridView) findViewById(R.id.grid_view);
		registerForContextMenu(gridView);

		// Connection a la base de donnees
		// -----------------------------------------------
		dbSongs = new SongsBDD(this);
		dbSongs.open();

		// Recuperation du cursor de tous les albums
		// ------------------------------------------------
		cursor = dbSongs.fetchAllAlbums();
		
		// An empty cursor only brings up a notice whose OK listener does nothing beyond the
		// default dismiss; the grid below is still given the empty cursor.
		if(cursor.getCount()==0){

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(act.getString(R.string.empty_album));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			      }
			   });

			alertDialog.show();


		}
		// Affectation de la source a la grid view
		// ------------------------------------
		gridView.setAdapter(new ImageAdapterGridLayout(this,Biblio,cursor,4));

		// listener de la grid view
		// -------------------------------------------------------------
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
				// Read again on every click, so the file choice below compares against whatever
				// playlist is current at that moment; null becomes an empty string so compareTo
				// cannot throw.
				PlaylisteEncours = app_preferences.getString("PlaylisteEncours",null);
				if(PlaylisteEncours==null)PlaylisteEncours="";


				// on se positionne dans le cursor
				cursor.moveToPosition(position);
				PlaylistsManager PM = new PlaylistsManager(act);

				PM.LookForPlaylists();
				// Alterne entre deux fichiers temporaires pour ne pas ecraser la playlist en cours
				String FileAlbumTemp = "AlbumTemp_PLSTEMP.db";
				// Example: if the current playlist is AlbumTemp_PLSTEMP.db the new one is written
				// to AlbumTemp2_PLSTEMP.db, if it is AlbumTemp2_PLSTEMP.db it goes back to
				// AlbumTemp_PLSTEMP.db, and any other value keeps AlbumTemp_PLSTEMP.db.
				if(PlaylisteEncours.compareTo("AlbumTemp_PLSTEMP.db")==0){FileAlbumTemp= "AlbumTemp2_PLSTEMP.db";};
				if(PlaylisteEncours.compareTo("AlbumTemp2_PLSTEMP.db")==0){FileAlbumTemp= "AlbumTemp_PLSTEMP.db";};
				// The tapped row's column 4 is used twice: here as the playlist name, and below as
				// the key for getSongWithAlbum.
				PM.NewPlaylist(getApplicationContext(), cursor.getString(4),FileAlbumTemp);

				// This local variable hides the static field of the same name, so the click never
				// changes the static one.
				PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(),FileAlbumTemp);
				playlisBdd.open();
				
				Cursor c = dbSongs.getSongWithAlbum(cursor.getString(4));
				c.moveToFirst();


				// The do-while handles the row that moveToFirst selected before moveToNext is
				// first checked; each row's column 1 is looked up again through getSongWithPath,
				// and the Song it returns is inserted under its own id.
				do{

					Song Song = dbSongs.getSongWithPath(c.getString(1));
					playlisBdd.insertSong(Song, Song.getId());
				}while(c.moveToNext());
				c.close();

				Intent in = new Intent(getApplicationContext(),IntPlaylist.class);
				Bundle objetbunble = new Bundle();
				objetbunble.putString("Playlist",FileAlbumTemp);
				in.putExtras(objetbunble);

				// startActivity only queues the launch, so the playlist database below is closed
				// before IntPlaylist starts.
				startActivity(in);

				// Fermeture de la base de donnees
				//--------------------------------------
				playlisBdd.close();

			}
		});




	}



	@Override
	public void onDestroy() {
		// After the superclass teardown, the receiver is unregistered and the shared cursor and
		// database are closed. Any Throwable from unbinding is logged under the Player tag and
		// does not leave onDestroy.
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		cursor.close();
		dbSongs.close();
		try {
			miniPlayer.doUnbindService();

		} catch (Throwable t) {
			Log.e("Player",
					"Failed to unbind from the com.elvaro.services", t);
		}
	}

	@Override
	public void doUnbindService() {
		// Uses the same guarded unbind as onDestroy, so a failure here is only logged.
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player",
					"Failed to unbind from the com.elvaro.services", t);
		}
	}

	public void clickMiniplayer(View v) {
		Intent i;
		// Opens Player with a plain startActivity; no result is requested.
		i = new Intent(act, Player.class);
		act.startActivity(i);

	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		miniPlayer.onCreateContextMenuGridInt(menu, v, menuInfo, cursor,4);
		// The flag is cleared after the helper has built the menu, so a later long-press on a cell
		// finds it false unless a button or the menu key has raised it again.
		miniPlayer.contextMenuVide = false;

	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The helper gets the same cursor and column 4 used when the menu was built; returning
		// false lets the framework carry on with its normal handling of the item.
		miniPlayer.onContextItemSelectedGridInt(item, cursor,4);
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch(keycode) {
		// The hardware menu key opens the same context menu as btnMiniOpt and consumes the event;
		// every other key goes to the superclass.
		case KeyEvent.KEYCODE_MENU:
			miniPlayer.contextMenuVide = true;
			openContextMenu(gridView);
			return true;
		}

		return super.onKeyDown(keycode, e);
	}

	public void click(View v) {


		// Toggles the sliding side menu between open and closed.
		menu.menu.toggle();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is bound again on each resume, and the sliding menu is closed if it was left
		// open when the user returns to this screen.
		miniPlayer.doBindService();
		if((menu!=null)&&(menu.menu.isMenuShowing()==true))
			menu.menu.toggle();
		

	}




}
