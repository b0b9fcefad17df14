/*
 * With no setters, id and picture (the thumbnail URL) come only from field-setting readers such as
 * Gson.
 */
package com.elvaro.sdk.sample.data;

/**
 * The signed-in Deezer user.
 */
public class User implements Thumbnailable {
    private long id;
    private String picture;

    public long getId() {
        return id;
    }

    @Override
    public String getThumbnailUrl() {
        return picture;
    }
}
