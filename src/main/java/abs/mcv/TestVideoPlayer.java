package abs.mcv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.proxy.video.HttpGetProxy;

import java.io.File;

/**
 * Full-screen player for the "video_url" extra. Like Home's inline player it plays through
 * HttpGetProxy, which buffers the file under ProxyBuffer/files on external storage.
 */
public class TestVideoPlayer extends Activity {

	private static final String TAG = "testVideoPlayer";
	/**
	 * 210 × 1024 × 1024 bytes, the same buffer limit Home gives HttpGetProxy.
	 */
	private static final int BUFFER_SIZE = 220200960;

	private VideoView mVideoView;
	private MediaController mediaController;
	private HttpGetProxy proxy;
	private String id = null;

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoView.start();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "Playback error " + what + ", " + extra);
			Toast.makeText(TestVideoPlayer.this, "This video can not be played.",
					Toast.LENGTH_SHORT).show();
			// Handled here, so no system dialog is shown.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.test_video_player);

		mVideoView = (VideoView) findViewById(R.id.video_view);

		String url = getIntent().getStringExtra("video_url");
		if (url == null || url.length() == 0) {
			Toast.makeText(this, "No video to play.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The buffer directory must exist before the proxy writes to it.
		File mFile = new File(Home.getBufferDir());
		mFile.mkdirs();

		mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnErrorListener(mOnErrorListener);

		proxy = new HttpGetProxy(Home.getBufferDir(), BUFFER_SIZE, 10);
		// The current time names this download, and the same id fetches its local URL.
		id = String.valueOf(System.currentTimeMillis());
		try {
			proxy.startDownload(id, url, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String proxy_url = proxy.getLocalURL(id);
		mVideoView.setVideoPath(proxy_url);
		mVideoView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
