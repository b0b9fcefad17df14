package com.elvaro.mixplayer14;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: runs the app in its host as a device would, with the audio files of the folder given
 * as -Dmusic=FOLDER, and prints what the screen shows. Not one of the tests (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.device(new File(System.getProperty("music", ".")));
		Activity splash = Host.launch();
		System.out.println(Host.screen(splash));
		Activity player = Host.next(30000);
		Host.run(3000);
		System.out.println(Host.screen(player));
	}
}
