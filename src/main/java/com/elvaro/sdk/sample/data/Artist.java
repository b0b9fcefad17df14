/*
 * Holds an artist's id, name and picture URL; setUrlImage writes the field getThumbnailUrl
 * returns, so ThumbFetcher downloads that URL and skips the artist while it is null.
 */
package com.elvaro.sdk.sample.data;

/**
 * A Deezer artist; its thumbnail is the picture.
 */
public class Artist implements Thumbnailable {
    private long id;
    private String name;
    private String picture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrlImage(String picture) {
        this.picture = picture;
    }

    @Override
    public String getThumbnailUrl() {
        return picture;
    }
}
