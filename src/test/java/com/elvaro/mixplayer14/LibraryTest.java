/*
 * Robolectric tests that drive the app's library screens through their views, as a user would: the
 * sliding menu's local entries, list and grid rows, search and suggestions, context menus and name
 * dialogs. Each test starts from openApp, which puts three songs in a fresh music folder and keeps
 * the Player screen that opens. The static helpers open a screen, tap or long-press rows, read row
 * titles and fill in dialogs, and PlayerTest and other tests can reuse them. Results are checked
 * through the visible titles, toasts, preferences, files on disk and the file the playback service
 * has loaded.
 */
package com.elvaro.mixplayer14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaro.database.DataLayerTest;
import com.elvaro.database.PlaylistBDD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * The first Player screen. open() keeps using its sliding menu even after later screens have
	 * started.
	 */
	Player player;
	/**
	 * Music folder made by Host.device. playing() maps the service's data source back to one of
	 * its file names.
	 */
	File music;
	/**
	 * Default preferences, read here only for the key that names the playing list.
	 */
	SharedPreferences prefs;

	/** Three tagged songs on the device; the splash syncs them and opens Player. */
	@Before
	public void openApp() throws Exception {
		music = Host.device(null);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Arguments come in triples of file, title and artist. Two songs share the artist "Les
		// Ondes", so a search for "ondes" expects exactly Beta and Gamma.
		player = Host.open(music, "a.mp3", "Alpha", "Nora Vale", "b.mp3", "Beta", "Les Ondes", "c.mp3", "Gamma", "Les Ondes");
	}

	/** Opens the entry of the sliding menu's local list. */
	static Activity open(Player player, int entry) {
		// A click with a null view opens the sliding menu, as PlayerTest checks with
		// isMenuShowing.
		player.click(null);
		ListView local = (ListView) player.findViewById(R.id.lvListe);
		// Entry is used as the position and as the id. Entry 0 opens the songs list, 1 albums, 2
		// mixlists and 3 artists, matching the screens that PlayerTest's sliding-menu test
		// expects.
		local.performItemClick(local.getChildAt(entry), entry, entry);
		return Host.next(1000);
	}

	/** Taps row i of a list or grid; returns the screen it opens, if any. */
	static Activity tap(Activity screen, int listId, int i) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		// Unlike open(), the id comes from the adapter, because list screens may act on the row id
		// rather than the position.
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		return Host.next(1500);
	}

	/** The titles a list shows, one per row. */
	static String titles(Activity screen, int listId) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		StringBuilder out = new StringBuilder();
		// Only rows that exist as child views are counted, so the result covers what is laid out,
		// not the whole adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			// Grid cells lack R.id.title and use tvTitle instead; a row with neither would throw a
			// NullPointerException on the next line.
			if (title == null) title = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
			// Commas go only between rows: three rows give "Alpha,Beta,Gamma", and an empty list
			// gives "".
			out.append(i > 0 ? "," : "").append(title.getText());
		}
		return out.toString();
	}

	/** The file the service plays, under Music. */
	static String playing(File music, Player p) throws Exception {
		// Lets the scheduler run so the service has loaded its new source before it is read.
		Host.run(1500);
		DataSource source = shadowOf(PlayerTest.service(p).mp).getDataSource();
		for (File f : music.listFiles()) {
			// Compares DataSource values, not raw strings. Returns null when no file in the folder
			// matches, for example after the file was deleted.
			if (DataSource.toDataSource(f.getPath()).equals(source)) return f.getName();
		}
		return null;
	}

	@Test
	public void songsTapAndPlayAll() throws Exception {
		Activity songs = open(player, 0);
		assertEquals("Alpha,Beta,Gamma", titles(songs, R.id.list));
		// Row 1 is Beta, so the Player it opens must load b.mp3 and show Beta in the mini title.
		Player p = (Player) tap(songs, R.id.list, 1);
		assertEquals("b.mp3", playing(music, p));
		assertEquals("Beta", ((TextView) p.findViewById(R.id.Minititre)).getText().toString());
		// Play all starts from the first row, so a.mp3 plays even though Beta was playing.
		songs.findViewById(R.id.PlayAll).performClick();
		assertEquals("a.mp3", playing(music, (Player) Host.next(1500)));
	}

	@Test
	public void synchroShowsAFileAddedSince() throws Exception {
		Activity songs = open(player, 0);
		// The new file is written only after the first sync, so only a new sync can list it.
		DataLayerTest.song(music, "d.mp3", "Delta", "Nora Vale");
		songs.findViewById(R.id.Syncho).performClick();
		Activity splash = Host.next(1000);
		assertEquals(IntSplash.class, splash.getClass());
		// The long wait lets the splash finish syncing and open the next screen before the songs
		// list is reopened.
		Host.next(30000);
		// Delta is expected last, after the three songs synced at start.
		assertEquals("Alpha,Beta,Gamma,Delta", titles(open(player, 0), R.id.list));
	}

	@Test
	public void searchShowsTheMatchesAndPlaysFromThem() throws Exception {
		// The query is lowercase while the tag is "Les Ondes", so matching must ignore case.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(player, IntBibliotheque.class).putExtra(SearchManager.QUERY, "ondes");
		Activity found = Host.start(search);
		Host.run(500);
		assertEquals("Recherche : ondes", ((TextView) found.findViewById(R.id.songTitle)).getText().toString());
		assertEquals("Beta,Gamma", titles(found, R.id.list));
		Player p = (Player) tap(found, R.id.list, 1);
		// Row 1 of the results "Beta,Gamma" is Gamma, hence c.mp3.
		assertEquals("c.mp3", playing(music, p));
		// Player is started once
		assertNull(Host.next(100));
		// the query is kept among the recent ones
		Cursor recent = player.getContentResolver().query(Uri.parse("content://com.elvaro.database.MySuggestionProvider/suggestions"), null, null, null, null);
		// One search was made, so exactly one recent query is stored.
		assertEquals(1, recent.getCount());
	}

	@Test
	public void suggestionOpensItsSong() throws Exception {
		// the suggestions come from the authority that IntBibliotheque's searchable names
		ComponentName name = new ComponentName(player, IntBibliotheque.class);
		// Reads the searchable XML that the manifest attaches to IntBibliotheque, so the test uses
		// the same authority and intent values the system would.
		XmlResourceParser xml = player.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA).loadXmlMetaData(player.getPackageManager(), "android.app.searchable");
		while (xml.getName() == null || !xml.getName().equals("searchable")) xml.next();
		String android = "http://schemas.android.com/apk/res/android";
		String authority = xml.getAttributeValue(android, "searchSuggestAuthority");
		String action = xml.getAttributeValue(android, "searchSuggestIntentAction");
		String data = xml.getAttributeValue(android, "searchSuggestIntentData");
		// The query text goes in as the selection argument, as the system passes it to a
		// suggestion provider.
		Cursor c = player.getContentResolver().query(Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[] { "gamma" }, null);
		c.moveToFirst();
		assertEquals("Gamma", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
		// the system's intent for a tapped suggestion: the searchable's action, its data and the row's id
		Activity view = Host.start(new Intent(action, Uri.withAppendedPath(Uri.parse(data), id)).setClass(player, IntBibliotheque.class));
		Host.run(500);
		assertEquals("Gamma", ((TextView) view.findViewById(R.id.songTitle)).getText().toString());
		// An intent built from the suggestion shows only that song, with its title as the heading.
		assertEquals("Gamma", titles(view, R.id.list));
		assertEquals("c.mp3", playing(music, (Player) tap(view, R.id.list, 0)));
	}

	@Test
	public void albumsAndArtistsOpenTheirSongs() throws Exception {
		Activity albums = open(player, 1);
		Host.run(1000);
		// Grid cells are expected with the two-song artist first.
		assertEquals("Album de Les Ondes,Album de Nora Vale", titles(albums, R.id.grid_view));
		// Cell 0 holds Beta and Gamma, and play all then starts at b.mp3.
		Activity list = tap(albums, R.id.grid_view, 0);
		assertEquals(IntPlaylist.class, list.getClass());
		assertEquals("Beta,Gamma", titles(list, R.id.list));
		list.findViewById(R.id.PlayAll).performClick();
		assertEquals("b.mp3", playing(music, (Player) Host.next(1500)));
		// opened with no list, its options button still opens the timer
		Activity bare = Host.start(new Intent(player, IntPlaylist.class));
		// Row -1 presses the options button instead of long-pressing a row.
		menu(bare, R.id.list, -1, R.string.Titre_MiniplayerHelper_minut_title);
		// The timer dialog is expected to show 10 minutes here.
		assertEquals("10 mn", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getText().toString());
		Activity artists = open(player, 3);
		Host.run(1000);
		// Cell 1 of the artists grid is Nora Vale, whose only song is Alpha.
		list = tap(artists, R.id.grid_view, 1);
		assertEquals("Alpha", titles(list, R.id.list));
		assertEquals("a.mp3", playing(music, (Player) tap(list, R.id.list, 0)));
		// back on the same grid, another artist's songs leave the playing list as it is
		tap(artists, R.id.grid_view, 0);
		// The name of the playing list is read from preferences. Its size of 1 shows that the
		// second tap did not replace Alpha's list.
		PlaylistBDD playing = new PlaylistBDD(player, prefs.getString("PlaylisteEncours", null));
		playing.open();
		assertEquals(1, playing.sizePlaylist());
		playing.close();
	}

	/** Clicks the add button of the mixlists and confirms the name typed. */
	static void newMixlist(Activity mixlists, String name) {
		// On the mixlists screen the PlayAll button opens the new-name dialog.
		mixlists.findViewById(R.id.PlayAll).performClick();
		name(name);
	}

	@Test
	public void mixlistIsCreatedAndAnEmptyNameRefused() throws Exception {
		Activity mixlists = open(player, 2);
		// An empty name is refused with a toast and the screen stays open.
		newMixlist(mixlists, "");
		assertTrue(ShadowToast.showedToast(mixlists.getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory)));
		newMixlist(mixlists, "Soir");
		// An accepted name finishes the mixlists screen and a fresh one opens, so the next screen
		// is fetched again.
		assertTrue(mixlists.isFinishing());
		mixlists = Host.next(1000);
		assertEquals("Soir", titles(mixlists, R.id.list));
	}

	/**
	 * Long-presses row i of a list or grid (-1: the options button, -2: the menu already open) and
	 * picks the entries of the menu and its sub-menus.
	 */
	static void menu(Activity screen, int listId, int row, Object... entries) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		// Row -2 takes neither branch and reads the dialog that is already showing.
		if (row == -1) screen.findViewById(R.id.btnMiniOpt).performClick();
		else if (row >= 0) list.showContextMenuForChild(list.getChildAt(row));
		Host.run(200);
		for (Object entry : entries) {
			// Integer entries are string resource ids and other entries are literal labels, for
			// example a mixlist's own name.
			String name = entry instanceof Integer ? screen.getString((Integer) entry) : (String) entry;
			ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			int found = -1;
			for (int i = 0; i < items.getCount(); i++) {
				// No break, so the last matching label wins. found stays -1 when nothing matches,
				// and the assertion below fails with the label as its message.
				if (items.getAdapter().getItem(i).toString().equals(name)) found = i;
			}
			assertTrue(name, found >= 0);
			// Picking an entry may open a sub-menu, so each loop reads the latest dialog again.
			items.performItemClick(items.getChildAt(found), found, items.getItemIdAtPosition(found));
			Host.run(300);
		}
	}

	/** Types the name into the latest dialog's text box and confirms it. */
	static void name(String name) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view is taken to be the text box itself.
		EditText input = (EditText) shadowOf(d).getView();
		input.performClick();
		input.setText(name);
		// The positive button confirms, and the wait lets the screen act on the name.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
	}

	@Test
	public void songMenuAddsToMixlistsThenTheMixlistFiltersPlaysAndRemoves() throws Exception {
		Activity songs = open(player, 0);
		// Long-presses Beta, picks add-to-mixlist, then the new-mixlist entry of its sub-menu.
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		name("Soir");
		// Gamma is added to the existing mixlist by choosing its name in the sub-menu.
		menu(songs, R.id.list, 2, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, "Soir");
		assertTrue(ShadowToast.showedToast("Piste ajoutée à la mixlist Soir"));
		Activity mixlists = open(player, 2);
		Activity soir = tap(mixlists, R.id.list, 0);
		assertEquals("Beta,Gamma", titles(soir, R.id.list));
		((EditText) soir.findViewById(R.id.myFilter)).setText("gam");
		Host.run(500);
		// The filter "gam" keeps only Gamma, so row 0 now plays c.mp3.
		assertEquals("Gamma", titles(soir, R.id.list));
		assertEquals("c.mp3", playing(music, (Player) tap(soir, R.id.list, 0)));
		((EditText) soir.findViewById(R.id.myFilter)).setText("");
		Host.run(500);
		// With the filter cleared, row 0 is Beta again, and the menu's play entry loads b.mp3.
		menu(soir, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_play);
		assertEquals("b.mp3", playing(music, (Player) Host.next(1500)));
		// after the artist's songs and Back, the mixlist's menu acts on the mixlist
		menu(soir, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist);
		Host.next(1500).finish();
		// Removing Beta reopens the mixlist, which should keep its title and show only Gamma.
		menu(soir, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_remove_out_song);
		Activity left = Host.next(1500);
		assertEquals("Soir", ((TextView) left.findViewById(R.id.songTitle)).getText().toString());
		assertEquals("Gamma", titles(left, R.id.list));
	}

	@Test
	public void songMenuSharesSetsRingtoneShowsArtistAndAlbumAndDeletes() throws Exception {
		Activity songs = open(player, 0);
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_share);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser wraps the share intent, and its stream extra must be the path of row 0's
		// file.
		assertEquals(new File(music, "a.mp3").getPath(), String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)));
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_rington);
		assertTrue(ShadowToast.showedToast(songs.getString(R.string.Titre_MiniplayerHelper_ctxMenu_msg_mixlist_updat_rington_ok)));
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist);
		assertEquals("Beta,Gamma", titles(Host.next(1500), R.id.list));
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album);
		assertEquals("Alpha", titles(Host.next(1500), R.id.list));
		// Deletes Beta after the confirmation dialog's OK, then checks that the file is gone and
		// the list reloads without it.
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_delet_song);
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		Host.run(2000);
		assertTrue(!new File(music, "b.mp3").exists());
		assertEquals("Alpha,Gamma", titles(Host.next(3000), R.id.list));
	}

	@Test
	public void mixlistMenuPlaysRenamesAndDeletes() throws Exception {
		Activity songs = open(player, 0);
		// The mixlist holds only Gamma, so playing it from its menu loads c.mp3.
		menu(songs, R.id.list, 2, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		name("Soir");
		Activity mixlists = open(player, 2);
		menu(mixlists, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_play);
		assertEquals("c.mp3", playing(music, (Player) Host.next(1500)));
		menu(mixlists, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename);
		name("Nuit");
		mixlists = Host.next(1500);
		assertEquals("Nuit", titles(mixlists, R.id.list));
		menu(mixlists, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		// After deletion the reopened mixlists screen has no rows, so titles returns an empty
		// string.
		assertEquals("", titles(Host.next(1500), R.id.list));
		// Player's covers, made for the deleted mixlist, go on without it
		Host.run(1500);
	}

	@Test
	public void gridMenuPlaysAllAndRenamesTheTagsAndLibrary() throws Exception {
		Activity albums = open(player, 1);
		Host.run(1000);
		// Cell 0 is the Les Ondes album, whose first song is Beta.
		menu(albums, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all);
		assertEquals("b.mp3", playing(music, (Player) Host.next(1500)));
		menu(albums, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename);
		name("Marées");
		// The renamed album sorts after "Album de Nora Vale", and no other screen follows.
		assertEquals("Album de Nora Vale,Marées", titles(Host.next(1500), R.id.grid_view));
		assertNull(Host.next(100));
		// The rename must reach the file: the album tag of c.mp3 is read back with jaudiotagger.
		assertEquals("Marées", org.jaudiotagger.audio.AudioFileIO.read(new File(music, "c.mp3")).getTag().getFirst(org.jaudiotagger.tag.FieldKey.ALBUM));
		Activity artists = open(player, 3);
		Host.run(1000);
		// Cell 1 of the artists grid is Nora Vale, and the renamed artist stays second in the
		// list.
		menu(artists, R.id.grid_view, 1, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_rename);
		name("Nora V.");
		assertEquals("Les Ondes,Nora V.", titles(Host.next(1500), R.id.grid_view));
	}
}
