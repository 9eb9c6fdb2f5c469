package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full-screen player, started with the intent the feed rows send. */
public class TestVideoPlayerTest extends AppTestBase {

	private TestVideoPlayer play(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TestVideoPlayer.class);
		return Robolectric.buildActivity(TestVideoPlayer.class, i.putExtra("video_url", url))
				.setup().get();
	}

	@Test
	public void playsTheVideoThroughALocalAddress() throws Exception {
		User author = newUser();
		String url = HomePageTest.file(author, post(author, "Video", "clip"));
		VideoView video = play(url).findViewById(R.id.video_view);
		String path = shadowOf(video).getVideoPath();
		assertTrue(path, path.startsWith("http://127.0.0.1:"));
		assertTrue(path, !path.startsWith(server()));
	}

	@Test
	public void withoutAVideoItSaysSoAndCloses() {
		// A null extra reads back as null, so onCreate toasts and finishes before any proxy is
		// made.
		TestVideoPlayer a = play(null);
		assertEquals("No video to play.", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
