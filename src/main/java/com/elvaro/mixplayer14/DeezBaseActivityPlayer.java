package com.elvaro.mixplayer14;

/**
 * Base of Player: the permissions asked for at the Deezer sign-in.
 */
public class DeezBaseActivityPlayer extends IntActivityListBase {

	public static final String[] PERMISSIONS = new String[] { "basic_access", "manage_library", "offline_access" };
}
