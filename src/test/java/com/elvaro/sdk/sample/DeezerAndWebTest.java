package com.elvaro.sdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.network.request.event.RequestListener;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeezerAndWebTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** What a request handed its listener: the reply or the error, and the request id. */
	static class Reply implements RequestListener {
		String json;
		Exception error;
		Object id;
		boolean done;

		public void onComplete(String response, Object requestId) {
			json = response;
			id = requestId;
			done = true;
		}

		public void onException(Exception e, Object requestId) {
			error = e;
			id = requestId;
			done = true;
		}
	}

	/** Runs one request as the screens do and waits for its callback on the main thread. */
	static Reply send(DeezerConnect connect, DeezerRequest request) throws Exception {
		Reply r = new Reply();
		new AsyncDeezerTask(connect, r).execute(request);
		for (int i = 0; i < 500 && !r.done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(r.done);
		return r;
	}

	static DeezerConnect signedIn() {
		DeezerConnect connect = new DeezerConnect(RuntimeEnvironment.getApplication(), "YOUR_DEEZER_APP_ID");
		connect.setAccessToken(RuntimeEnvironment.getApplication(), "token-1");
		return connect;
	}

	@Test
	public void searchReadThroughTheReaders() throws Exception {
		Bundle b = new Bundle();
		b.putString("q", "nora");
		b.putString("nb_items", "10");
		DeezerRequest search = new DeezerRequest("search/track", b);
		search.setId("trackSearch");
		Reply r = send(signedIn(), search);
		assertEquals("trackSearch", r.id);
		List<Track> found = new ListDeezerDataReader<Track>(Track.class).readList(r.json);
		assertEquals(2, found.size());
		assertEquals("Nora Vale", found.get(0).getArtist().getName());
		assertEquals(102, found.get(0).getAlbum().getId());
		assertTrue(found.get(0).hasStream());
	}

	@Test
	public void requestsErrorsReachOnException() throws Exception {
		DeezerConnect anonymous = new DeezerConnect(RuntimeEnvironment.getApplication(), "YOUR_DEEZER_APP_ID");
		assertTrue(send(anonymous, new DeezerRequest("user/me/albums")).error instanceof OAuthException);
		Album album = new DeezerDataReader<Album>(Album.class).read(send(anonymous, new DeezerRequest("album/101")).json);
		assertEquals("Marees", album.getTitle());
		assertNotNull(send(signedIn(), new DeezerRequest("track/999")).error);
		try {
			new ListDeezerDataReader<Track>(Track.class).readList("[1,2]");
			assertTrue(false);
		} catch (IllegalStateException expected) {
		}
		try {
			new DeezerDataReader<Track>(Track.class).read("<html>");
			assertTrue(false);
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void thumbFetcherLoadsAPicture() throws Exception {
		Album album = new DeezerDataReader<Album>(Album.class).read(send(signedIn(), new DeezerRequest("album/101")).json);
		ThumbFetcher fetcher = new ThumbFetcher(RuntimeEnvironment.getApplication());
		assertFalse(fetcher.getThumbnail(album) instanceof BitmapDrawable);
		final Thumbnailable[] loaded = new Thumbnailable[1];
		fetcher.startFetchingThumbnails(java.util.Collections.singletonList(album), new ThumbFetcherListener() {
			public void thumbLoaded(Thumbnailable t) {
				loaded[0] = t;
			}
		});
		for (int i = 0; i < 500 && loaded[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(album, loaded[0]);
		assertTrue(fetcher.getThumbnail(album) instanceof BitmapDrawable);
	}
}
