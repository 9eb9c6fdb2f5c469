/*
 * Drives the recording screen with shadowed MediaRecorder and MediaPlayer. It starts and stops a
 * recording, plays it back, hands the result to the caller, and checks that both are released on
 * leaving. open() passes an audioName extra, which the screen turns into the shown file name; the
 * teardown test builds the screen without it. The tests reach the screen's player field directly
 * and read its private recorder by reflection.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Record a clip, play it back, hand it on (MediaRecorder and MediaPlayer are shadowed). */
public class RecordshareTest extends AppTestBase {

	private Recordshare open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Recordshare.class)
				.putExtra("audioName", "song");
		return Robolectric.buildActivity(Recordshare.class, in).setup().get();
	}

	@Test
	public void recordPlayBackAndDoneHandsTheClipOn() {
		// A one-second media length lets the shadowed player prepare and play the recorded file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		Recordshare a = open();
		View start = a.findViewById(R.id.btnStart), done = a.findViewById(R.id.btndone);
		click(start);
		assertEquals("Start Recording", ShadowToast.getTextOfLatestToast());
		// The shown name is built from the audioName extra: song becomes MCV-song.mp4.
		assertEquals("MCV-song.mp4",
				((TextView) a.findViewById(R.id.tv_rec_filename)).getText().toString());
		// A second tap on the same button stops recording, which swaps it for the done button.
		click(start);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals(View.GONE, start.getVisibility());

		click(a.findViewById(R.id.btnplay));
		assertTrue(a.player.isPlaying());
		// Captured now because the second tap on play ends the player; the source is compared with
		// the returned path afterwards.
		DataSource played = shadowOf(a.player).getDataSource();
		click(a.findViewById(R.id.btnplay));
		// A second tap on play ends and releases the player rather than pausing it.
		assertEquals(State.END, shadowOf(a.player).getState());

		click(done);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		String path = result.getStringExtra("filename");
		// The recording must sit directly in the MCV folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MCV").getAbsolutePath(),
				new File(path).getParent());
		assertEquals(DataSource.toDataSource(path), played);
		assertEquals("MCV-song.mp4", result.getStringExtra("ActualFileName"));
	}

	@Test
	public void leavingWhileRecordingFreesTheMicrophoneAndThePlayer() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Recordshare.class);
		ActivityController<Recordshare> screen = Robolectric.buildActivity(Recordshare.class, in).setup();
		MediaPlayer player = screen.get().player;
		click(screen.get().findViewById(R.id.btnStart));
		// The recorder is only read after the tap, once recording has started.
		MediaRecorder recorder = ReflectionHelpers.getField(screen.get(), "recorder");
		// Leaving mid-recording must release the recorder and end the player.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals(State.END, shadowOf(player).getState());
	}

	/** "How to record" shows the help panel. */
	@Test
	public void howToRecordShowsTheHelp() {
		Recordshare a = open();
		ArrayList<View> buttons = new ArrayList<>();
		// The help button is found by its text because no id is used for it here; buttons.get(0)
		// fails if the text is absent.
		a.getWindow().getDecorView().findViewsWithText(buttons, "How to record",
				View.FIND_VIEWS_WITH_TEXT);
		click(buttons.get(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.audio_record_layout).getVisibility());
	}
}
