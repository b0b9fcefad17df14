package com.elvaro.mixplayer14;

import android.widget.RelativeLayout;

/**
 * Base of DeezShowTracks, whose list is in a RelativeLayout and which has its own menu.
 */
public class DeezBaseActivity2 extends DeezBaseActivity {

	RelativeLayout conteneur;
}
