/*
 * The tests drive tag editing, lyrics and covers the way a user would, from the context menus of
 * the songs, albums and artists screens, over two synced songs. Each one picks menu entries with
 * LibraryTest.menu, takes the screen that opens with Host.next, acts on it, then checks both what
 * is shown and what jaudiotagger reads back from the file. untag strips all tags first, so the
 * files with no tag are tested too. Gallery covers are mocked by putting a PNG into MediaStore and
 * answering the screen's ACTION_PICK request with its uri.
 */
package com.elvaro.mixplayer14;

import static com.elvaro.mixplayer14.LibraryTest.menu;
import static com.elvaro.mixplayer14.LibraryTest.open;
import static com.elvaro.mixplayer14.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;


import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TagsLyricsCoversTest {
	Player player;
	File music;
	/**
	 * The songs list, opened fresh before each test; menus on it act on rows 0 (Alpha) and 1
	 * (Beta).
	 */
	Activity songs;

	/** Two tagged songs on the device, synced at the start; the user opens the songs screen. */
	@Before
	public void openSongs() throws Exception {
		music = Host.device(null);
		// Unlike SystemTest, each song has its own artist, so the artists grid has two cells.
		player = Host.open(music, "a.mp3", "Alpha", "Nora Vale", "b.mp3", "Beta", "Les Ondes");
		songs = open(player, 0);
	}

	Tag tag(String name) throws Exception {
		// Read from disk on each call, so the checks see exactly what the app wrote; for a file
		// with no tag getTag returns null.
		return AudioFileIO.read(new File(music, name)).getTag();
	}

	/** Takes every tag off the file, as some files come. */
	void untag(String name) throws Exception {
		AudioFileIO.delete(AudioFileIO.read(new File(music, name)));
	}

	static String text(Activity a, int id) {
		// Works for the edit fields too, since EditText is a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editTagsWritesTheFileAndTheLibrary() throws Exception {
		// Row 1 is Beta, which is why the editor opens on that title.
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_modif);
		Activity tags = Host.next(1500);
		assertEquals("Beta", text(tags, R.id.TitreV));
		((EditText) tags.findViewById(R.id.TitreV)).setText("Aube");
		((EditText) tags.findViewById(R.id.GenreV)).setText("Pop");
		tags.findViewById(R.id.Sauvegarder).performClick();
		// The editor finishes right when the save is tapped, before any wait.
		assertTrue(tags.isFinishing());
		Activity back = Host.next(1500);
		assertEquals(IntBibliotheque.class, back.getClass());
		// The library comes back with the new title already shown; titles joins the rows with
		// commas in list order.
		assertEquals("Alpha,Aube", titles(back, R.id.list));
		assertEquals("Pop", tag("b.mp3").getFirst(FieldKey.GENRE));
		// a file with no tag gets one
		untag("a.mp3");
		menu(back, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_modif);
		tags = Host.next(1500);
		((EditText) tags.findViewById(R.id.GenreV)).setText("Rock");
		tags.findViewById(R.id.Sauvegarder).performClick();
		// The genre is checked with no wait after the save, so the tag is on disk once the click
		// returns.
		assertEquals("Rock", tag("a.mp3").getFirst(FieldKey.GENRE));
		// opened with no screen to go back to, a save just closes it
		tags = Host.start(new Intent(player, IntTagueur.class).putExtra("path", new File(music, "b.mp3").getPath()));
		tags.findViewById(R.id.Sauvegarder).performClick();
		assertTrue(tags.isFinishing());
	}

	@Test
	public void lyricsFromTheTagAreEditedAndSavedBack() throws Exception {
		untag("b.mp3");
		// The two string ids pick the lyrics option and then its "from the tag" choice.
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag);
		Activity lyrics = Host.next(1500);
		Host.run(1000);
		// With the tags removed, the box starts empty, not with a message.
		assertEquals("", text(lyrics, R.id.editText1));
		((EditText) lyrics.findViewById(R.id.editText1)).setText("La la la");
		lyrics.findViewById(R.id.Sauvegarder).performClick();
		// The screen that follows the save is taken off the queue, so the next Host.next returns
		// the new lyrics screen.
		Host.next(1500);
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag);
		lyrics = Host.next(1500);
		Host.run(1000);
		assertEquals("La la la", text(lyrics, R.id.editText1));
		// with no song and no screen to go back to, search does nothing and cancel closes
		lyrics = Host.start(new Intent(player, IntLyricsLocal.class));
		lyrics.findViewById(R.id.ibSearchh).performClick();
		lyrics.findViewById(R.id.Annuler).performClick();
		assertTrue(lyrics.isFinishing());
	}

	@Test
	public void lyricsFromTheWebAreFoundShownAndSaved() throws Exception {
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern);
		Activity lyrics = Host.next(1500);
		Host.run(3000);
		// trim drops the whitespace around the fetched text; the lyrics are two lines.
		assertEquals("First light on the water\nAlpha, we begin again", text(lyrics, R.id.editText1).trim());
		lyrics.findViewById(R.id.Sauvegarder).performClick();
		assertTrue(lyrics.isFinishing());
		// Saving writes the shown text to the file's lyrics field.
		assertEquals("First light on the water\nAlpha, we begin again", tag("a.mp3").getFirst(FieldKey.LYRICS).trim());
		// a song the sites do not know
		menu(songs, R.id.list, 1, R.string.Titre_MiniplayerHelper_ctxMenu_option_searchLirics, R.string.Titre_MiniplayerHelper_ctxMenu_option_search_from_intern);
		lyrics = Host.next(1500);
		Host.run(3000);
		// When nothing is found, the message is put into the text box itself.
		assertEquals(lyrics.getString(R.string.Titre_IntLyricsInternet_msg_no_lircs_found), text(lyrics, R.id.editText1));
		// with no song, search does nothing
		Host.start(new Intent(player, IntLyricsInternet.class)).findViewById(R.id.ibSearchh).performClick();
	}

	/** The gallery, another program: the user picks a picture it holds, and the screen gets it back. */
	void pick(Activity screen) throws Exception {
		// The PNG is written into the music folder, and its path becomes the MediaStore row's DATA
		// column.
		File png = new File(music, "photo.png");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, png.getPath());
		// The uri of the new row is what the screen gets back as the picked picture.
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// Peeking leaves the request on the queue; the check shows the screen asked for a pick.
		Intent ask = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ask.getAction());
		// This delivers the uri to the screen's activity result, as if the gallery returned it.
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked picture is only applied once defpochette is tapped.
		screen.findViewById(R.id.defpochette).performClick();
		Host.run(2000);
	}

	@Test
	public void coverFromTheGalleryForASongAnAlbumAndAnArtist() throws Exception {
		// Both tags are removed first, so any artwork found afterwards comes from this test.
		untag("a.mp3");
		untag("b.mp3");
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local);
		pick(Host.next(1500));
		assertTrue(tag("a.mp3").getFirstArtwork().getBinaryData().length > 0);
		assertEquals(IntBibliotheque.class, Host.next(1500).getClass());
		Activity albums = open(player, 1);
		menu(albums, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local);
		pick(Host.next(1500));
		assertNotNull(tag("b.mp3").getFirstArtwork());
		// Index 3 is the artists grid; its cell 0 here gets a picture file named after the artist,
		// not a tag.
		Activity artists = open(player, 3);
		menu(artists, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local);
		pick(Host.next(1500));
		assertTrue(new File(player.getFilesDir(), "artists/Les Ondes").exists());
		// a file gone meanwhile: the failure is told once the write has run, and the screen stays
		menu(open(player, 0), R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_local);
		Activity cover = Host.next(1500);
		// The song file is deleted after the cover screen opened, so the write fails only when the
		// picture is applied.
		assertTrue(new File(music, "a.mp3").delete());
		pick(cover);
		assertTrue(ShadowToast.showedToast(cover.getString(R.string.Titre_IntPochetteLocal_msg_pochette_ko)));
		// On failure the screen stays open, so the user can try again.
		assertTrue(!cover.isFinishing());
	}

	@Test
	public void coverFromTheWebForASongAndAnArtist() throws Exception {
		untag("a.mp3");
		menu(songs, R.id.list, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern);
		Activity covers = Host.next(1500);
		Host.run(2000);
		// five results a page
		((EditText) covers.findViewById(R.id.tvSeach)).setText("bornes");
		covers.findViewById(R.id.ibSearch).performClick();
		Host.run(2000);
		// The first page holds five rows; the second, reached below, holds only "Bornes V", so
		// this query gives six results.
		assertEquals(5, ((ListView) covers.findViewById(R.id.lvResults)).getCount());
		covers.findViewById(R.id.next).performClick();
		Host.run(200);
		assertEquals("Bornes V - 500x500", titles(covers, R.id.lvResults));
		covers.findViewById(R.id.prev).performClick();
		// Checked with no wait, so going back a page uses the results already fetched.
		assertEquals(5, ((ListView) covers.findViewById(R.id.lvResults)).getCount());
		((EditText) covers.findViewById(R.id.tvSeach)).setText("night");
		covers.findViewById(R.id.ibSearch).performClick();
		Host.run(2000);
		// titles shows one row, so this search has a single result.
		assertEquals("Night Lines - 500x500", titles(covers, R.id.lvResults));
		LibraryTest.tap(covers, R.id.lvResults, 0);
		Host.run(2000);
		assertTrue(tag("a.mp3").getFirstArtwork().getBinaryData().length > 0);
		// an artist's picture goes to the picture store
		File picture = new File(player.getFilesDir(), "artists/Les Ondes");
		// Deleted first, so its existence afterwards proves this pick wrote it.
		picture.delete();
		Activity artists = open(player, 3);
		menu(artists, R.id.grid_view, 0, R.string.Titre_MiniplayerHelper_ctxMenu_option_pochette, R.string.Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern);
		covers = Host.next(1500);
		Host.run(2000);
		// The list is filled without typing, so for an artist the screen searches the artist's
		// name by itself.
		assertEquals("Les Ondes - 500x500", titles(covers, R.id.lvResults));
		LibraryTest.tap(covers, R.id.lvResults, 0);
		Host.run(2000);
		assertTrue(picture.exists());
	}

	@Test
	public void artistPicturesAreFetchedAtTheFirstSync() throws Exception {
		// Gives the first sync's picture fetch time to finish before the file is checked.
		Host.run(3000);
		assertTrue(new File(player.getFilesDir(), "artists/Nora Vale").exists());
		Activity artists = open(player, 3);
		Host.run(1500);
		ImageView picture = (ImageView) ((GridView) artists.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.grid_image);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// -1 means the drawable was not made from a resource id, so the cell shows a loaded bitmap
		// and not a bundled placeholder image.
		assertEquals(-1, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
