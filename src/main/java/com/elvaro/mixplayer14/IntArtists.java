/*
 * Lists entries from dbSongs.fetchAllArtists() in a grid. Tapping one copies its songs into a
 * temporary playlist database and opens IntPlaylist on it with request code 100. onCreate sets up
 * colours, the sliding menu, the search, sync and miniplayer buttons, and the grid. The cursor is
 * shared by the click handler and both context menu callbacks, and stays open until onDestroy
 * closes it with dbSongs. The service is bound in onResume, and contextMenuVide is raised before
 * button- or key-opened context menus and cleared after each one is built.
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

public class IntArtists extends IntActivityListBase {

	private GridView grid_view;
	private LinearLayout miniplayer, header;

	// Declaration des views
	private GridView gridView;
	private CustomSimpleCursorAdapter dataAdapter;

	private ImageButton Rech, Syncho, btnMiniOpt;

	// Cursor des artistes affiches dans la grid view
	Cursor cursor;

	// connect to the SONGS table
	private SongsBDD dbSongs;
	public static Activity Biblio;
	String PlaylisteEncours, PlaylistAffiche;
	MiniplayerHelper miniPlayer;
	ListView lvListe;
	ImageButton PlayAll, bmenu;
	public ProgressBar progress;
	private int ListviewID;

	Activity act;

	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_ARTIST = "artist";
	static final String KEY_TITLE = "title";
	static final String KEY_PATH = "path";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";

	// Playlist
	public static PlaylistBDD playlisBdd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Biblio = this;
		// Biblio is assigned before super.onCreate and before the MenuHepler that receives it is
		// built.
		act = this;
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.grid_layout);
		miniPlayer = new MiniplayerHelper(this);

		// Initialisation du menu
		menu = new MenuHepler(getApplicationContext(), Biblio, 3, -1,
				miniPlayer);

		// Ajout du menu glissant lateral
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		// ****************

		grid_view = (GridView) findViewById(R.id.grid_view);

		header = (LinearLayout) findViewById(R.id.player_header_bg_grid);
		miniplayer = (LinearLayout) findViewById(R.id.miniplayer);

		bmenu = (ImageButton) findViewById(R.id.MENULISTE);

		// Recuperation couleur
		int color;
		// This local is captured by the click listener below, so every tap reuses this handle
		// instead of fetching the preferences again.
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// If the preference is missing the value is 0, which is a fully transparent ARGB colour.
		color = app_preferences.getInt("color_interne", 0);
		header.setBackgroundColor(color);
		miniplayer.setBackgroundColor(color);

		// nom activity
		conteneur = (LinearLayout) findViewById(R.id.conteneur_liste);
		TextView Titre = (TextView) findViewById(R.id.songTitle);
		Titre.setText(R.string.Titre_menu_my_artistes);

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

		// Listener clic rapide du menu miniplayer
		btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Raised before openContextMenu so the value is already set when
				// onCreateContextMenu passes the call to the helper.
				miniPlayer.contextMenuVide = true;
				openContextMenu(gridView);
			}
		});
		// ********************************

		// Recuperation du grid view
		// ---------------------------------------
		gridView = (GridView) findViewById(R.id.grid_view);

		// Connection a la base de donnees
		// -----------------------------------------------
		dbSongs = new SongsBDD(this);
		dbSongs.open();
		// Registration makes a long-press on a cell call onCreateContextMenu below, which reads
		// the cursor assigned on the next statement.
		registerForContextMenu(gridView);
		// Recuperation du cursor de tous les artistes
		// ------------------------------------------------
		cursor = dbSongs.fetchAllArtists();
		// With no rows, only an information dialog is shown; its OK listener adds nothing to the
		// default dismiss, and the grid still gets the empty cursor.
		if (cursor.getCount() == 0) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(act.getString(R.string.empty_artist));
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertDialog.show();

		}
		// The 3 matches the column read with getString(3) in the click handler and the value
		// passed to both context menu helpers; keep them equal.
		gridView.setAdapter(new ImageAdapterGridLayout(this, Biblio, cursor, 3));

		// listener de la grid view
		// -------------------------------------------------------------
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Read on every click, so the choice below compares against the playlist playing now.
				PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
				if (PlaylisteEncours == null)
					PlaylisteEncours = "";

				// on se positionne dans le cursor
				cursor.moveToPosition(position);
				PlaylistsManager PM = new PlaylistsManager(act);

				PM.LookForPlaylists();
				// Alterne entre deux fichiers temporaires pour ne pas ecraser la playlist en cours
				String FileAlbumTemp = "AlbumTemp_PLSTEMP.db";
				// Example: a current playlist of AlbumTemp_PLSTEMP.db sends the new list to
				// AlbumTemp2_PLSTEMP.db, AlbumTemp2_PLSTEMP.db sends it back to
				// AlbumTemp_PLSTEMP.db, and anything else, including the empty string, keeps
				// AlbumTemp_PLSTEMP.db.
				if (PlaylisteEncours
						.compareTo("AlbumTemp_PLSTEMP.db") == 0) {
					FileAlbumTemp = "AlbumTemp2_PLSTEMP.db";
				}
				;
				if (PlaylisteEncours
						.compareTo("AlbumTemp2_PLSTEMP.db") == 0) {
					FileAlbumTemp = "AlbumTemp_PLSTEMP.db";
				}
				;
				// The tapped row's column 3 serves both as the playlist name here and as the key
				// for getSongWithArtist below.
				PM.NewPlaylist(getApplicationContext(), cursor.getString(3),
						FileAlbumTemp);

				// A local variable that hides the static field of the same name; the static field
				// is not touched here.
				PlaylistBDD playlisBdd = new PlaylistBDD(
						getApplicationContext(), FileAlbumTemp);
				playlisBdd.open();
				Cursor c = dbSongs.getSongWithArtist(cursor.getString(3));
				c.moveToFirst();

				// The do-while reads the first row selected by moveToFirst before moveToNext is
				// tested; each row's column 1 is resolved through getSongWithPath, and the Song is
				// inserted under its own id.
				do {

					Song Song = dbSongs.getSongWithPath(c.getString(1));
					playlisBdd.insertSong(Song, Song.getId());
				} while (c.moveToNext());
				c.close();

				Intent in = new Intent(getApplicationContext(),
						IntPlaylist.class);
				Bundle objetbunble = new Bundle();
				objetbunble.putString("Playlist", FileAlbumTemp);
				in.putExtras(objetbunble);

				// Request code 100 is used both here and in clickMiniplayer. The launch is only
				// queued, so the playlist database is closed below before IntPlaylist starts.
				startActivityForResult(in, 100);

				// Fermeture de la base de donnees
				// --------------------------------------
				playlisBdd.close();

			}
		});

	}

	@Override
	public void onDestroy() {
		// Teardown order: superclass first, then the receiver, then the shared cursor and
		// database. An unbind failure of any Throwable kind is caught and logged, so onDestroy
		// always completes.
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
		try {
			// Same guarded unbind as in onDestroy; errors are logged, not thrown.
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player",
					"Failed to unbind from the com.elvaro.services", t);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		miniPlayer.onCreateContextMenuGridInt(menu, v, menuInfo, cursor, 3);
		// Clearing the flag after the helper has run means a long-press on a cell sees false
		// unless btnMiniOpt or the menu key has raised it again.
		miniPlayer.contextMenuVide = false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Gets the same cursor and column 3 used when the menu was built; returning false leaves
		// normal item handling to the framework.
		miniPlayer.onContextItemSelectedGridInt(item, cursor, 3);
		return false;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		// The menu key opens the same context menu as btnMiniOpt and is consumed; other keys go to
		// the superclass.
		case KeyEvent.KEYCODE_MENU:
			miniPlayer.contextMenuVide = true;
			openContextMenu(gridView);
			return true;
		}

		return super.onKeyDown(keycode, e);
	}

	public void clickMiniplayer(View v) {
		Intent i;
		i = new Intent(act, Player.class);
		// Opens Player through startActivityForResult with the same request code 100 used for
		// IntPlaylist.
		act.startActivityForResult(i, 100);

	}

	public void click(View v) {
		// Toggles the sliding side menu open or closed.
		menu.menu.toggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds the service on every resume and closes the sliding menu if it was left open.
		miniPlayer.doBindService();
		if ((menu != null) && (menu.menu.isMenuShowing() == true))
			menu.menu.toggle();

	}

}
