package com.elvaro.mixplayer14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvaro.database.DataLayerTest;
import com.elvaro.services.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	Player player;
	File music;
	SharedPreferences prefs;

	/** Three tagged songs on the device; the user opens the app, the splash syncs and opens Player. */
	@Before
	public void openApp() throws Exception {
		music = Host.device(null);
		DataLayerTest.song(music, "a.mp3", "Alpha", "Nora Vale");
		DataLayerTest.song(music, "b.mp3", "Beta", "Les Ondes");
		DataLayerTest.song(music, "c.mp3", "Gamma", "Les Ondes");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Activity splash = Host.launch();
		player = (Player) Host.next(30000);
		assertTrue(splash.isFinishing());
	}

	/** The service Player is bound to (its Messenger's handler belongs to it). */
	static MyService service(Player p) throws Exception {
		Object impl = p.mService.getBinder();
		Field h = impl.getClass().getDeclaredField("this$0");
		h.setAccessible(true);
		Handler handler = (Handler) h.get(impl);
		Field s = handler.getClass().getDeclaredField("this$0");
		s.setAccessible(true);
		return (MyService) s.get(handler);
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	void click(int id) {
		player.findViewById(id).performClick();
		Host.run(1500);
	}

	/** The file the service's player plays, under Music. */
	String playing(MediaPlayer mp) {
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			if (DataSource.toDataSource(new File(music, name).getPath()).equals(shadowOf(mp).getDataSource())) return name;
		}
		return null;
	}

	@Test
	public void splashSyncsAndOpensPlayerOnTheCurrentSong() {
		assertNotNull(player);
		Host.run(1500);
		assertEquals("Alpha", text(R.id.Minititre));
		assertEquals("Nora Vale", text(R.id.MiniArtist));
		assertEquals(player.getString(R.string.Titre_MiniplayerHelper_msg_Local), text(R.id.Origine));
	}

	@Test
	public void playPauseShowsTitleAndTimes() throws Exception {
		click(R.id.btnPlay);
		MediaPlayer mp = service(player).mp;
		assertTrue(mp.isPlaying());
		assertEquals("a.mp3", playing(mp));
		Host.run(3000);
		assertEquals("0:10", text(R.id.songTotalDurationLabel));
		assertTrue(text(R.id.songCurrentDurationLabel), text(R.id.songCurrentDurationLabel).matches("0:0[3-5]"));
		click(R.id.btnPlay);
		assertFalse(mp.isPlaying());
		// a file the player can't read is told once, not tried again and again
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(music, "b.mp3").getPath()), new java.io.IOException());
		click(R.id.btnNext);
		assertTrue(ShadowToast.showedToast(player.getString(R.string.MyService_msg_err1)));
	}

	@Test
	public void seekMovesThePlayback() throws Exception {
		click(R.id.btnPlay);
		MyService svc = service(player);
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		bar.setProgress(7000);
		// the user lets go of the bar there
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.run(200);
		assertTrue(svc.mp.getCurrentPosition() >= 7000);
	}

	/** A swipe across the covers, from x1 to x2. */
	void swipe(float x1, float x2) {
		long t = android.os.SystemClock.uptimeMillis();
		player.covers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
		player.covers.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
		player.covers.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
		Host.run(1500);
	}

	@Test
	public void swipesOnTheCoversChangeTheSong() throws Exception {
		click(R.id.btnPlay);
		swipe(400, 50);
		assertEquals("b.mp3", playing(service(player).mp));
		swipe(50, 400);
		assertEquals("a.mp3", playing(service(player).mp));
	}

	/** Picks an entry of the context menu the MENU button opens. */
	void contextMenu(String entry) {
		player.openContextMenu(Player.bmenu);
		Host.run(200);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(entry)) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
		Host.run(500);
	}

	@Test
	public void sleepTimerStartsStopsAndPausesTheService() throws Exception {
		click(R.id.btnPlay);
		prefs.edit().putInt("TimeMinuterie", 2).commit();
		contextMenu(player.getString(R.string.Titre_MiniplayerHelper_minut_title));
		Dialog timer = ShadowDialog.getLatestDialog();
		timer.findViewById(R.id.moins1).performClick();
		assertEquals("1 mn", ((TextView) timer.findViewById(R.id.time)).getText().toString());
		timer.findViewById(R.id.OK).performClick();
		Host.run(500);
		assertEquals(1, prefs.getInt("MinuterieActive", 0));

		// stop it, then start it again and let it run out
		contextMenu(player.getString(R.string.Titre_MiniplayerHelper_minut_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		Host.run(500);
		assertEquals(0, prefs.getInt("MinuterieActive", 1));
		contextMenu(player.getString(R.string.Titre_MiniplayerHelper_minut_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		Host.run(200);
		MyService svc = service(player);
		assertTrue(svc.mp.isPlaying());
		// the minute is nearly over
		Field count = MyService.class.getDeclaredField("countermin");
		count.setAccessible(true);
		count.setInt(svc, 59);
		Host.run(3000);
		assertFalse(svc.mp.isPlaying());
		assertEquals(0, prefs.getInt("MinuterieActive", 1));
		// set to stop after the song: the song ends, and a song played after it goes on to the next
		prefs.edit().putInt("TimeMinuterie", 1).putInt("MinuterieAll", 1).commit();
		click(R.id.btnPlay);
		contextMenu(player.getString(R.string.Titre_MiniplayerHelper_minut_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		Host.run(200);
		count.setInt(svc, 59);
		Host.run(1500);
		toTheEnd();
		assertFalse(svc.mp.isPlaying());
		for (int i = 0; i < 3 && prefs.getInt("currentSongIndex", -1) != 0; i++) click(R.id.btnNext);
		toTheEnd();
		assertEquals("b.mp3", playing(svc.mp));
		assertTrue(svc.mp.isPlaying());
	}

	@Test
	public void exitStopsTheServiceAndClosesEveryScreen() throws Exception {
		click(R.id.btnPlay);
		MyService svc = service(player);
		player.click(null);
		ListView local = (ListView) player.findViewById(R.id.lvListe);
		local.performItemClick(local.getChildAt(1), 1, 1);
		Activity albums = Host.next(1000);
		contextMenu(player.getString(R.string.Titre_MiniplayerHelper_ctxMenu_option_exit));
		assertTrue(player.isFinishing());
		assertTrue(albums.isFinishing());
		assertFalse(MyService.isRunning());
		assertFalse(svc.mp != null && svc.mp.isPlaying());
	}

	@Test
	public void notificationShowsTheSongWithWorkingButtons() throws Exception {
		click(R.id.btnPlay);
		MyService svc = service(player);
		Notification n = shadowOf(svc).getLastForegroundNotification();
		View big = n.bigContentView.apply(player, null);
		assertEquals("Alpha", ((TextView) big.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Nora Vale", ((TextView) big.findViewById(R.id.textView2)).getText().toString());
		big.findViewById(R.id.button3).performClick();
		Host.run(1500);
		assertEquals("b.mp3", playing(svc.mp));
		n = shadowOf(svc).getLastForegroundNotification();
		n.contentView.apply(player, null).findViewById(R.id.button2).performClick();
		Host.run(1000);
		assertFalse(svc.mp.isPlaying());
	}

	@Test
	public void slidingMenuOpensAndEachLocalEntryStartsItsScreen() {
		player.click(null);
		assertTrue(player.menu.menu.isMenuShowing());
		ListView local = (ListView) player.findViewById(R.id.lvListe);
		Class<?>[] screens = { IntBibliotheque.class, IntAlbums.class, IntListPlayLists.class, IntArtists.class, IntBibliotheque.class, PrefsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			local.performItemClick(local.getChildAt(i), i, i);
			Activity screen = Host.next(1000);
			assertEquals(screens[i], screen.getClass());
		}
	}

	/** Lets the playing song reach its end: the user drags the bar to the last moment. */
	void toTheEnd() {
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		bar.setProgress(bar.getMax() - 200);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.run(1500);
	}

	@Test
	public void queueRulesRepeatOneRepeatAllShuffleAndWrap() throws Exception {
		click(R.id.btnPlay);
		MyService svc = service(player);
		// no repeat: the end of a song plays the next one; the end of the last one stops
		toTheEnd();
		assertEquals("b.mp3", playing(svc.mp));
		assertEquals(1, prefs.getInt("currentSongIndex", -1));
		assertEquals("Beta", text(R.id.Minititre));
		click(R.id.btnNext);
		toTheEnd();
		assertFalse(svc.mp.isPlaying());
		// a manual next wraps from the last song to the first, previous from the first to the last
		click(R.id.btnNext);
		assertEquals("a.mp3", playing(svc.mp));
		click(R.id.btnPrevious);
		assertEquals("c.mp3", playing(svc.mp));
		// repeat all: the end of the last song plays the first
		click(R.id.btnRepeat);
		toTheEnd();
		assertEquals("a.mp3", playing(svc.mp));
		assertTrue(svc.mp.isPlaying());
		// repeat one: the same song again, at the end and on next
		click(R.id.btnRepeat);
		toTheEnd();
		assertEquals("a.mp3", playing(svc.mp));
		click(R.id.btnNext);
		assertEquals("a.mp3", playing(svc.mp));
		// shuffle: one pass plays every song once
		click(R.id.btnRepeat);
		click(R.id.btnShuffle);
		java.util.Set<String> pass = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++) {
			click(R.id.btnNext);
			pass.add(playing(svc.mp));
		}
		assertEquals(3, pass.size());
	}

	@Test
	public void deezerEntriesSignInThenStartTheirScreens() {
		player.click(null);
		ListView deezer = (ListView) player.findViewById(R.id.lvListe2);
		assertEquals(2, deezer.getCount());
		deezer.performItemClick(deezer.getChildAt(0), 0, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// sign in: the screen closes and a new Player opens with the connected menu
		deezer.performItemClick(deezer.getChildAt(1), 1, 1);
		assertTrue(player.isFinishing());
		assertNotNull(prefs.getString("access_token", null));
		Player old = player;
		player = (Player) Host.next(2000);
		// the system destroys the old screen after the new one was created
		old.onDestroy();
		assertTrue(Player.isRunning());
		player.click(null);
		deezer = (ListView) player.findViewById(R.id.lvListe2);
		assertEquals(6, deezer.getCount());
		Class<?>[] screens = { DeezShowPlaylists.class, DeezListAlbums.class, DeezListArtists.class, DeezShowPlaylists.class };
		for (int i = 0; i < screens.length; i++) {
			deezer.performItemClick(deezer.getChildAt(i), i, i);
			assertEquals(screens[i], Host.next(1000).getClass());
		}
		// the flow asks whether to mix in local songs
		deezer.performItemClick(deezer.getChildAt(4), 4, 4);
		Host.run(1500);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.readAll));
		// sign out
		deezer.performItemClick(deezer.getChildAt(5), 5, 5);
		assertEquals(2, deezer.getAdapter().getCount());
		// and sign in again
		Host.run(100);
		deezer.performItemClick(deezer.getChildAt(1), 1, 1);
		assertTrue(Host.next(2000) instanceof Player);
	}
}
