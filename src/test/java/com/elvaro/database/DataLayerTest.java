/*
 * Checks the song synchronizer and the playlist databases under Robolectric, using mp3 files
 * placed in shadowed external storage. mount runs before each test: it creates Music and the data
 * folder and points the filePicker preference at the data folder. clip and song build the files,
 * and sync runs one SongsSynchronizer to the end while checking its SongSynchEncours flag. The
 * tests cover which files are taken, how deleted files shrink and renumber the song table and the
 * mixlists, and a sync that fails. song is public so Host can build songs the same way.
 */
package com.elvaro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;


import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	Context ctx = RuntimeEnvironment.getApplication();
	File music;

	/** Mounts external storage with its data folder, as on a device. */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File ext = Environment.getExternalStorageDirectory();
		music = new File(ext, "Music");
		music.mkdirs();
		new File(ext, "MixPlayerFold").mkdirs();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("filePicker", ext + "/MixPlayerFold/").commit();
	}

	/** Copies the test mp3 under external storage, at its own size. */
	static File clip(File dir, String name) throws Exception {
		File f = new File(dir, name);
		try (InputStream in = DataLayerTest.class.getResourceAsStream("/silence.mp3")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	/**
	 * Copies the test mp3 under external storage with the given tags (null: no title, artist or
	 * album), grown past 2 MB by a long comment, as the sync takes only such files.
	 */
	public static File song(File dir, String name, String title, String artist) throws Exception {
		File f = clip(dir, name);
		AudioFile af = AudioFileIO.read(f);
		Tag tag = af.getTagOrCreateAndSetDefault();
		// Only a title also sets artist and album, so with a null title all three stay unset;
		// b.mp3 then gets its file name as title and the unknown-artist text.
		if (title != null) {
			tag.setField(FieldKey.TITLE, title);
			tag.setField(FieldKey.ARTIST, artist);
			tag.setField(FieldKey.ALBUM, "Album de " + artist);
		}
		// 2 << 20 is 2,097,152 characters of 'x', since new char[n] starts as all '\0'; the
		// comment alone then passes 2 MB, which clip's short.mp3 does not.
		tag.setField(FieldKey.COMMENT, new String(new char[2 << 20]).replace('\0', 'x'));
		af.commit();
		return f;
	}

	public static void sync(Context ctx) throws Exception {
		SongsSynchronizer s = new SongsSynchronizer(ctx);
		s.execute();
		// The flag is read right after execute, so it must already be 1 before the task ends; the
		// defaults of 0 here and 1 below make a missing key fail both checks.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SongSynchEncours", 0));
		s.get();
		// get waits for the background work; idling the main looper then runs what the task posted
		// there, after which the flag must be back to 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SongSynchEncours", 1));
	}

	@Test
	public void syncAddsTaggedFilesThenDropsDeletedOnesAndRenumbers() throws Exception {
		File a = song(music, "a.mp3", "Alpha", "Artiste A");
		song(music, "b.mp3", null, null);
		new File(music, "notes.txt").createNewFile();
		clip(music, "short.mp3");
		sync(ctx);
		SongsBDD bdd = new SongsBDD(ctx);
		bdd.open();
		assertEquals(2, bdd.size());
		Song alpha = bdd.getSongWithPath(a.getPath());
		assertEquals("Alpha", alpha.getTitre());
		assertEquals("Artiste A", alpha.getArtiste());
		assertEquals("Album de Artiste A", alpha.getAlbum());
		Song b = bdd.getSongWithPath(new File(music, "b.mp3").getPath());
		assertEquals("b", b.getTitre());
		assertEquals(ctx.getString(com.elvaro.mixplayer14.R.string.Song_msg_unknow_artist), b.getArtiste());
		bdd.close();

		// The two ids are 1 and 2 in either order; deleting the file whose song has id 1 leaves
		// the song with id 2, so the check below proves it was renumbered to 1.
		assertTrue(new File(music, alpha.getId() == 1 ? "a.mp3" : "b.mp3").delete());
		sync(ctx);
		bdd.open();
		assertEquals(1, bdd.size());
		assertEquals(1, bdd.getSongNumber(0).getId());
		// SongSynchEtat must read 1 after a good sync; the failure test expects 10.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SongSynchEtat", 0));
		bdd.close();
	}

	@Test
	public void mixlistKeepsExistingSongsRenumberedAfterSync() throws Exception {
		File a = song(music, "a.mp3", "Alpha", "Artiste A");
		File b = song(music, "b.mp3", "Beta", "Artiste B");
		sync(ctx);
		PlaylistsManager pm = new PlaylistsManager(ctx);
		pm.LookForPlaylists();
		pm.NewPlaylist(ctx, "Ma liste");
		// A second manager re-reads the folder after the creation; the new mixlist file must be
		// named 10_PLST.db.
		pm = new PlaylistsManager(ctx);
		pm.LookForPlaylists();
		assertEquals("10_PLST.db", pm.TabPlaylists.get(0));
		SongsBDD bdd = new SongsBDD(ctx);
		bdd.open();
		PlaylistBDD pl = new PlaylistBDD(ctx, "10_PLST.db");
		pl.open();
		Song sa = bdd.getSongWithPath(a.getPath()), sb = bdd.getSongWithPath(b.getPath());
		pl.insertSong(sa, sa.getId());
		// The genre is set on sb in memory and not in the song table, so only the playlist row
		// holds Jazz, and the check after the sync shows whether that row was kept.
		sb.setGenre("Jazz");
		pl.insertSong(sb, sb.getId());
		assertEquals(2, pl.sizePlaylist());
		pl.close();
		bdd.close();

		assertTrue(a.delete());
		sync(ctx);
		pl.open();
		assertEquals("Ma liste", pl.getName());
		assertEquals(1, pl.sizePlaylist());
		assertEquals("Beta", pl.getSongNumber(0).getTitre());
		assertEquals("Beta", pl.getSongBySongID(sb.getId()).getTitre());
		// the moved row keeps its genre
		android.database.Cursor rows = pl.fetchAllSongs();
		assertEquals("Jazz", rows.getString(rows.getColumnIndex("Genre")));
		rows.close();
		// With 10_PLST.db taken, the next free number must be 11.
		assertEquals(11, pm.UnUsedPlaylisteName());
		pl.close();
		// a helper on the existing file, whose onCreate never ran, restarts the numbering
		new PlaylistBaseSQLite(ctx, new File(Environment.getExternalStorageDirectory(), "MixPlayerFold/10_PLST.db").getPath(), null, PlaylistBDD.VERSION_BDD).DeleteSequence();
	}

	@Test
	public void failedSyncStillEndsTheSplashWaitWithTheErrorState() throws Exception {
		File notAFolder = new File(Environment.getExternalStorageDirectory(), "file");
		// A plain file stands where a folder is needed, so the data folder below it cannot exist
		// and the sync fails.
		notAFolder.createNewFile();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("filePicker", notAFolder + "/MixPlayerFold/").commit();
		SongsSynchronizer s = new SongsSynchronizer(ctx);
		s.execute();
		try {
			// get rethrows the task's failure wrapped in ExecutionException, which is expected
			// here.
			s.get();
		} catch (java.util.concurrent.ExecutionException expected) {
		}
		// Unlike sync, nothing idles the main looper before these checks.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SongSynchEncours", 1));
		assertEquals(10, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SongSynchEtat", 0));
	}
}
