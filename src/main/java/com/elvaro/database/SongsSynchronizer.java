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
 * Synchronise la bdd des chansons avec les fichiers audio du stockage externe, puis celles des
 * playlists. "SongSynchEncours" vaut 1 pendant la synchro (le splash attend), 0 à la fin, même
 * en cas d'erreur; "SongSynchEtat" reçoit le résultat de renumeroter (10 = erreur).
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

	// Ajoute à songBdd, déjà ouverte, dans l'ordre des noms, chaque fichier audio du dossier et de ses sous-dossiers qui n'y est pas encore
	public void walkdir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				walkdir(file);
			} else if (file.getName().matches(".+\\.(mp3|3gp|m4a|aac|flac|ogg|wav|wma|MP3|3GP|M4A|AAC|FLAC|OGG|WAV|WMA)")
					&& songBdd.getSongWithPath(file.getPath()) == null) {
				Song song = Utilities.getSongIonfo(file.getPath(), context);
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
			for (int i = 0; i < PM.TabPlaylits.size(); i++) {
				PlaylistBDD playlisBdd = new PlaylistBDD(context, PM.TabPlaylits.get(i));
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
