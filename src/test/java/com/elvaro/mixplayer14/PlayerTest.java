package com.elvaro.mixplayer14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	}

	@Test
	public void nextPreviousAndSeek() throws Exception {
		click(R.id.btnPlay);
		click(R.id.btnNext);
		MyService svc = service(player);
		assertEquals("b.mp3", playing(svc.mp));
		assertEquals(1, prefs.getInt("currentSongIndex", -1));
		Host.run(1500);
		assertEquals("Beta", text(R.id.Minititre));
		click(R.id.btnPrevious);
		assertEquals("a.mp3", playing(svc.mp));
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		bar.setProgress(7000);
		// the user lets go of the bar there
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.run(200);
		assertTrue(svc.mp.getCurrentPosition() >= 7000);
	}
}
