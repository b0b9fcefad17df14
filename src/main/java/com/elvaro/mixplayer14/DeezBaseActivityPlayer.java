package com.elvaro.mixplayer14;

/**
 * Base du Player: les droits demandés à la connexion Deezer.
 */
public class DeezBaseActivityPlayer extends IntActivityListBase {

	public static final String[] PERMISSIONS = new String[] { "basic_access", "manage_library", "offline_access" };
}
