/*
 * Declares a single method through which implementers give their thumbnail URL as a String.
 */
package com.elvaro.sdk.sample.data;

public interface Thumbnailable {
    public String getThumbnailUrl();
}
