/*
 * Holds a playlist's id, title, duration, link and picture URL. duration and link have no setters,
 * so only a reader that sets fields directly, such as the Gson-based readers, fills them;
 * setPicture feeds getThumbnailUrl.
 */
package com.elvaro.sdk.sample.data;

/**
 * A Deezer playlist; duration is in seconds, the thumbnail is the picture.
 */
public class Playlist implements Thumbnailable {
    private long id;
    private String title;
    private int duration;
    private String picture;
    private String link;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public String getLink() {
        return link;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String getThumbnailUrl() {
        return picture;
    }
}
