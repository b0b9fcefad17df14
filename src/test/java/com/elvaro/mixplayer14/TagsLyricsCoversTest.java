package com.elvaro.mixplayer14;

import static com.elvaro.mixplayer14.LibraryTest.menu;
import static com.elvaro.mixplayer14.LibraryTest.open;
import static com.elvaro.mixplayer14.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaro.database.DataLayerTest;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TagsLyricsCoversTest {
	Player player;
	File music;
	Activity songs;

	/** Two tagged songs on the device, synced at the start; the user opens the songs screen. */
	@Before
	public void openSongs() throws Exception {
		music = Host.device(null);
		DataLayerTest.song(music, "a.mp3", "Alpha", "Nora Vale");
		DataLayerTest.song(music, "b.mp3", "Beta", "Les Ondes");
		Host.launch();
		player = (Player) Host.next(30000);
		songs = open(player, 0);
	}

	Tag tag(String name) throws Exception {
		return AudioFileIO.read(new File(music, name)).getTag();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editTagsWritesTheFileAndTheLibrary() throws Exception {
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_modif);
		Activity tags = Host.next(1500);
		assertEquals("Beta", text(tags, R.id.TitreV));
		((EditText) tags.findViewById(R.id.TitreV)).setText("Aube");
		((EditText) tags.findViewById(R.id.GenreV)).setText("Pop");
		tags.findViewById(R.id.Sauvegarder).performClick();
		assertTrue(tags.isFinishing());
		Activity back = Host.next(1500);
		assertEquals(IntBibliotheque.class, back.getClass());
		assertEquals("Alpha,Aube", titles(back, R.id.list));
		assertEquals("Pop", tag("b.mp3").getFirst(FieldKey.GENRE));
	}

	@Test
	public void lyricsFromTheTagAreEditedAndSavedBack() throws Exception {
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag);
		Activity lyrics = Host.next(1500);
		Host.run(1000);
		assertEquals("", text(lyrics, R.id.editText1));
		((EditText) lyrics.findViewById(R.id.editText1)).setText("La la la");
		lyrics.findViewById(R.id.Sauvegarder).performClick();
		Host.next(1500);
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag);
		lyrics = Host.next(1500);
		Host.run(1000);
		assertEquals("La la la", text(lyrics, R.id.editText1));
	}

	@Test
	public void lyricsFromTheWebAreFoundShownAndSaved() throws Exception {
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern);
		Activity lyrics = Host.next(1500);
		Host.run(3000);
		assertEquals("First light on the water\nAlpha, we begin again", text(lyrics, R.id.editText1).trim());
		lyrics.findViewById(R.id.Sauvegarder).performClick();
		assertTrue(lyrics.isFinishing());
		assertEquals("First light on the water\nAlpha, we begin again", tag("a.mp3").getFirst(FieldKey.LYRICS).trim());
		// a song the sites do not know
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern);
		lyrics = Host.next(1500);
		Host.run(3000);
		assertEquals(lyrics.getString(R.string.Titre_IntLyricsInternet_msg_no_lircs_found), text(lyrics, R.id.editText1));
	}
}
