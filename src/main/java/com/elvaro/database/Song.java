/*
 * Holds one track's metadata in memory, either built from database values or filled with localized
 * placeholder text. The Context is kept so that the no-metadata constructor and getTitre can read
 * string resources. getTitre compares the stored title with the unknown-title placeholder to
 * decide when to show the file name instead.
 */
package com.elvaro.database;

import android.content.Context;

import com.elvaro.mixplayer14.R;

import java.io.File;

public class Song {
	private int id;
	private String path;
	private boolean deezer=false;

	private String artiste;
	private String album;
	private String genre;
	private String titre;
	private int nbplayed;
	private  Context act;

	
	public Song(int id, String path,int nbplayed, String artiste,
			String album, String genre, String titre, Context c) {
		super();
		this.id = id;
		this.path = path;
		this.titre = titre;
		this.artiste = artiste;
		this.album = album;
		this.genre = genre;
		this.nbplayed = nbplayed;
		deezer=false;
		act=c;
	}
	public Song(int id, String path,int nbplayed, String artiste,
			String album, String genre, String titre,boolean deezer, Context c) {
		super();
		this.id = id;
		this.path = path;
		this.titre = titre;
		this.artiste = artiste;
		this.album = album;
		this.genre = genre;
		this.nbplayed = nbplayed;
		this.deezer = deezer;
		act=c;
	}
	/**
	 * id and nbplayed stay 0 and deezer stays false; even the path holds placeholder text until
	 * setPath is called.
	 */
	public Song(Context c) {
		act=c;
		this.path = act.getString(R.string.Song_msg_unknow);
		this.titre = act.getString(R.string.Song_msg_unknow_title);
		this.artiste = act.getString(R.string.Song_msg_unknow_artist);
		this.album = act.getString(R.string.Song_msg_unknow_album);
		this.genre = act.getString(R.string.Song_msg_unknow_genre);

	}
	
	public boolean isDeezer() {
		return deezer;
	}
	public void setDeezer(boolean deezer) {
		this.deezer = deezer;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitre() {
		String titretoreturn = titre;
		// Deezer tracks return the stored title unchanged, placeholder or not.
		if (deezer==false){
			// Unknown title: fall back to the file name without its extension
			if (titre.compareTo(act.getString(R.string.Song_msg_unknow_title))==0){
				File f = new File(path);
				// Drops the last four characters, which fits a dot plus a three-letter extension:
				// /music/Song.mp3 gives Song. A file name shorter than four characters throws
				// StringIndexOutOfBoundsException.
				titretoreturn=f.getName().substring(0, f.getName().length()-4);
			}
		}
		return titretoreturn;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getArtiste() {
		return artiste;
	}
	public void setArtiste(String artiste) {
		this.artiste = artiste;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public int getNbplayed() {
		return nbplayed;
	}
	public void setNbplayed(int nbplayed) {
		this.nbplayed = nbplayed;
	}
	@Override
	public String toString() {
		// Prints the raw stored title, not the file-name fallback that getTitre returns.
		return "Song [id=" + id + ", path=" + path + ", artiste=" + artiste
				+ ", album=" + album + ", genre=" + genre + ", nbplayed="
				+ nbplayed + ", titre=" + titre + ", deezer=" + deezer + "]";
	}

}
