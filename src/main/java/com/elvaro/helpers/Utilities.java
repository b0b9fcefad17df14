package com.elvaro.helpers;

import android.content.Context;

import com.elvaro.database.Song;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

import java.io.File;

public class Utilities {

	/**
	 * Reads the title, artist, album and genre from the file's tags. A missing value, or an
	 * unreadable file, keeps the "unknown" text of Song(Context); an unreadable path, such as
	 * the "" of a Deezer song, keeps its placeholder path too. Never returns null.
	 */
	public static Song getSongInfo(String path, Context c) {
		Song song = new Song(c);
		TagOptionSingleton.getInstance().setAndroid(true);
		try {
			Tag tag = AudioFileIO.read(new File(path)).getTag();
			song.setPath(path);
			if (tag.getFirst(FieldKey.TITLE).length() > 0) song.setTitre(tag.getFirst(FieldKey.TITLE));
			if (tag.getFirst(FieldKey.ARTIST).length() > 0) song.setArtiste(tag.getFirst(FieldKey.ARTIST));
			if (tag.getFirst(FieldKey.ALBUM).length() > 0) song.setAlbum(tag.getFirst(FieldKey.ALBUM));
			if (tag.getFirst(FieldKey.GENRE).length() > 0) song.setGenre(tag.getFirst(FieldKey.GENRE));
		} catch (Exception e) {
		}
		return song;
	}
}
