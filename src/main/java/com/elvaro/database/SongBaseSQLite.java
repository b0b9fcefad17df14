/*
 * Creates the songs table in the database file named by the caller and rebuilds it on version
 * change, through SQLiteOpenHelper's onCreate and onUpgrade callbacks. _id is a plain INTEGER
 * PRIMARY KEY without AUTOINCREMENT, so SongsBDD sets ids itself on insert and can rewrite them
 * when renumbering.
 */
package com.elvaro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SongBaseSQLite  extends SQLiteOpenHelper {
	 
	   private static final String TABLE_SONGS = "table_songs";
	 
	   private static final String COL_ID = "_id";
	   private static final String COL_PATH = "Path";
	   private static final String COL_NBPLAYED = "Nbplayed";
	   private static final String COL_ARTISTE = "Artiste";
	   private static final String COL_ALBUM = "Album";
	   private static final String COL_GENRE = "Genre";
	   private static final String COL_TITRE = "Titre";

	   private String name;
	   SQLiteDatabase database;
	 
	   public static final String CREATE_BDD = "CREATE TABLE " + TABLE_SONGS + " ("
	           + COL_ID + " INTEGER PRIMARY KEY , "
	           + COL_PATH + " TEXT NOT NULL, "
	           + COL_NBPLAYED + " INTEGER, "
	           + COL_ARTISTE + " TEXT NOT NULL, "
	           + COL_ALBUM + " TEXT NOT NULL, "
	           + COL_GENRE + " TEXT NOT NULL, "
	           + COL_TITRE + " TEXT NOT NULL );";

	   public SongBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	      super(context, name, factory, version);
	      this.name=name;
	   }
	 
	   @Override
	   public void onCreate(SQLiteDatabase db) {
		  database=db;
	      db.execSQL(CREATE_BDD);
	   }
	 
	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		   // Every stored song and play count is lost on upgrade; the table comes back empty.
		   db.execSQL("DROP TABLE " + TABLE_SONGS + ";");
			onCreate(db);
	   }
	}
