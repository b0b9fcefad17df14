package com.elvaro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvaro.helpers.Utilities;

import java.io.File;
import java.util.Arrays;

/**
 * Synchronizes the songs database with the audio files of external storage, then the playlists'.
 * "SongSynchEncours" is 1 while it runs (the splash waits) and 0 at the end, even on an error;
 * "SongSynchEtat" gets the result of renumeroter (10 = error).
 */
public class SongsSynchronizer extends AsyncTask<Void, Integer, Void> {

	File root = Environment.getExternalStorageDirectory();
	SongsBDD songBdd;
	private Context context;
	private SharedPreferences app_preferences;

	public SongsSynchronizer(Context context) {
		this.context = context;
		app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Adds to songBdd, already open, in name order, every audio file of at least 2 MB (whole
	 * megabytes, as DeleteSongWithDialog.walkdir2 counts them) of the folder and its sub-folders
	 * that has no row yet.
	 */
	public void walkdir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				walkdir(file);
			} else if (file.getName().matches(".+\\.(mp3|3gp|m4a|aac|flac|ogg|wav|wma|MP3|3GP|M4A|AAC|FLAC|OGG|WAV|WMA)")
					&& file.length() / 1024 / 1024 >= 2 && songBdd.getSongWithPath(file.getPath()) == null) {
				Song song = Utilities.getSongInfo(file.getPath(), context);
				songBdd.insertSong(new Song(songBdd.size() + 1, file.getPath(), 0, song.getArtiste(), song.getAlbum(), song.getGenre(), song.getTitre(), context));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		app_preferences.edit().putInt("SongSynchEncours", 1).commit();
	}

	@Override
	protected Void doInBackground(Void... params) {
		int etat = 10;
		try {
			Log.i("SongsSynchronizer", "DEBUT SYNCHRO");
			songBdd = new SongsBDD(context);
			songBdd.open();
			songBdd.EffaceFichiersIntrouvables();
			etat = songBdd.renumeroter();
			walkdir(root);
			songBdd.close();
			PlaylistsManager PM = new PlaylistsManager(context);
			PM.LookForPlaylists();
			for (int i = 0; i < PM.TabPlaylists.size(); i++) {
				PlaylistBDD playlisBdd = new PlaylistBDD(context, PM.TabPlaylists.get(i));
				playlisBdd.open();
				playlisBdd.EffaceFichiersIntrouvables();
				playlisBdd.renumeroter();
				playlisBdd.close();
			}
		} finally {
			app_preferences.edit().putInt("SongSynchEtat", etat).putInt("SongSynchEncours", 0).commit();
		}
		return null;
	}
}
