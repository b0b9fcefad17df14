// Stand-in for the Deezer Android SDK, which is not served: the network check the player is given.
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker {
}
