/*
 * Wraps the songs table in songs.db for reads, writes and search; the file sits in the filePicker
 * folder or in MixPlayerFold under external storage. open must run before any method that uses
 * bdd, which is null until then, while getSongs and getSong get a readable database from the
 * helper themselves. Rows become Song objects through cursorToSong for single lookups and
 * cursorToSongMULTI inside loops, both reading by the NUM_COL_* positions. Methods that return a
 * Cursor leave closing it to the caller.
 */
package com.elvaro.database;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvaro.mixplayer14.R;

import java.io.File;
import java.util.HashMap;

public class SongsBDD {
	public static final int VERSION_BDD = 1;
	public static final String TABLE_SONGS = "table_songs";
	public static final String COL_ID = "_id";
	/**
	 * These positions hold only while a query lists columns as _id, Path, Nbplayed, Artiste,
	 * Album, Genre, Titre, which matches every projection here and the table's own order used by
	 * SELECT *.
	 */
	public static final int NUM_COL_ID = 0;
	public static final String COL_Path = "Path";
	public static final int NUM_COL_Path = 1;
	public static final String COL_NBPLAYED = "Nbplayed";
	public static final int NUM_COL_NBPLAYED = 2;
	public static final String COL_ARTISTE = "Artiste";
	public static final int NUM_COL_ARTISTE = 3;
	public static final String COL_ALBUM = "Album";
	public static final int NUM_COL_ALBUM = 4;
	public static final String COL_GENRE = "Genre";
	public static final int NUM_COL_GENRE = 5;
	public static final String COL_TITRE = "Titre";
	private static final int NUM_COL_TITRE = 6;

	private SQLiteDatabase bdd = null;

	private SongBaseSQLite songBaseSQLite;

	/**
	 * Projection map for getSongs: the requested _ID and intent-data-id columns are rewritten to
	 * aliases of _id, giving search suggestions the column names they need.
	 */
	private HashMap<String, String> mAliasMap;

	Context act;


	static File root = Environment.getExternalStorageDirectory();
	File home = new File(root.getAbsolutePath());

	private SharedPreferences app_preferences;
	int compteur;


	public SongsBDD(Context context) {

		app_preferences =PreferenceManager.getDefaultSharedPreferences(context);
		String filePickerV = app_preferences.getString("filePicker", null);	
		if (filePickerV==null){
			filePickerV=root.getPath()+"/MixPlayerFold/";
		}
		home = new File(filePickerV);
		act = context;
		// Only names the file; nothing is opened or created until open or getReadableDatabase
		// runs.
		songBaseSQLite = new SongBaseSQLite(context, home.getAbsolutePath()
				+ "/songs.db", null, VERSION_BDD);
		mAliasMap = new HashMap<String, String>();
		mAliasMap.put("_ID", "_id" + " as " + "_id");
		mAliasMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "_id"
				+ " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		act = context;
	}

	public void vidage() {
		// Deletes every row but keeps the table.
		bdd.delete(TABLE_SONGS, null, null);
	}

	public void open() {
		Log.i("SongsBDD", "open de la base :" + home.getAbsolutePath()
				+ "/songs.db");
		bdd = songBaseSQLite.getWritableDatabase();
	}

	public void close() {
		bdd.close();
	}

	public SQLiteDatabase getBDD() {
		return bdd;
	}

	public long insertSong(Song song) {

		ContentValues values = new ContentValues();
		// The caller's id becomes _id, so inserting an id already present fails, and
		// SQLiteDatabase.insert then returns -1 rather than throwing.
		values.put(COL_ID, song.getId());

		values.put(COL_Path, song.getPath());

		values.put(COL_NBPLAYED, song.getNbplayed());

		// getTitre stores the file name in place of the unknown-title placeholder for local songs.
		values.put(COL_TITRE, song.getTitre());
		values.put(COL_ARTISTE, song.getArtiste());
		values.put(COL_ALBUM, song.getAlbum());
		values.put(COL_GENRE, song.getGenre());

		return bdd.insert(TABLE_SONGS, null, values);
	}

	public int updateSong(int id, Song song) {

		ContentValues values = new ContentValues();
		values.put(COL_Path, song.getPath());
		values.put(COL_TITRE, song.getTitre());
		values.put(COL_ARTISTE, song.getArtiste());
		values.put(COL_ALBUM, song.getAlbum());
		values.put(COL_GENRE, song.getGenre());

		values.put(COL_NBPLAYED, song.getNbplayed());

		// Returns the number of rows changed, 0 when no row has this id.
		return bdd.update(TABLE_SONGS, values,
				COL_ID + " = " + id, null);

	}

	// Returns 10 when the update fails.
	public int updateSongbyPATH(Song song, int newid) {

		ContentValues values = new ContentValues();
		// Rows are matched on path with LIKE, which ignores the case of ASCII letters. A new id
		// already used by another row raises a constraint error, which the catch below turns into
		// 10.
		values.put(COL_ID, newid);
		values.put(COL_TITRE, song.getTitre());
		values.put(COL_ARTISTE, song.getArtiste());
		values.put(COL_ALBUM, song.getAlbum());
		values.put(COL_GENRE, song.getGenre());
		values.put(COL_NBPLAYED, song.getNbplayed());
		try {
			return bdd.update(TABLE_SONGS, values,
					COL_Path + " like ?", new String[] { String.valueOf(song.getPath()) });
		} catch (Exception e) {
			Log.i("SongsBDD", "updateSongbyPATH ERreur:" + newid + " "
					+ song.getPath());
			Log.i("SongsBDD", "updateSongbyPATH Exception:" + e.getMessage());
			return 10;
		}
	}

	public int removeSongWithID(int id) {

		return bdd.delete(TABLE_SONGS, COL_ID + " = " + id, null);
	}

	/**
	 * Returns null when no path matches; with several matches only the first row is used.
	 */
	public Song getSongWithPath(String path) {

		Cursor c = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				COL_Path + " LIKE ?", new String[] { String.valueOf(path) }, null, null, null);

		Song song;
		try {

			song = cursorToSong(c);
		} finally {
			c.close();
		}
		return song;

	}

	/**
	 * Returns every row whose album matches; the caller must close the cursor.
	 */
	public Cursor getSongWithAlbum(String album) {

		Cursor c = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				COL_ALBUM + " LIKE ?", new String[] { String.valueOf(album) }, null, null, null);

		return c;
	}

	public Cursor getSongWithArtist(String artist) {

		Cursor c = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				COL_ARTISTE + " LIKE ?", new String[] { String.valueOf(artist) }, null, null,
				null);

		return c;
	}

	public Song getSongNumber(int Number) {
		// Number is zero-based: 0 fetches the row with _id 1. This lines up with row order only
		// after renumeroter has run.
		Cursor c = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				COL_ID + " LIKE \"" + (Number + 1) + "\"", null, null, null,
				null);

		Song song;
		try {

			song = cursorToSong(c);
		} finally {
			c.close();
		}
		return song;
	}

	public Cursor queueAll() {
		String[] querArgs = new String[] { COL_ID, COL_Path, COL_NBPLAYED,
				COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE };
		Cursor cursor = bdd.query(TABLE_SONGS, querArgs,
		null, null, null, null, null);

		return cursor;
	}

	// Reassigns ids so they follow row order; returns 10 if an update failed, 1 otherwise.
	public int renumeroter() {
		String[] querArgs = new String[] { COL_ID, COL_Path, COL_NBPLAYED,
				COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE };
		Cursor c = bdd.query(TABLE_SONGS, querArgs, null, null, null, null, null);
		int erreur = 1;
		try {
			// Stops at the first failed update. With ids 1, 4, 7 in cursor order, the first row is
			// left alone, the second moves to 2 and the third to 3.
			while (c.moveToNext() && erreur == 1) {

				Song song = cursorToSongMULTI(c);
				if ((c.getPosition() + 1) != song.getId()) {
					Log.i("SongsBDD", (c.getPosition() + 1) + "renumeroter"
							+ song.getId() + " " + song.getPath());
					// Because updateSongbyPATH writes getTitre, a stored unknown-title placeholder
					// is replaced by the file name here.
					if (updateSongbyPATH(song, c.getPosition() + 1) == 10) {
						erreur = 10;
					}

				}

			}
		} finally {
			c.close();
		}
		return erreur;
	}
	
	/**
	 * Deletes each row whose path no longer exists on disk, by its id. The row count is read once
	 * before the loop; on any error the cursor is closed and the error is rethrown.
	 */
	public void EffaceFichiersIntrouvables() {
		String[] querArgs = new String[] { COL_ID, COL_Path, COL_NBPLAYED,
				COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE };
		Cursor c = bdd.query(TABLE_SONGS, querArgs, null, null, null, null, null);
		
		int i = 0;
		int n = c.getCount();
		if (c != null && !c.isClosed()) {
			while (i < n) {
				try {
					c.moveToPosition(i);

					Song song = cursorToSongMULTI(c);
					File f= new File(song.getPath());
					if (!f.exists())removeSongWithID(song.getId());
			
				} catch (Throwable e) {
					c.close();
					throw e;
				}
				i++;

			}
			c.close();
		}

	}

	/**
	 * Gives the same end state as vidage, but issues one delete per row, by id.
	 */
	public void ClearAll() {
		String[] querArgs = new String[] { COL_ID, COL_Path, COL_NBPLAYED,
				COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE };
		Cursor c = bdd.query(TABLE_SONGS, querArgs, null, null, null, null, null);
		
		int i = 0;
		int n = c.getCount();
		if (c != null && !c.isClosed()) {
			while (i < n) {
				try {
					c.moveToPosition(i);

					Song song = cursorToSongMULTI(c);
					removeSongWithID(song.getId());
			
				} catch (Throwable e) {
					c.close();
					throw e;
				}
				i++;

			}
			c.close();
		}

	}

	/**
	 * The pattern %% matches any non-null text and Path is NOT NULL, so this counts every row.
	 */
	public int size() {

		Cursor c = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				COL_Path + " LIKE \"%" + "%" + "\"", null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	
	/**
	 * Returns null for an empty cursor; otherwise reads only the first row and closes the cursor
	 * itself, so the callers' own close runs on a cursor that is already closed.
	 */
	private Song cursorToSong(Cursor c) {
		Song song = new Song(act);
		if (c.getCount() == 0) {
			song = null;
		} else {
			try {
				c.moveToFirst();

				song.setId(c.getInt(NUM_COL_ID));
				song.setPath(c.getString(NUM_COL_Path));
				song.setTitre(c.getString(NUM_COL_TITRE));
				song.setArtiste(c.getString(NUM_COL_ARTISTE));
				song.setAlbum(c.getString(NUM_COL_ALBUM));
				song.setGenre(c.getString(NUM_COL_GENRE));
				song.setNbplayed(c.getInt(NUM_COL_NBPLAYED));

			} finally {
				c.close();
			}
		}
		return song;

	}

	/**
	 * Reads the current row without moving or closing the cursor, so loops keep control of both.
	 */
	private Song cursorToSongMULTI(Cursor c) {
		Song song = new Song(act);

		song.setId(c.getInt(NUM_COL_ID));
		song.setPath(c.getString(NUM_COL_Path));
		song.setTitre(c.getString(NUM_COL_TITRE));
		song.setArtiste(c.getString(NUM_COL_ARTISTE));
		song.setAlbum(c.getString(NUM_COL_ALBUM));
		song.setGenre(c.getString(NUM_COL_GENRE));
		song.setNbplayed(c.getInt(NUM_COL_NBPLAYED));
		return song;

	}


	public Cursor fetchSongsByName(String inputText) throws SQLException {
		// inputText is pasted into the SQL text, so single quotes are doubled to stay inside the
		// literal: Don't becomes Don''t.
		inputText = inputText.replaceAll("'", "''");
		Cursor mCursor = null;

		// An empty term returns every song.
		if (inputText == null || inputText.length() == 0) {
			mCursor = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
					COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
					null, null, null, null, null);

		} else {
			// The term matches as a substring of path, title, artist, album or genre, and
			// distinct=true drops duplicate rows.
			mCursor = bdd.query(true, TABLE_SONGS, new String[] { COL_ID,
					COL_Path, COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE,
					COL_TITRE }, COL_Path + " like '%" + inputText + "%'" + " or "
					+ COL_TITRE + " like '%" + inputText + "%'" + " or "
					+ COL_ARTISTE + " like '%" + inputText + "%'" + " or "
					+ COL_ALBUM + " like '%" + inputText + "%'" + " or "
					+ COL_GENRE + " like '%" + inputText + "%'", null, null,
					null, null, null);
		}
		if (mCursor != null) {
			// Positions the cursor on its first row for the caller; on an empty result moveToFirst
			// just returns false.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchAllSongs() {

		Cursor mCursor = bdd.query(TABLE_SONGS, new String[] { COL_ID, COL_Path,
				COL_NBPLAYED, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE },
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor fetchAllAlbums() {

		// One row per album; SQLite fills the other columns from one row of each group, so path
		// and title belong to a single song of that album.
		Cursor mCursor = bdd.rawQuery("SELECT * FROM " + TABLE_SONGS
				+ " GROUP BY " + COL_ALBUM, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchAllArtists() {

		// Same grouping per artist: one row each, the other columns taken from one of that
		// artist's songs.
		Cursor mCursor = bdd.rawQuery("SELECT * FROM " + TABLE_SONGS
				+ " GROUP BY " + COL_ARTISTE, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Search suggestions matching title or artist, at most 15 rows.
	public Cursor getSongs(String[] selectionArgs) {
		String selection = COL_TITRE + " LIKE ? OR " + COL_ARTISTE
				+ " LIKE ?";
		if (selectionArgs != null) {
			// Wraps the term in % on both sides and uses it for both placeholders: ab becomes
			// %ab%.
			String query = '%' + selectionArgs[0] + '%';
			selectionArgs = new String[] { query, query };
		}

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setProjectionMap(mAliasMap);
		queryBuilder.setTables(TABLE_SONGS);

		Cursor c = queryBuilder.query(songBaseSQLite.getReadableDatabase(),
				new String[] { "_ID",
						COL_TITRE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
						COL_ARTISTE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2,
						SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
						R.drawable.ic_tracktblanc + " AS "
								+ SearchManager.SUGGEST_COLUMN_ICON_1, },
				selection, selectionArgs, null, null, COL_TITRE + " asc ", "15");
		return c;
	}

	/**
	 * Looks up one song by its _id passed as text and returns a cursor with at most one row, which
	 * the caller closes.
	 */
	public Cursor getSong(String id) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TABLE_SONGS);
		Cursor c = queryBuilder.query(songBaseSQLite.getReadableDatabase(),
				new String[] { COL_ID, COL_Path, COL_NBPLAYED, COL_ARTISTE,
						COL_ALBUM, COL_GENRE, COL_TITRE }, "_id = ?",
				new String[] { id }, null, null, null, "1");
		return c;
	}

}
