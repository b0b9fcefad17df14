package com.elvaro.sdk.sample.data;

/**
 * One row of a search result: an artist (type 0), an album (1) or a track (2); the others are null.
 */
public class SearchData {
    private Artist artist;
    private Album album;
    private Track track;
    private int type;

    public SearchData(Artist artist, Album album, Track track, int type) {
        this.artist = artist;
        this.album = album;
        this.track = track;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    public Track getTrack() {
        return track;
    }
}
