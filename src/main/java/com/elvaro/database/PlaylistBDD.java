/*
 * Wraps one playlist's SQLite file, named like 3_PLST.db and kept in the folder from the
 * filePicker preference, or MixPlayerFold on external storage. Row _id 1 of table_playlist is a
 * header holding songID -1 and the playlist name in songPath. Songs follow from _id 2, which is
 * why the index-based lookups add 2 and sizePlaylist subtracts 1. open must come before any query
 * and close ends the session; bdd is null until the first open. Maintenance runs
 * EffaceFichiersIntrouvables to drop rows whose file vanished, then renumeroter to close the gaps
 * in _id.
 */
package com.elvaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class PlaylistBDD 
{

	public static final int VERSION_BDD = 1;

	public static final String TABLE_PLAYLIST = "table_playlist";
								
	public static final String COL_ID = "_id";
	public static final String COL_SONGID = "songID";
	public static final String COL_SONGPATH = "songPath";
	public static final String COL_TITRE = "Titre";
	public static final String COL_ARTISTE = "Artiste";
	public static final String COL_ALBUM = "Album";
	public static final String COL_GENRE = "Genre";
	
	public static final String COL_DEEZER = "Deezer";
	
	/**
	 * These are the column positions used by cursorToSong, cursorToSong2 and SongID. fetchAllSongs
	 * and fetchSongsByName return songPath at 1 and songID at 2, so these indexes do not fit their
	 * cursors.
	 */
	public static final int NUM_COL_ID = 0;
	public static final int NUM_COL_SONGID = 1;
	public static final int NUM_COL_SONGPATH = 2;
	public static final int NUM_COL_ARTISTE = 3;
	public static final int NUM_COL_ALBUM = 4;
	public static final int NUM_COL_GENRE = 5;
	
	private static final int NUM_COL_TITRE = 6;
	private static final int NUM_COL_DEEZER = 7;

	private SQLiteDatabase  bdd;

	private PlaylistBaseSQLite playlistBaseSQLite; 

	static File root = Environment.getExternalStorageDirectory();
	public	File home = new File(root.getAbsolutePath());
	
	/**
	 * Bare file name of the database, such as 3_PLST.db, without the folder.
	 */
	public String file;
	int compteur;
	
	//Class permitant la gestion des bases de données des playlists de l'application
	Context act;
	
	//Création ou ouverture de la base si elle existe deja
	public PlaylistBDD(Context context, int playlistNumber)
	{
		//pour l'emplacement de la base de données 
		String filePickerV = PreferenceManager.getDefaultSharedPreferences(context).getString("filePicker", null);
		// A stored preference path is used as given; without one the default folder is used, and
		// playlist number 3 then opens 3_PLST.db there.
		if(filePickerV == null)
		{
			filePickerV = root.getPath() + "/MixPlayerFold/";
		}
		
		home = new File(filePickerV);
		
		playlistBaseSQLite = new PlaylistBaseSQLite(context, home.getAbsolutePath() + '/' + playlistNumber + "_PLST.db", null, VERSION_BDD);
		file = playlistNumber + "_PLST.db";
		act = context;
	}
	
	//Création ou ouverture de la base si elle existe deja
	public PlaylistBDD(Context context, String fichier )
	{
		
		//pour l'emplacement de la base de données 
		String filePickerV = PreferenceManager.getDefaultSharedPreferences(context).getString("filePicker", null);
		// Same folder rule as the numbered constructor, but fichier is the full file name, such as
		// 3_PLST.db.
		if(filePickerV == null)
		{
			filePickerV = root.getPath() + "/MixPlayerFold/";
		}
		
		home = new File(filePickerV);
		
		Log.i("PlaylistBDD","open de la base2 :" + home.getAbsolutePath() + '/' + fichier );
		playlistBaseSQLite = new PlaylistBaseSQLite(context, home.getAbsolutePath() + '/' + fichier , null, VERSION_BDD);
		file = fichier;
		act = context;
	}

	/**
	 * Empties the table, header row included, and clears the counters SQLite keeps in
	 * sqlite_sequence so autoincrement ids start over. insertPlaylistName is needed afterwards to
	 * restore the header.
	 */
	public void vidage()
	{
		bdd.delete(TABLE_PLAYLIST, null, null);
		bdd.delete("sqlite_sequence", null, null);
	}
	
	public void open() {
		bdd = playlistBaseSQLite.getWritableDatabase();
	}
	
		public void close() {
			bdd.close();
		}
	 
		public SQLiteDatabase getBDD() {
			return bdd;
		}

		//Insertion d'un nom de playlist dans la premiere ligne
		public long insertPlaylistName(String Name)
		{
			// songID -1 marks the header row; the "songID not like '%-1%'" filters in
			// fetchAllSongs depend on it. insert returns the new row id, or -1 on failure.
			ContentValues values = new ContentValues();

			values.put(COL_SONGID, "-1");
			values.put(COL_SONGPATH, Name);
			values.put(COL_TITRE, "");
			values.put(COL_ARTISTE, "");
			values.put(COL_ALBUM, "");
			values.put(COL_GENRE, "");

			return bdd.insert(TABLE_PLAYLIST, null, values);
		}
		
		public int updatePlaylistName(String Name)
		{
			ContentValues values = new ContentValues();

			values.put(COL_SONGID, "-1");
			values.put(COL_SONGPATH, Name);
			values.put(COL_TITRE, "");
			values.put(COL_ARTISTE, "");
			values.put(COL_ALBUM, "");
			values.put(COL_GENRE, "");

			// Rewrites the row with _id 1 and returns the number of rows changed, which is 0 when
			// the header is missing.
			return bdd.update(TABLE_PLAYLIST, values, COL_ID + "=" + 1, null);
		}
		
		/**
		 * COL_DEEZER is taken from song.isDeezer() here, as in the two-argument overload. Song_ID
		 * goes into songID, not _id.
		 */
		public long insertSong(Song song, int Song_ID, boolean dez)
		{
			ContentValues values = new ContentValues();

			values.put(COL_SONGID, Song_ID);
			values.put(COL_SONGPATH, song.getPath());
			values.put(COL_TITRE, song.getTitre());
			values.put(COL_ARTISTE, song.getArtiste());
			values.put(COL_ALBUM, song.getAlbum());
			values.put(COL_GENRE, song.getGenre());
			values.put(COL_DEEZER, song.isDeezer());

			return bdd.insert(TABLE_PLAYLIST, null, values);
		}

		public long insertSong(Song song, int Song_ID)
		{
			ContentValues values = new ContentValues();

			values.put(COL_SONGID, Song_ID);
			values.put(COL_SONGPATH, song.getPath());
			values.put(COL_TITRE, song.getTitre());
			values.put(COL_ARTISTE, song.getArtiste());
			values.put(COL_ALBUM, song.getAlbum());
			values.put(COL_GENRE, song.getGenre());
			values.put(COL_DEEZER, song.isDeezer());

			return bdd.insert(TABLE_PLAYLIST, null, values);
		}

		//Selection du nom de playlist
		public String getName()
		{
			// The name comes from the first row returned, column 2 (songPath). An empty table
			// leaves the cursor unpositioned, and getString then throws.
			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID, COL_SONGID, COL_SONGPATH}, null, null, null, null, null);
			
			if (c != null)
			{
			    c.moveToFirst(); 
			}
			String name = c.getString(NUM_COL_SONGPATH);
			c.close();
			return name;
		}
		
		public Song getSongNumber(int Number)
		{
			// Number is 0-based over songs. _id 1 is the header, so song 0 is at _id 2 and song 5
			// at _id 7.
			int realNumber = Number + 2; 
			
			Song song;
			

			// LIKE with no wildcards matches the text exactly, so this acts as _id equality.
			// cursorToSong2 returns null when nothing matches.
			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER}, COL_ID + " LIKE " + "\"" + realNumber + "\"", null, null, null, null);
			try
			{
			    song = cursorToSong2(c);
			}
			finally
			{
			    c.close();
			}

			return song;
		}
		
		public Song getSongBySongID(int SongID)
		{
			Song song;

			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER}, COL_SONGID + " LIKE " + "\"" + SongID + "\"", null, null, null, null);
			try
			{
			    song = cursorToSong2(c);
			}
			finally
			{
			    c.close();
			}

			return song;
		}
		
		public void EffaceFichiersIntrouvables()
		{
			int i;
			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER}, null, null, null, null, null);
			if(c == null || c.isClosed())
			{
				return;
			}
			try
			{
				int T = c.getCount();
				// Starts at position 1 to skip the header row at position 0. Rows with COL_DEEZER
				// set are not checked against the file system.
				for(i=1; i < T; i++)
				{
					c.moveToPosition(i);
				    Song songTYpe2 = cursorToSong(c);
				    if(!songTYpe2.isDeezer())
					{
				    	File fichier = new File(songTYpe2.getPath());
						if(fichier.exists() == false)
						{
							Log.i("SongsSynchronizer", "synchro delet" + songTYpe2.getPath());
							// Deleting leaves a gap in _id: removing 4 from 2,3,4,5 leaves 2,3,5,
							// which renumeroter closes.
							removeSongWithID(songTYpe2.getId());							
						}	
				    }
				}
			}
			finally
			{
				c.close();
			}
		}
		
		public void renumeroter()
		{
			int i;
			String[] columns = {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER};
			Cursor c = bdd.query(TABLE_PLAYLIST, columns, null, null, null, null, null);
			int T = c.getCount();
			
			// Position i should hold _id i+1. With ids 1,2,4,5, id 4 at position 2 becomes 3, then
			// id 5 at position 3 becomes 4. Moving up the list, each new id is lower than the old
			// one and already freed, provided rows come back in ascending _id order.
			for(i=1; i < T; i++)
			{
				try
				{
					c.moveToPosition(i);
				    Song songTYpe2 = cursorToSong(c);
						
						if((i + 1) != (songTYpe2.getId()))
						{
							Log.i("SongsSynchronizer", "synchro SONGid:" + songTYpe2.getId() +" i:" + (i+1) + " songTitr:" + songTYpe2.getTitre());
							//+1 => renumerothetage a partir de 1 et non de 0
							updateSongbySONGID(songTYpe2, i+1, songTYpe2.getId());
						}	
				}
				catch(Throwable e)
				{
					// Closes the cursor before rethrowing, since the close after the loop is not
					// reached.
					c.close();
					throw e;
				}
		    	
			}
			c.close();	
		}

		/**
		 * Finds the row whose _id equals songID, moves it to newid and rewrites its fields;
		 * COL_SONGID itself is not changed. Deezer is stored as 0 or 1.
		 */
		public int updateSongbySONGID(Song song,int newid, int songID) 
		{
			ContentValues values = new ContentValues();
			values.put(COL_ID, newid);
			values.put(COL_TITRE, song.getTitre());
			values.put(COL_ARTISTE, song.getArtiste());
			values.put(COL_SONGPATH, song.getPath());
			values.put(COL_ALBUM, song.getAlbum());
			values.put(COL_GENRE, song.getGenre());
			if(song.isDeezer() == false)
			{
				values.put(COL_DEEZER, 0);
			}
			else
			{
				values.put(COL_DEEZER, 1);
			}
			return bdd.update(TABLE_PLAYLIST, values, COL_ID + " LIKE " + "\"" + songID + "\"", null);
		}

		
		public int removeSongWithID(int id)
		{
			//Suppression d'une chanson de la bdd grace a son ID
			return bdd.delete(TABLE_PLAYLIST, COL_ID + " = " +id, null);
		}
		
		public int removeSongWithSongID(int id)
		{
			//Suppression d'une chanson de la bdd grace a son songID
			return bdd.delete(TABLE_PLAYLIST, COL_SONGID + " = " +id, null);
		}
		
		/**
		 * Same 0-based mapping as getSongNumber, but returns the songID column. With no matching
		 * row, moveToFirst fails and getInt throws.
		 */
		public int SongID(int Number)
		{
			int realNumber = Number + 2; 
			int result;

			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH}, COL_ID + " LIKE " + "\"" + realNumber + "\"", null, null, null, null);
			try
			{
			    c.moveToFirst();
			    result = c.getInt(NUM_COL_SONGID);
			}
			finally
			{
			    c.close();
			}
			return result;
		}
		
		//Cette methode permet de convertir un cursor en une chanson
		private Song cursorToSong(Cursor c)
		{
		    //Si aucun element n'a ete retourne dans la requete, on renvoie null
		    if (c.getCount() == 0)
		        return null;
		 
		    //On cree une chanson
		    Song song = new Song(act);

		    // Reads the row the caller has positioned; the cursor is neither moved nor closed.
		    // Indexes follow the column order _id, songID, songPath, Artiste, Album, Genre, Titre,
		    // Deezer.
		    song.setId(c.getInt(NUM_COL_ID));
		    song.setPath(c.getString(NUM_COL_SONGPATH));
		    song.setArtiste(c.getString(NUM_COL_ARTISTE));
		    song.setAlbum(c.getString(NUM_COL_ALBUM));
		    song.setGenre(c.getString(NUM_COL_GENRE));
		    song.setTitre(c.getString(NUM_COL_TITRE));
			// Any nonzero value counts as true, which matches the 0 or 1 written by
			// updateSongbySONGID.
			if(c.getInt(NUM_COL_DEEZER) == 0)
			{
				song.setDeezer(false);
			}
			else
			{
				song.setDeezer(true);
			}
		 
		    //On retourne la chanson
		    return song;
		}
		
		/**
		 * Reads the first row only and closes the cursor itself. The empty case returns before the
		 * try, so the close is left to the caller's finally.
		 */
		private Song cursorToSong2(Cursor c)
		{
			//Si aucun element n'a ete retourne dans la requete, on renvoie null
		    if (c.getCount() == 0)
		        return null;
		 	//Sinon on se place sur le premier element
		    try
			{
			    c.moveToFirst();
			    //On cree une chanson
			    Song song = new Song(act);
	
			    song.setId(c.getInt(NUM_COL_ID));
			    song.setPath(c.getString(NUM_COL_SONGPATH));
			    song.setArtiste(c.getString(NUM_COL_ARTISTE));
			    song.setAlbum(c.getString(NUM_COL_ALBUM));
			    song.setTitre(c.getString(NUM_COL_TITRE));
				if(c.getInt(NUM_COL_DEEZER) == 0)
				{
					song.setDeezer(false);
				}
				else
				{
					song.setDeezer(true);
				}
			   
			    //On retourne la chanson
			    return song;
			}
			finally
			{
			    c.close();
			}
		}


		
		public Cursor AllSongs()
		{
			// Includes the header row and has no Deezer column. The cursor comes back already on
			// its first row, and the caller must close it.
			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE}, null, null, null, null, null);
			
			if (c != null)
			{
			    c.moveToFirst(); 
			}
			
			return c;
		}
		
		public Cursor fetchAllSongs() 
	     {
	    	 // Excludes the header through its songID of -1. _id is returned as the first column,
	    	 // as cursor adapters need, and songPath comes before songID here.
	    	 Cursor mCursor = bdd.query(TABLE_PLAYLIST, new String[] {
	                 COL_ID, COL_SONGPATH, COL_SONGID, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER 
	                 }, "songID not like '%-1%'", null, null, null, null);
	         if (mCursor != null) {
	             mCursor.moveToFirst();
	         }
	         return mCursor;
	     }
		
		public Cursor fetchAllSongs(int limit) 
	     {
	    	 // Same as fetchAllSongs with a LIMIT clause; limit 10 becomes "10".
	    	 Cursor mCursor = bdd.query(TABLE_PLAYLIST, new String[] {
	                 COL_ID, COL_SONGPATH, COL_SONGID, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE, COL_DEEZER 
	                 }, "songID not like '%-1%'", null, null, null, null, limit + "");
	         if (mCursor != null) {
	             mCursor.moveToFirst();
	         }
	         return mCursor;
	     }
		
		public int sizePlaylist()
		{
			Cursor c = bdd.query(TABLE_PLAYLIST, new String[] {COL_ID,COL_SONGID, COL_SONGPATH, COL_ARTISTE, COL_ALBUM, COL_GENRE, COL_TITRE}, null, null, null, null, null);
			
			// One is subtracted for the header row, so a table with no rows gives -1.
			int size = c.getCount()-1;
			c.close();
			return size;
		}
		
		public Cursor fetchSongsByName(String inputText) throws SQLException 
	    {
	    	Cursor mCursor = null;
	
	        // Null or empty text returns every song except the header.
	        if (inputText == null  ||  inputText.length () == 0)  
	        {
	        	mCursor = bdd.query(TABLE_PLAYLIST, new String[] {
	                        COL_ID,
	                        COL_SONGPATH,
	                        COL_SONGID,
	                        COL_ARTISTE,
	                        COL_ALBUM,
	                        COL_GENRE,
	                        COL_TITRE
	                        }, "songID not like '%-1%'", null, null, null, null);
	             
	        }
	        else 
	        {
	        	// The text is bound as an argument inside %...%, so quotes need no escaping, but %
	        	// and _ still act as wildcards. The header cannot match because its title is
	        	// empty.
	        	mCursor = bdd.query(true, TABLE_PLAYLIST, new String[] {
	                        COL_ID, 
	                        COL_SONGPATH,
	                        COL_SONGID, 
	                        COL_ARTISTE,
	                        COL_ALBUM,
	                        COL_GENRE,
	                        COL_TITRE
	                        }, COL_TITRE + " like ?", new String[] {"%" + inputText + "%"},
	                        null, null, null, null);
	        }
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;
	    }
}
