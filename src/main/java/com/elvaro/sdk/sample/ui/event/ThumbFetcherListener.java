package com.elvaro.sdk.sample.ui.event;

import com.elvaro.sdk.sample.data.Thumbnailable;

/** Interface used to notify listeners that a thumb has been loaded. */
public interface ThumbFetcherListener {

    /**
     * Called when a thumb has been loaded. The object representation of the thumb is passed as an argument.
     */
    void thumbLoaded(Thumbnailable thumbnailable);

}
