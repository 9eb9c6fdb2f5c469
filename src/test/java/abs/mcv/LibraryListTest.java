/*
 * Tests the two file pickers against files written into external storage. The music picker lists
 * audio and video files alike, including two same-named songs in different folders; the video
 * picker lists only .mp4. Both finish with RESULT_OK, handing back the tapped file's absolute path
 * as filename and its bare name as ActualFileName. pick finds a row by name or position, then
 * builds that row's view from the adapter and taps it.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pick an audio / video file from storage (Music_library_list, Video_library_list). */
public class LibraryListTest extends AppTestBase {

	/** A small file in a folder of the device's external storage, where the pickers look. */
	static File storedFile(String name) throws Exception {
		// Parent folders are created first, and the file holds its name's bytes so it is never
		// empty.
		File f = new File(Environment.getExternalStorageDirectory(), "Media/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("bytes of " + name).getBytes());
		return f;
	}

	/**
	 * The adapter's items are expected to be file names as strings.
	 */
	private static List<String> names(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(android.R.id.list)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			names.add((String) ad.getItem(i));
		}
		return names;
	}

	/** Taps the row showing the name and returns what the picker hands back. */
	private static Intent pick(Activity a, String name) {
		// indexOf gives the first match, so with duplicate names only the first such row is
		// tapped.
		return pick(a, names(a).indexOf(name));
	}

	private static Intent pick(Activity a, int i) {
		ListView lv = a.findViewById(android.R.id.list);
		// The row view is built fresh from the adapter instead of being taken from the ListView,
		// and its main_layout receives the tap.
		click(lv.getAdapter().getView(i, null, lv).findViewById(R.id.main_layout));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void musicListsAudioFilesAndReturnsTheTappedOne() throws Exception {
		// Two song.mp3 files, in Media and in Other, plus clip.mp4 and notes.txt; the music list
		// must hold 3 entries, without the text file.
		File song = storedFile("song.mp3");
		File again = new File(Environment.getExternalStorageDirectory(), "Other/song.mp3");
		again.getParentFile().mkdirs();
		Files.write(again.toPath(), "another song".getBytes());
		storedFile("clip.mp4");
		storedFile("notes.txt");
		Music_library_list a = Robolectric.buildActivity(Music_library_list.class).setup().get();
		assertEquals(3, names(a).size());
		assertTrue(names(a).contains("clip.mp4"));
		Intent picked = pick(a, "song.mp3");
		assertEquals("song.mp3", picked.getStringExtra("ActualFileName"));
		Set<String> songs = new HashSet<>(); // each of two same-named files is handed back when tapped
		// Picks every song.mp3 row by position among the 3 rows; the set must end with both
		// distinct paths, so neither row hands back the other's file.
		for (int i = 0; i < 3; i++) {
			if (names(a).get(i).equals("song.mp3")) {
				songs.add(pick(a, i).getStringExtra("filename"));
			}
		}
		assertEquals(Set.of(song.getAbsolutePath(), again.getAbsolutePath()), songs);
	}

	@Test
	public void videoListsOnlyMp4AndReturnsTheTappedOne() throws Exception {
		storedFile("song.mp3");
		File clip = storedFile("clip.mp4");
		Video_library_list a = Robolectric.buildActivity(Video_library_list.class).setup().get();
		assertEquals(List.of("clip.mp4"), names(a));
		Intent picked = pick(a, "clip.mp4");
		assertEquals(clip.getAbsolutePath(), picked.getStringExtra("filename"));
		assertEquals("clip.mp4", picked.getStringExtra("ActualFileName"));
	}
}
