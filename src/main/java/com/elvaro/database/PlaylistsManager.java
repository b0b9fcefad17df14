/*
 * Finds playlist database files in the music folder and chooses file names for new ones. The
 * folder comes from the filePicker preference, or MixPlayerFold under external storage when that
 * preference is unset. LookForPlaylists fills TabPlaylists with the matching names in sorted
 * order, and UnUsedPlaylisteName reads the two-digit prefixes from that list. Each NewPlaylist
 * opens a PlaylistBDD on a file and writes the playlist's display name into it.
 */
package com.elvaro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class PlaylistsManager {
	/**
	 * LookForPlaylists appends to this list without clearing it first.
	 */
	public  ArrayList<String> TabPlaylists = new ArrayList<String>();
	File root = Environment.getExternalStorageDirectory();
    public File home = new File(root +"/MixPlayerFold");
    public PlaylistsManager(Context c){

    	SharedPreferences app_preferences =	PreferenceManager.getDefaultSharedPreferences(c);
    	String filePickerV = app_preferences.getString("filePicker", null);	
    	if (filePickerV==null){
    		filePickerV=root.getPath()+"/MixPlayerFold/";
    	}
    	home = new File(filePickerV);
    }

    public void NewPlaylist(Context context,String Name){
		PlaylistBDD playlisBdd;
		// The id comes from TabPlaylists, so LookForPlaylists should run first. Otherwise ids
		// already in use are not seen.
		playlisBdd = new PlaylistBDD(context,UnUsedPlaylisteName());
		playlisBdd.open();
		playlisBdd.insertPlaylistName(Name);

    }
    
    public void NewPlaylist(Context context,String Name,String Filename){
		PlaylistBDD playlisBdd;
		playlisBdd = new PlaylistBDD(context,Filename);
		playlisBdd.open();
		playlisBdd.vidage();
		playlisBdd.insertPlaylistName(Name);

    }

	public void LookForPlaylists(){
        File[] listFile;
        listFile = home.listFiles();
        // listFile is null when the folder is missing or can't be read, so nothing is added.
        if (listFile != null){
        // Only names ending in _PLST.db are counted and collected.
        int directories= home.listFiles(new FileExtensionFilter()).length;
        if (directories>0){
        File[] plist = home.listFiles(new FileExtensionFilter());
		Arrays.sort(plist);
        for(File f : plist) {
			TabPlaylists.add(f.getName());
	        }
        }
        }
    }

	class FileExtensionFilter implements FilenameFilter {
	    @Override
	    public boolean accept(File dir, String name) {
	        return (name.endsWith("_PLST.db"));
	    }
		
	}
	
    // Playlist file names start with a two-digit id; returns the next id after the highest one in use.
    public int UnUsedPlaylisteName(){
    	// Starting at 9 makes the first id 10, which keeps every id at two digits; names starting
    	// 12 and 15 give 16. A name whose first two characters aren't digits makes parseInt throw
    	// NumberFormatException.
    	int id=9;
    	for(int i=0;i<TabPlaylists.size();i++){
    		int idtemp=Integer.parseInt(TabPlaylists.get(i).substring(0, 2));
    		if (idtemp>=id){
    			id=idtemp;
    		}
    		
    	}
    	
		return id+1;
    }
}
