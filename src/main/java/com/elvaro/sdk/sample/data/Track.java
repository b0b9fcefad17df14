package com.elvaro.sdk.sample.data;

/**
 * A Deezer track, as read from the API by the readers. hasStream is the API's "readable".
 */
public class Track {
    private long id;
    private String title;
    private String link;
    private boolean readable;
    private Artist artist;
    private Album album;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public boolean hasStream() {
        return readable;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public String toString() {
        return "Track [id=" + id + ", title=" + title + "]";
    }
}
