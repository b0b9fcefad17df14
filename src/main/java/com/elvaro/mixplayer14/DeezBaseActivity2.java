package com.elvaro.mixplayer14;

import android.widget.RelativeLayout;

/**
 * Base de DeezShowTracks, dont la liste est dans un RelativeLayout et qui a son propre menu.
 */
public class DeezBaseActivity2 extends DeezBaseActivity {

	RelativeLayout conteneur;
}
