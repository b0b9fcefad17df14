/*
 * Holds an album's id, title and cover URL; setCoverUrl writes the field getThumbnailUrl returns,
 * so ThumbFetcher downloads that URL and skips the album while it is null.
 */
package com.elvaro.sdk.sample.data;

/**
 * A Deezer album; its thumbnail is the cover.
 */
public class Album implements Thumbnailable {
    private long id;
    private String title;
    private String cover;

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

    public void setCoverUrl(String cover) {
        this.cover = cover;
    }

    @Override
    public String getThumbnailUrl() {
        return cover;
    }
}
