/*
 * Defines and creates the table that holds one playlist's songs, through Android's
 * SQLiteOpenHelper, which runs onCreate the first time the file is opened and onUpgrade when the
 * version passed in is higher than the stored one. Each instance works on the database file given
 * as name. Rows carry an AUTOINCREMENT _id, the song's id and path, its tag fields and a DEEZER
 * flag.
 */
package com.elvaro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistBaseSQLite extends SQLiteOpenHelper {
 
   private static final String TABLE_PLAYLIST = "table_playlist";
 
   private static final String COL_ID = "_id";
   private static final String COL_SONGID = "songID";
   private static final String COL_SONGPATH = "songPath";
   public static final String COL_DEEZER = "DEEZER";
   public static final String COL_ARTISTE = "Artiste";
   public static final String COL_ALBUM = "Album";
   public static final String COL_GENRE = "Genre";
   public static final String COL_TITRE = "Titre";

   private String name;
   SQLiteDatabase database;
 
   public static final String CREATE_BDD = "CREATE TABLE " + TABLE_PLAYLIST + " ("
 	      + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
 	       + COL_SONGID + " INTEGER, "
 	      + COL_SONGPATH + " TEXT NOT NULL, "
 	      + COL_ARTISTE + " TEXT NOT NULL, "
 	      + COL_ALBUM + " TEXT NOT NULL , "
 	      + COL_GENRE + " TEXT NOT NULL, "
 	      + COL_TITRE + " TEXT NOT NULL , "
 	      + COL_DEEZER + " BOOLEAN );";
   public PlaylistBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
      this.name=name;
   }
 
   @Override
   public void onCreate(SQLiteDatabase db) {
      database=db;
      db.execSQL(CREATE_BDD);
   }
   
   /**
    * Deletes the AUTOINCREMENT counter row for the playlist table, so SQLite derives the next _id
    * from the rows still present; once the table is empty, numbering starts again at 1.
    */
   public void DeleteSequence() {
	   getWritableDatabase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"+TABLE_PLAYLIST+"'");
   }
 
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	   // Any version change discards all stored rows, because the table is dropped and rebuilt
	   // empty.
	   db.execSQL("DROP TABLE " + TABLE_PLAYLIST + ";");
		onCreate(db);
   }
 
}
