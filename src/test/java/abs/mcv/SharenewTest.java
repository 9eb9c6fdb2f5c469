/*
 * Tests the post screen. A file is picked or recorded through a started picker, then shared with a
 * description, and the backend's post list is checked. choose plays the picker's part by feeding
 * the result straight back with the extras a picker returns, so no picker activity is built. The
 * field a holds the screen that open() built, and both choose and post use it. Files come from
 * LibraryListTest.storedFile.
 */
package abs.mcv;

import static abs.mcv.LibraryListTest.storedFile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Post a clip (the "Post" tab). */
public class SharenewTest extends AppTestBase {

	private Sharenew a;

	private Sharenew open(User u) {
		signIn(u);
		return a = Robolectric.buildActivity(Sharenew.class).setup().get();
	}

	/** Taps the button, checks which screen it starts and returns it the chosen file as it would. */
	private Intent choose(int button, Class<?> picker, File file, String shown) {
		click(a.findViewById(button));
		Intent request = nextStarted(a);
		assertEquals(picker.getName(), request.getComponent().getClassName());
		// Delivers the chosen path and display name as the picker's OK result, answering the
		// request just started.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("filename", file.getAbsolutePath()).putExtra("ActualFileName", shown));
		assertEquals(shown, ((TextView) a.findViewById(R.id.tv_file_name)).getText().toString());
		return request;
	}

	private void post(String description) {
		type(a, R.id.ed_description, description);
		click(a.findViewById(R.id.btn_share_post));
	}

	private static JSONArray posts(User u) throws Exception {
		return call("list_audio.php?userid=" + u.id).getJSONArray("result");
	}

	@Test
	public void recordingIsUploadedWithItsDescription() throws Exception {
		User u = newUser();
		open(u);
		type(a, R.id.ed_description, "morning song");
		// The description typed first must become the recorder's audioName extra, as checked
		// below.
		Intent request = choose(R.id.btn_record, Recordshare.class, storedFile("MCV/MCV-1.mp4"),
				"MCV-morning song.mp4");
		assertEquals("morning song", request.getStringExtra("audioName"));
		click(a.findViewById(R.id.btn_share_post));
		assertEquals("Your post has been shared.", ShadowToast.getTextOfLatestToast());

		JSONObject p = posts(u).getJSONObject(0);
		assertEquals("Audio", p.getString("file_type"));
		assertEquals("morning song", p.getString("description"));
		// Downloads the uploaded file from the server to compare its bytes with the stored file's
		// content.
		try (InputStream in = new URL(server() + p.getString("audio_file")).openStream()) {
			assertEquals("bytes of MCV/MCV-1.mp4", new String(in.readAllBytes()));
		}
	}

	@Test
	public void postNeedsAFileAndTakesItsTypeFromThePicker() throws Exception {
		User u = newUser();
		open(u);
		post("nothing chosen");
		assertEquals("Please record or choose a file first.", ShadowToast.getTextOfLatestToast());
		// A share without a chosen file must add nothing on the backend.
		assertEquals(0, posts(u).length());

		choose(R.id.btn_music, Music_library_list.class, storedFile("song.mp3"), "song.mp3");
		post("a song");
		choose(R.id.btn_video, Video_library_list.class, storedFile("clip.mp4"), "clip.mp4");
		post("a video");
		JSONArray list = posts(u);
		assertEquals(2, list.length());
		// The backend lists newest first, so the video chosen second is at index 0.
		assertEquals("Video", list.getJSONObject(0).getString("file_type"));
		assertEquals("Audio", list.getJSONObject(1).getString("file_type"));

		// A path that does not exist must be refused, and the post count stays at 2.
		choose(R.id.btn_music, Music_library_list.class, new File("/nowhere/gone.mp3"), "gone.mp3");
		post("missing file");
		assertEquals("Could not read the selected file.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, posts(u).length());
	}
}
