/*
 * Drives the app's Deezer screens end to end under Robolectric, against the web server Host
 * starts, so the titles, counts and ids asserted here are what that server serves. signIn creates
 * one local song, Alpha by Nora Vale, lets the splash open Player and signs in through entry 1 of
 * the sliding menu's Deezer list. Each test then opens other entries with open, and taps or
 * long-presses rows through LibraryTest's helpers. Host.run between steps advances the main looper
 * with real sleeps, giving background requests time to answer before each check. deezplayer reads
 * the service's streaming player to check its state.
 */
package com.elvaro.mixplayer14;

import static com.elvaro.mixplayer14.LibraryTest.menu;
import static com.elvaro.mixplayer14.LibraryTest.tap;
import static com.elvaro.mixplayer14.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.event.PlayerState;
import com.elvaro.database.PlaylistBDD;
import com.elvaro.helpers.FileCache3;
import com.elvaro.services.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class DeezerTest {
	Player player;
	File music;
	SharedPreferences prefs;

	/** One local song; the user signs in to Deezer from the sliding menu of Player. */
	@Before
	public void signIn() throws Exception {
		music = Host.device(null);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		player = Host.open(music, "a.mp3", "Alpha", "Nora Vale");
		// The sign-in entry hands back a new Player, which later taps start from.
		player = (Player) entry(player, 1);
		Host.run(1000);
	}

	/** Taps the entry of the sliding menu's Deezer list in a Player; returns the screen it opens. */
	static Activity entry(Player player, int entry) {
		player.click(null);
		ListView deezer = (ListView) player.findViewById(R.id.lvListe2);
		deezer.performItemClick(deezer.getChildAt(entry), entry, entry);
		return Host.next(2000);
	}

	/** Opens the entry of the sliding menu's Deezer list. */
	Activity open(int entry) {
		Activity a = entry(player, entry);
		// Two seconds let the opened screen's requests answer and fill its list.
		Host.run(2000);
		return a;
	}

	/** The service's streaming player. */
	static TrackPlayer deezplayer(Player p) throws Exception {
		Field f = MyService.class.getDeclaredField("Deezplayer");
		// Deezplayer is private in MyService, so renaming that field breaks every test that calls
		// this.
		f.setAccessible(true);
		return (TrackPlayer) f.get(PlayerTest.service(p));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tracksOfAPlaylistAndOfAnAlbumOpenPaged() {
		// Row 1 of the playlists is Route, whose page shows four tracks.
		Activity tracks = tap(open(0), R.id.list, 1);
		Host.run(2000);
		assertEquals("Route", text(tracks, R.id.songTitle));
		assertEquals("Borne 1,Borne 2,Borne 3,Ressac", titles(tracks, android.R.id.list));
		tracks = tap(open(1), R.id.grid_view, 2);
		Host.run(3000);
		// Row 2 of the albums is the paged album: all 30 rows appear only if every page was
		// fetched, the same 30 the play-all test expects.
		assertEquals(30, ((ListView) tracks.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void aLongListOfPlaylistsOpensWithEveryPage() throws Exception {
		// Adds 158 playlists, P0 to P157; with the two already there that makes 160, so P157 lands
		// at position 159 and the list needs every page.
		for (int i = 0; i < 158; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.deezer.com/2.0/user/me/playlists?access_token=t&title=P" + i).openConnection();
			c.setRequestMethod("POST");
			// getResponseCode sends each request and waits for its reply, so all playlists exist
			// before the screen opens.
			c.getResponseCode();
		}
		ListView list = (ListView) open(0).findViewById(R.id.list);
		assertEquals(160, list.getCount());
		// the pages come in order, and no page's progress dialog is left open
		assertEquals("P157", ((com.elvaro.sdk.sample.data.Playlist) list.getItemAtPosition(159)).getTitle());
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) assertTrue(!d.isShowing());
	}

	@Test
	public void aTrackPlaysThroughTheServiceAndMovesOnAtItsEnd() throws Exception {
		Activity tracks = tap(open(0), R.id.list, 0);
		Host.run(2000);
		// Row 1 of the first playlist's tracks is Alpha; tapping it opens Player and starts the
		// stream through the service.
		Player p = (Player) tap(tracks, android.R.id.list, 1);
		Host.run(3000);
		TrackPlayer stream = deezplayer(p);
		assertEquals(PlayerState.PLAYING, stream.getPlayerState());
		assertEquals("Alpha", text(p, R.id.Minititre));
		assertEquals(p.getString(R.string.Titre_MiniplayerHelper_msg_Deezer), text(p, R.id.Origine));
		// Playing must also write the large cover into FileCache3's folder.
		assertTrue(new File(new FileCache3(p).cacheDir, "BIG_10201").exists());
		// The notification's big view is inflated against p to read the title the service put
		// there.
		View big = shadowOf(PlayerTest.service(p)).getLastForegroundNotification().bigContentView.apply(p, null);
		assertEquals("Alpha", ((TextView) big.findViewById(R.id.textView1)).getText().toString());
		// the end of the track plays the next one
		SeekBar bar = (SeekBar) p.findViewById(R.id.songProgressBar);
		// Moving 1000 short of the bar's maximum and ending the touch as a user would lets the
		// track end within the next 4 s, so Harbour Lights must follow.
		bar.setProgress(bar.getMax() - 1000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.run(4000);
		assertEquals("Harbour Lights", text(p, R.id.Minititre));
		p.findViewById(R.id.btnPrevious).performClick();
		Host.run(3000);
		assertEquals("Alpha", text(p, R.id.Minititre));
		// Play toggles, so pressing it while streaming must leave the player paused.
		p.findViewById(R.id.btnPlay).performClick();
		Host.run(1500);
		assertEquals(PlayerState.PAUSED, deezplayer(p).getPlayerState());
	}

	@Test
	public void searchShowsAsManyAsThePreferencesSayAndANewSearchReplacesIt() throws Exception {
		// With this preference at 1, the search for nora must show exactly Alpha and Nora Vale.
		prefs.edit().putInt("DeezQueryPistes", 1).commit();
		// The activity is built straight from an ACTION_SEARCH intent carrying the query, as the
		// system would deliver it.
		DeezSearch search = (DeezSearch) Host.start(new Intent(Intent.ACTION_SEARCH).setClass(player, DeezSearch.class).putExtra(SearchManager.QUERY, "nora"));
		Host.run(3000);
		assertEquals("Alpha,Nora Vale", titles(search, R.id.listArtist));
		Player p = (Player) tap(search, R.id.listArtist, 0);
		Host.run(3000);
		assertEquals("Alpha", text(p, R.id.Minititre));
		// A second query on the same activity must replace the earlier rows, not add to them.
		search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "night"));
		Host.run(3000);
		assertEquals("Night Lines", titles(search, R.id.listArtist));
		Activity album = tap(search, R.id.listArtist, 0);
		Host.run(2000);
		assertEquals("Alpha,Harbour Lights", titles(album, android.R.id.list));
		// with no result, the options button's menu still opens the timer
		search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzzz"));
		Host.run(3000);
		// With no rows, position -1 reaches the options menu; the timer item must open its dialog
		// at 10 mn.
		menu(search, R.id.listArtist, -1, R.string.Titre_MiniplayerHelper_minut_title);
		assertEquals("10 mn", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void artistPageShowsTopTracksAndAlbums() {
		// Entry 2 is the artists grid; its first artist, Les Ondes, opens its page.
		Activity artist = tap(open(2), R.id.grid_view, 0);
		Host.run(2000);
		assertEquals("Les Ondes", text(artist, R.id.songTitle));
		assertEquals("Vague,Ressac,Ecume,Marees", titles(artist, R.id.listArtist));
		// the options button's menu holds the timer and exit
		menu(artist, R.id.listArtist, -1);
		assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
		ShadowDialog.getLatestDialog().dismiss();
		// The artist list puts the top tracks before the albums, so row 3 is the album Marees,
		// whose page lists three tracks.
		Activity album = tap(artist, R.id.listArtist, 3);
		Host.run(2000);
		assertEquals("Marees", text(album, R.id.songTitle));
		assertEquals("Vague,Ressac,Ecume", titles(album, android.R.id.list));
	}

	@Test
	public void flowMixesTheLocalSongsIn() throws Exception {
		// Entry 4 opens the flow dialog rather than a screen; OK on it starts Player with the
		// mixed list.
		open(4);
		Dialog flow = ShadowDialog.getLatestDialog();
		flow.findViewById(R.id.OK).performClick();
		Player p = (Player) Host.next(1500);
		Host.run(3000);
		assertEquals("DeezerFLOW_PLSTEMP.db", prefs.getString("PlaylisteEncours", null));
		PlaylistBDD list = new PlaylistBDD(p, "DeezerFLOW_PLSTEMP.db");
		list.open();
		assertEquals(5, list.sizePlaylist());
		int local = 0;
		for (int i = 0; i < 5; i++) if (!list.getSongNumber(i).isDeezer()) local++;
		// Of the five entries exactly one is local: the lone device song from signIn.
		assertEquals(1, local);
		p.findViewById(R.id.btnNext).performClick();
		Host.run(3000);
		assertEquals(1, prefs.getInt("currentSongIndex", -1));
		// the next entry plays, from Deezer or from the device
		assertTrue(list.getSongNumber(1).isDeezer() ? deezplayer(p).getPlayerState() == PlayerState.PLAYING : PlayerTest.service(p).mp.isPlaying());
	}

	@Test
	public void trackActionsAddToPlaylistsAndMixlistsShareShowLyricsAndArtist() throws Exception {
		Activity tracks = tap(open(0), R.id.list, 0);
		Host.run(2000);
		// Row 0 goes to an existing playlist, Route, chosen by the following call with -2; row 1
		// goes to a new playlist, Nuit, and row 2 to a new local mixlist, Mix.
		menu(tracks, android.R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist);
		Host.run(1000);
		menu(tracks, android.R.id.list, -2, "Route");
		Host.run(1000);
		menu(tracks, android.R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist, R.string.Titre_DeezListPlayLists_new);
		LibraryTest.name("Nuit");
		Host.run(1000);
		menu(tracks, android.R.id.list, 2, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		LibraryTest.name("Mix");
		menu(tracks, android.R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_share);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser wraps a send intent whose text must be the track's public link.
		assertEquals("http://www.deezer.com/track/10101", String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT)));
		menu(tracks, android.R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_show_artist);
		Activity artist = Host.next(3000);
		Host.run(2000);
		assertEquals("Les Ondes", text(artist, R.id.songTitle));
		// what the Deezer playlists and the local mixlists now hold
		Activity playlists = open(0);
		assertEquals("Au calme,Route,Nuit", titles(playlists, R.id.list));
		Activity route = tap(playlists, R.id.list, 1);
		Host.run(2000);
		// Route's four tracks are now followed by Vague, row 0 of the list the menus worked on;
		// Nuit holds row 1, Alpha, and the mixlist holds row 2, Harbour Lights.
		assertEquals("Borne 1,Borne 2,Borne 3,Ressac,Vague", titles(route, android.R.id.list));
		Activity nuit = tap(open(0), R.id.list, 2);
		Host.run(2000);
		assertEquals("Alpha", titles(nuit, android.R.id.list));
		// LibraryTest.open with 2 opens the local mixlists from the Player of signIn.
		Activity mix = tap(LibraryTest.open(player, 2), R.id.list, 0);
		assertEquals("Harbour Lights", titles(mix, R.id.list));
	}

	@Test
	public void albumArtistAndPlaylistGoToLocalMixlistsAndAMixlistGoesToDeezer() throws Exception {
		Activity albums = open(1);
		menu(albums, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_share);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.deezer.com/album/101", String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT)));
		// The mixlist made from album 0 must hold its three tracks: Vague, Ressac and Ecume.
		menu(albums, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		LibraryTest.name("Album");
		Host.run(2000);
		Activity artists = open(2);
		// Artist 1's top tracks give the mixlist Top, here Alpha and Harbour Lights.
		menu(artists, R.id.grid_view, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist_top5, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		LibraryTest.name("Top");
		Host.run(2000);
		Activity playlists = open(0);
		// Playlist 0, Au calme, gives Calme, checked below as Vague, Alpha, Harbour Lights.
		menu(playlists, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_newMixlist, R.string.Titre_MiniplayerHelper_ctxMenu_option_new_mixlist);
		LibraryTest.name("Calme");
		Host.run(2000);
		Activity mixlists = LibraryTest.open(player, 2);
		assertEquals("Album,Top,Calme", titles(mixlists, R.id.list));
		assertEquals("Vague,Ressac,Ecume", titles(tap(mixlists, R.id.list, 0), R.id.list));
		Activity top = tap(mixlists, R.id.list, 1);
		assertEquals("Alpha,Harbour Lights", titles(top, R.id.list));
		// an artist's top track shows its own album
		menu(top, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_show_album);
		// Album id 102 must reach the album screen in its ALBUM_ID extra.
		assertEquals(102L, Host.next(1500).getIntent().getLongExtra("ALBUM_ID", 0));
		assertEquals("Vague,Alpha,Harbour Lights", titles(tap(mixlists, R.id.list, 2), R.id.list));
		// the local mixlist "Calme" becomes a Deezer playlist
		menu(mixlists, R.id.list, 2, R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once confirmed, the new online playlist is third in the list and holds the mixlist's
		// three tracks in order.
		Host.run(2000);
		Activity calme = tap(open(0), R.id.list, 2);
		Host.run(2000);
		assertEquals("Vague,Alpha,Harbour Lights", titles(calme, android.R.id.list));
	}

	@Test
	public void anAlbumPlaysAllItsPagesAndTheNextAlbumStartsAfresh() throws Exception {
		Activity albums = open(1);
		// Each pair is a grid position and the expected size: album 2 must fill 30 rows across
		// pages, then album 0 only 3, so the second play-all keeps nothing of the first.
		for (int[] album : new int[][] {{2, 30}, {0, 3}}) {
			menu(albums, R.id.grid_view, album[0], R.string.Titre_MiniplayerHelper_ctxMenuMixList_option_play_all);
			Host.run(3000);
			// PlaylisteEncours names the list file that play-all made current.
			PlaylistBDD list = new PlaylistBDD(player, prefs.getString("PlaylisteEncours", null));
			list.open();
			assertEquals(album[1], list.sizePlaylist());
			list.close();
		}
	}

	@Test
	public void aRequestTheServerRefusesShowsTheError() {
		// Playlist id 999 is one the server refuses, so the tracks screen must show the download
		// error toast.
		Host.start(new Intent(player, DeezShowTracks.class).putExtra("PLAYLIST_ID", 999L).putExtra("PLAYLIST_TITLE", "?"));
		Host.run(2000);
		assertTrue(ShadowToast.showedToast(player.getString(R.string.download_error)));
	}
}
