/*
 * Deletes one audio file, then rebuilds the song and playlist databases behind a cancelable
 * progress dialog. onPreExecute deletes the file and stores the outcome in delet, which
 * doInBackground and onPostExecute both read. If the delete failed, the background step does
 * nothing and only an error toast follows. Otherwise SongsBDD is purged of missing files,
 * renumbered and topped up from MediaStore, then every playlist database found by PlaylistsManager
 * is purged and renumbered. Finally the caller's adapter filter is re-run against the rebuilt song
 * table.
 */
package com.elvaro.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.helpers.Utilities;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

//Supprime une piste du stockage puis resynchronise la bdd des chansons et celles des playlists
public class DeleteSongWithDialog extends AsyncTask<Void, Integer, Void> {
	
	File root = Environment.getExternalStorageDirectory();
	File home = new File(root + "/");
	private ProgressDialog progressDialog;
	/**
	 * Limits the MediaStore query to rows flagged as music, which leaves out ringtones, alarms and
	 * other non-music audio.
	 */
	String selection = android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0";
	private final List<String> songs = new ArrayList<String>();
	String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION };
    private Cursor audioCursor;
    SongsBDD songBdd;
    int compteur;
    File f;
    /**
     * Result of File.delete in onPreExecute. It is false for a missing file or a failed delete,
     * and then nothing is resynchronised.
     */
    boolean delet;
    private Context context;
    private CustomSimpleCursorAdapter dataAdapter;
    
    //Constructeur particulier qui permet d'avoir acces au dataAdaptater de la liste affichée à l'utilisateur
    public DeleteSongWithDialog(Context context, File f_, CustomSimpleCursorAdapter dataAdapter) {
		f = f_;
		this.context = context;
		this.dataAdapter = dataAdapter;
		
		progressDialog = new MyCustomProgressDialog(context);
		
		// Cancelling the dialog cancels the task through OnCancelHandler.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelHandler());
	}

	/**
	 * Adds each MediaStore music file of at least 2 MB that songBdd has no row for. songBdd must
	 * already be open, as doInBackground arranges. Column 3 of the projection is DATA, the file
	 * path.
	 */
	public void walkdir2(){
		audioCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (audioCursor.moveToNext()) 
        {	
        	File file = new File(audioCursor.getString(3));
        	Song song2 = songBdd.getSongWithPath(file.getPath()); 
        	// Integer division truncates before the double conversion. 2,000,000 bytes gives 1953,
        	// then 1, so the file is skipped; 2,500,000 gives 2441, then 2, and is kept.
        	double size = file.length() / 1024 / 1024; // in megabytes
        	if(song2 == null)
        	{
		    	if(size < 2)
		    	{
		    	}
		    	else
		    	{ 
			    	compteur = compteur + 1;	    	
			    	Song song = Utilities.getSongInfo(file.getPath(), context);
					// The new row gets id size()+1, so 40 stored songs give id 41.
					Song song_addBdd = new Song(songBdd.size() + 1 , file.getPath(), 0, song.getArtiste(), song.getAlbum(), song.getGenre(), song.getTitre(), context);
					songBdd.insertSong(song_addBdd);
		    	}
        	}
        }
        audioCursor.close();
    }
 
	/**
	 * Runs on the UI thread before doInBackground, so the file is already gone even if the task is
	 * cancelled afterwards.
	 */
	@Override
    protected void onPreExecute() {
		//la piste a supp est effacée de la memoire
		delet = f.delete();
		progressDialog.setMessage("Chargement...");
		progressDialog.show();
	}
    
    @Override
    protected Void doInBackground(Void... params) {
    	if(delet == true)
		{    	
			Log.i("SongsSynchronizer", "DEBUT SYNCHRO");
		    songBdd = new SongsBDD(this.context);
			songBdd.open();
			Log.i("SongsSynchronizer", "DEBUT EffaceFichiersIntrouvables SONGBB");
			// Order matters: missing entries are purged first, renumbering then closes the gaps,
			// and only then does walkdir2 append ids after the renumbered rows.
			songBdd.EffaceFichiersIntrouvables();
			Log.i("SongsSynchronizer", "DEBUT renumeroter SONGBB");
			songBdd.renumeroter();
			compteur = 0;
			Log.i("SongsSynchronizer", "DEBUT walkdir SONGBB");
			walkdir2();
			songBdd.close();
			//Synchronisation des playlists
			PlaylistsManager PM = new PlaylistsManager(this.context);
			PM.LookForPlaylists();
			// Each playlist is its own database file, opened and closed in turn with the same
			// purge-then-renumber order.
			for(int i = 0; i < PM.TabPlaylists.size(); i++)
			{
				Log.i("SongsSynchronizer", "synchro PLAYLISTS " + PM.TabPlaylists.get(i));
		    	PlaylistBDD playlisBdd = new PlaylistBDD(this.context, PM.TabPlaylists.get(i));
		    	playlisBdd.open();
		    	playlisBdd.EffaceFichiersIntrouvables();
		    	playlisBdd.renumeroter();
		    	playlisBdd.close();
		    	
			}
			return null;
		}
    	else
    	{
    		return null;
    	}
        
    }
 
    @Override
    protected void onPostExecute(final Void result) {
    	try
		{
		// dismiss can throw IllegalArgumentException when the dialog's window is no longer
		// attached, for example after the activity was destroyed; that case is ignored.
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		}
		catch(IllegalArgumentException e)
		{
			
		}
    	//si la piste a supp a ete correctement supprimée
    	if(delet == true)
		{
    		// Filtering with an empty string re-queries through the adapter's current provider. A
    		// new provider reading the rebuilt song table then replaces it for later live
    		// filtering.
    		Toast.makeText(this.context.getApplicationContext(), "Piste supprimée", Toast.LENGTH_LONG).show();
    		//lance le filterQueryProvider
	        dataAdapter.getFilter().filter("");
			//je recréé le filterQueryProvider pour le liveFilter
			dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
		        // Ignores the typed text and returns every song; songBdd was closed in doInBackground.
		        public Cursor runQuery(CharSequence name) {
		        	songBdd.open();
		        	Cursor mCursor = songBdd.fetchAllSongs();
		        	return mCursor;
		        }
			});
		}	
		else
		{
			Toast.makeText(this.context.getApplicationContext(), "Erreur de suppression !", Toast.LENGTH_LONG).show();
		}
    }
 
    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute once the task is cancelled, so no toast is shown and the
        // adapter is not refreshed.
        try
		{
        	if (progressDialog.isShowing())
		    {
		            progressDialog.dismiss();
		    }
		}
		catch(IllegalArgumentException e)
		{

		}
        super.onCancelled();
    }
    
	/**
	 * Accepts a name only when its extension is all lowercase or all uppercase, so "song.Mp3" is
	 * rejected.
	 */
	class FileExtensionFilter implements FilenameFilter 
	{

		@Override
		public boolean accept(File dir, String name) 
		{
			return (name.endsWith(".mp3") || name.endsWith(".MP3") 
					|| name.endsWith(".3gp") || name.endsWith(".3GP") 
					|| name.endsWith(".m4a") || name.endsWith(".M4A")
					|| name.endsWith(".aac") || name.endsWith(".AAC")
					|| name.endsWith(".flac") || name.endsWith(".FLAC")
					|| name.endsWith(".ogg") || name.endsWith(".OGG")
					|| name.endsWith(".wav") || name.endsWith(".WAV") 
					|| name.endsWith(".wma") || name.endsWith(".WMA"));
		}

	};
	
	//si on clic sur le bouton annuler
	private class OnCancelHandler implements DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}
    
}
