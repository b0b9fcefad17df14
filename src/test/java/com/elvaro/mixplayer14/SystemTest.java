/*
 * These Robolectric tests act as Android would from outside the app: widget hosts, media-button,
 * headset and noisy-audio broadcasts, phone call states, and taps on the preference screen. Every
 * test starts from play(), so the service's MediaPlayer is already playing a.mp3 when the test
 * body runs. Each action is followed by a Host.run wait before its check, so the app's queued work
 * can finish first. playing() names the current song by matching the MediaPlayer shadow's data
 * source against the files in the music folder. Preference tests tap rows through click and pick,
 * then check the default shared preferences, files on disk and toasts.
 */
package com.elvaro.mixplayer14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elvaro.helpers.FileCache3;
import com.elvaro.services.MyService;
import com.thebluealliance.spectrum.internal.ColorItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** What the system sends the app: widget updates and clicks, media buttons, the headset and calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTest.WidgetHost.class)
public class SystemTest {
	/** The device's widget host: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Routes the provider-wide update to the per-id overload, using every id
			// getAppWidgetIds knows for that provider, so the views returned by getViewFor show
			// what the app last sent.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	Player player;
	File music;
	SharedPreferences prefs;
	/**
	 * The one application context that the broadcasts, the system services and the shadow checks
	 * below all share.
	 */
	android.app.Application app = RuntimeEnvironment.getApplication();

	/** Three tagged songs; the splash syncs them, Player opens and plays the first. */
	@Before
	public void play() throws Exception {
		// The folder the songs are written to; playing() lists it to find the current file.
		music = Host.device(null);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Arguments come in threes (file, title, artist); b.mp3 and c.mp3 share an artist, whose
		// picture the preference test later fetches again.
		player = Host.open(music, "a.mp3", "Alpha", "Nora Vale", "b.mp3", "Beta", "Les Ondes", "c.mp3", "Gamma", "Les Ondes");
		player.findViewById(R.id.btnPlay).performClick();
		Host.run(1500);
	}

	/**
	 * Looked up again on each call, so every assertion reads the MediaPlayer of whatever service
	 * PlayerTest.service returns at that moment.
	 */
	MediaPlayer mp() throws Exception {
		return PlayerTest.service(player).mp;
	}

	/**
	 * Returns the name of the first file whose DataSource equals the one the MediaPlayer was
	 * given, or null when none matches, for example when nothing from this folder is loaded.
	 */
	String playing() throws Exception {
		for (File f : music.listFiles()) {
			if (DataSource.toDataSource(f.getPath()).equals(shadowOf(mp()).getDataSource())) return f.getName();
		}
		return null;
	}

	@Test
	public void widgetsShowTheSongAndTheirButtonsReachTheService() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The six providers map one to one onto the six slots of ids; all of them get the same
		// layout, so each exposes the same view ids.
		Class<?>[] providers = { WidgetProvider.class, WidgetProvider_backless.class, WidgetProvider_backless_lock.class, WidgetProvider_carre.class, WidgetProvider_carre_lock.class, WidgetProvider_trans.class };
		int[] ids = new int[6];
		for (int i = 0; i < 6; i++) {
			ids[i] = widgets.createWidget((Class) providers[i], R.layout.widget_demo);
		}
		Host.run(500);
		for (int id : ids) {
			// All six widgets, not just one provider's, show the first song as "title - artist".
			assertEquals("Alpha - Nora Vale", ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().toString());
		}
		widgets.getViewFor(ids[0]).findViewById(R.id.button3).performClick();
		Host.run(1500);
		assertEquals("b.mp3", playing());
		// Checked on a different provider than the one clicked, so the new song has to reach every
		// provider's widgets.
		assertEquals("Beta - Les Ondes", ((TextView) widgets.getViewFor(ids[3]).findViewById(R.id.title)).getText().toString());
		widgets.getViewFor(ids[1]).findViewById(R.id.widget_button).performClick();
		Host.run(1500);
		assertEquals("a.mp3", playing());
		widgets.getViewFor(ids[2]).findViewById(R.id.button2).performClick();
		Host.run(1500);
		assertFalse(mp().isPlaying());
		widgets.getViewFor(ids[0]).findViewById(R.id.widget_image).performClick();
		Host.run(500);
		assertEquals(Player.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// with the service stopped, a button starts it and then reaches it
		player.stopService(new Intent(player, MyService.class));
		// Calling onDestroy by hand shuts the running instance down; stopService on its own only
		// hands the request to Robolectric.
		PlayerTest.service(player).onDestroy();
		widgets.getViewFor(ids[0]).findViewById(R.id.button2).performClick();
		// The click has no live service to reach, so the first observable effect is a start
		// request for MyService.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the service takes longer to start than the first wait
		Host.run(3000);
		// The test builds the new instance itself; the assertion then shows the button's command
		// reached this fresh service once it was created.
		MyService started = Robolectric.setupService(MyService.class);
		Host.run(1500);
		assertTrue(started.mp.isPlaying());
	}

	void button(int key, int action) {
		// KeyEvent takes the action first and the key code second, which is the reverse of
		// button's own parameter order.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
	}

	@Test
	public void mediaButtonsHeadsetAndCallsDriveThePlayback() throws Exception {
		// Next and previous are sent as key-down events, while the headset hook below is sent as
		// key-up, which is what its single/double press handling is tested with.
		button(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN);
		Host.run(1500);
		assertEquals("b.mp3", playing());
		button(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_DOWN);
		Host.run(1500);
		assertEquals("a.mp3", playing());
		// the headset's button: one press pauses, two quick ones play the next song
		button(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
		Host.run(1500);
		assertFalse(mp().isPlaying());
		// The two presses go out with no wait between them, so the receiver sees them as one
		// double press.
		button(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
		button(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
		Host.run(1500);
		assertEquals("b.mp3", playing());
		assertTrue(mp().isPlaying());
		// unplugged the headset pauses, plugged back it resumes
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Host.run(500);
		assertFalse(mp().isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Host.run(500);
		assertTrue(mp().isPlaying());
		// a Bluetooth headset that goes away sends only "audio becoming noisy": it pauses too
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Host.run(500);
		assertFalse(mp().isPlaying());
		// Plugging back in here restores playback, so the call section starts from a playing
		// state.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Host.run(500);
		// a call pauses, its end resumes
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's setCallState is what reaches the app's phone-state listeners; OFFHOOK is an
		// active call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Host.run(500);
		assertFalse(mp().isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Host.run(500);
		assertTrue(mp().isPlaying());
	}

	/** Taps the preference of that key in the preference screen's list. */
	static void click(PrefsActivity screen, String key) {
		// Rows come from the root adapter, so their positions are those the ListView shows,
		// category rows included.
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Rows that are not Preferences are skipped; if no row has the key, nothing is tapped
			// and only the wait follows, and if several have it, each one is tapped.
			if (items.getItem(i) instanceof Preference && key.equals(((Preference) items.getItem(i)).getKey())) {
				// A null view is enough for performItemClick to reach the list's item-click
				// listener, which opens the preference.
				screen.getListView().performItemClick(null, i, items.getItemId(i));
			}
		}
		Host.run(500);
	}

	@Test
	public void preferencesMoveTheDataFetchPicturesClearTheCacheAndResync() throws Exception {
		PrefsActivity screen = (PrefsActivity) LibraryTest.open(player, 5);
		// Created before the chooser opens, so it is already in the directory list.
		File other = new File(music.getParentFile(), "Autre");
		other.mkdirs();
		click(screen, "filePicker");
		// The folder chooser is the only fragment on the screen at this point, so it is taken at
		// index 0.
		View chooser = ((DialogFragment) screen.getFragmentManager().getFragments().get(0)).getView();
		ListView dirs = (ListView) chooser.findViewById(R.id.directoryList);
		for (int i = 0; i < dirs.getCount(); i++) {
			if (dirs.getItemAtPosition(i).equals("Autre")) dirs.performItemClick(null, i, i);
		}
		chooser.findViewById(R.id.btnConfirm).performClick();
		Host.run(2000);
		// The app stores the chosen folder with MixPlayerFold appended and moves the database into
		// it.
		assertEquals(new File(other, "MixPlayerFold").getPath(), prefs.getString("filePicker", null));
		assertTrue(new File(other, "MixPlayerFold/songs.db").exists());
		// the same folder again: nothing is copied onto itself
		screen.onSelectDirectory(other.getPath());
		Host.run(2000);
		assertTrue(new File(other, "MixPlayerFold/songs.db").length() > 0);
		// a copy that fails on a file is told, and the setting stays
		new File(other, "Cible/MixPlayerFold/songs.db").mkdirs();
		screen.onSelectDirectory(new File(other, "Cible").getPath());
		Host.run(2000);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.Preference_activite_erreur)));
		assertEquals(new File(other, "MixPlayerFold").getPath(), prefs.getString("filePicker", null));
		// the artists' pictures are fetched again
		File pictures = new File(app.getFilesDir(), "artists");
		// This assumes the first sync has already created the pictures folder, because listFiles
		// returns null for a folder that does not exist.
		for (File f : pictures.listFiles()) f.delete();
		click(screen, "ArtistsArt");
		Host.run(3000);
		assertTrue(new File(pictures, "Les Ondes").exists());
		// the image cache is emptied
		File cached = new File(new FileCache3(app).cacheDir, "BIG_1");
		cached.createNewFile();
		click(screen, "cacheImage");
		// No longer wait is needed: the cache is already empty after the 500 ms wait inside click.
		assertFalse(cached.exists());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.Preference_activite_cacheImage_ok)));
		// a new sync rebuilds the library through the splash
		click(screen, "synchroniser");
		assertEquals(IntSplash.class, Host.next(1000).getClass());
		// A long wait, so the splash can finish the sync before the database is looked for.
		Host.next(30000);
		// The database is looked for in the folder the setting names, wherever earlier steps moved
		// it.
		assertTrue(new File(prefs.getString("filePicker", null), "songs.db").exists());
	}

	@Test
	public void preferencesShowTheirDialogsAndLinks() {
		PrefsActivity screen = (PrefsActivity) LibraryTest.open(player, 5);
		click(screen, "About");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_text)).getText().toString().startsWith("MixPlayer"));
		click(screen, "Version");
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("1.0"));
		click(screen, "Rate");
		// Rate opens the store page for the app's own package.
		assertEquals("market://details?id=com.elvaro.mixplayer14", shadowOf(app).getNextStartedActivity().getDataString());
		click(screen, "skinlist");
		// The skin list points at the colour plugin whose package the plugin test installs.
		assertEquals("market://details?id=com.deezmixplayer.theme.PluginColor", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** Opens the colour option of that key and taps the colour at that place in its dialog. */
	static void pick(PrefsActivity screen, String key, int place) {
		click(screen, key);
		ViewGroup palette = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.thebluealliance.spectrum.R.id.palette);
		// Colour items from every row are put into one list in order, so place counts across rows;
		// for example place 2 is the third colour even if it sits on the second row.
		java.util.List<View> colours = new java.util.ArrayList<View>();
		for (int row = 0; row < palette.getChildCount(); row++) {
			ViewGroup items = (ViewGroup) palette.getChildAt(row);
			for (int i = 0; i < items.getChildCount(); i++) if (items.getChildAt(i) instanceof ColorItem) colours.add(items.getChildAt(i));
		}
		// A place past the last colour throws IndexOutOfBoundsException.
		colours.get(place).performClick();
		Host.run(500);
	}

	@Test
	public void withThePluginTheColourOptionsColourTheLocalAndDeezerScreens() throws Exception {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.deezmixplayer.theme.PluginColor";
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		// A package with just this name and its ApplicationInfo is enough to enable the colour
		// options, which stay disabled without it, as the next test shows.
		shadowOf(app.getPackageManager()).installPackage(plugin);
		PrefsActivity screen = (PrefsActivity) LibraryTest.open(player, 5);
		pick(screen, "color_interne", 1);
		pick(screen, "color_deezer", 2);
		// The local colour is stored as an ARGB int under the preference's own key.
		assertEquals(0xFFE53935, prefs.getInt("color_interne", 0));
		// signing in to Deezer opens a new Player, whose footer has the local colour
		player = (Player) DeezerTest.entry(player, 1);
		// The footer of the Player opened after sign-in uses the local colour, not the Deezer one.
		assertEquals(0xFFE53935, ((ColorDrawable) player.findViewById(R.id.player_footer_bg).getBackground()).getColor());
		Activity playlists = DeezerTest.entry(player, 0);
		// The Deezer playlists' mini player uses the colour picked at place 2 for the Deezer
		// option.
		assertEquals(0xFF43A047, ((ColorDrawable) playlists.findViewById(R.id.miniplayer).getBackground()).getColor());
	}

	@Test
	public void withoutThePluginTheColourOptionsStayDisabled() {
		PrefsActivity screen = (PrefsActivity) LibraryTest.open(player, 5);
		assertFalse(screen.findPreference("color_interne").isEnabled());
		assertFalse(screen.findPreference("color_deezer").isEnabled());
	}

	@Test
	public void theHeadsetSettingIsReadByTheService() throws Exception {
		PrefsActivity screen = (PrefsActivity) LibraryTest.open(player, 5);
		click(screen, "headphoneConnect");
		// The preference starts false, so a single tap turns it on.
		assertTrue(prefs.getBoolean("headphoneConnect", false));
		// paused by hand, not by unplugging: plugging in plays as the setting says
		player.findViewById(R.id.btnPlay).performClick();
		Host.run(1500);
		assertFalse(mp().isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Host.run(500);
		assertTrue(mp().isPlaying());
	}
}
