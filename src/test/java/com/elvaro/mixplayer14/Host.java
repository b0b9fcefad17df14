package com.elvaro.mixplayer14;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvaro.database.DataLayerTest;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The app's host, as a device would be: external storage mounted with the music, the media
 * player told each file's length, the stand-in web server behind the proxy settings. Used by the
 * start (AppStart) and the tests.
 */
public class Host {

	/** The Players the app opened, so that the next run can end their service. */
	static final java.util.List<Player> players = new java.util.ArrayList<Player>();

	/**
	 * Mounts external storage and copies the audio files of the folder into its Music folder. The
	 * service of the previous run is ended first, as the end of the app's process would.
	 */
	public static File device(File music) throws Exception {
		for (Player p : players) {
			try {
				PlayerTest.service(p).onDestroy();
			} catch (Throwable ended) {
			}
		}
		players.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File target = new File(Environment.getExternalStorageDirectory(), "Music");
		target.mkdirs();
		File[] files = music == null ? null : music.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The app's data folder, as PrefsActivity writes it on a device
		File data = new File(Environment.getExternalStorageDirectory(), "MixPlayerFold");
		data.mkdirs();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("filePicker", data.getPath()).commit();
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		ShadowContentResolver.registerProviderInternal("media", new Media());
		StandInServer.start();
		return target;
	}

	/**
	 * The device's media store, which takes rows for any path: Robolectric's knows only its own
	 * volume, and the paths under its external storage folder fall in the internal one.
	 */
	static class Media extends ContentProvider {
		java.util.List<ContentValues> rows = new java.util.ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		/** The row a uri names by its number, or none. */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String n = uri.getLastPathSegment();
			if (n.matches("\\d+") && Integer.parseInt(n) <= rows.size()) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) row[i] = rows.get(Integer.parseInt(n) - 1).get(projection[i]);
				c.addRow(row);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The user opens the app on songs given as file, title and artist: the splash syncs them and opens Player. */
	public static Player open(File music, String... songs) throws Exception {
		for (int i = 0; i < songs.length; i += 3) DataLayerTest.song(music, songs[i], songs[i + 1], songs[i + 2]);
		launch();
		return (Player) next(30000);
	}

	/** The host's decoder: the length read from the header of the file under Music. */
	static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		for (File f : new File(Environment.getExternalStorageDirectory(), "Music").listFiles()) {
			if (DataSource.toDataSource(f.getPath()).equals(source)) {
				try {
					return new ShadowMediaPlayer.MediaInfo((int) (AudioFileIO.read(f).getAudioHeader().getPreciseTrackLength() * 1000), 0);
				} catch (Exception e) {
				}
			}
		}
		return new ShadowMediaPlayer.MediaInfo(0, 0);
	}

	/** Lets the main looper run for the given time, in step with the service's real-time ticks. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Launches the manifest's launcher activity and returns it once created. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** The activity started last, on top until it finishes. */
	static ActivityController<? extends Activity> top;

	/**
	 * Creates, starts and resumes the activity an intent names, as the system would; a singleTop
	 * activity already on top gets the intent instead.
	 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && top != null && c.isInstance(top.get()) && !top.get().isFinishing()) {
				return top.newIntent(intent).get();
			}
			top = Robolectric.buildActivity(c, intent).setup();
			if (top.get() instanceof Player) players.add((Player) top.get());
			return top.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the app asks for another activity and starts it; null if none comes. */
	public static Activity next(long ms) {
		for (long t = 0; t < ms; t += 100) {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null) return start(i);
			run(100);
		}
		return null;
	}

	/** What the screen shows: the activity, then the text and state of each visible view. */
	public static String screen(Activity a) {
		StringBuilder out = new StringBuilder(a.getClass().getSimpleName()).append('\n');
		describe(a.getWindow().getDecorView(), out, "  ");
		return out.toString();
	}

	private static void describe(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String what = null;
		if (v instanceof CompoundButton) what = ((TextView) v).getText() + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0) what = "\"" + ((TextView) v).getText() + "\"";
		else if (v instanceof ProgressBar) what = ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
		else if (v instanceof ImageView && v.getContentDescription() != null) {
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			what = "[" + v.getContentDescription() + "] " + (res > 0 ? v.getResources().getResourceEntryName(res) : "");
		}
		if (what != null) out.append(indent).append(id.isEmpty() ? v.getClass().getSimpleName() : id).append(": ").append(what).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out, indent);
		}
	}
}
