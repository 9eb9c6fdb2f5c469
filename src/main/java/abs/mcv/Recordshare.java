/*
 * Records microphone audio to a file in the MCV folder on external storage, plays the latest
 * recording back, and returns the file path and a display name to the activity that started it.
 * onClick drives three buttons. btnStart toggles between startRecording and stopRecording through
 * buttonclicked, and btnplay toggles between play_audio and stopAudio through playbuttonclicked.
 * btndone, which becomes visible after a successful stop, sets RESULT_OK with both names and
 * finishes. The recorder lives from a start until its stop or onDestroy, while the player is
 * replaced on each play and released in onDestroy.
 */
package abs.mcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Recordshare extends Activity implements View.OnClickListener,
		Animation.AnimationListener {
	private static final String AUDIO_RECORDER_FOLDER = "MCV";
	private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
	private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	private MediaRecorder recorder = null;

	/**
	 * Indexes both output_formats and file_exts, so the two arrays must stay in matching order: 0
	 * records MPEG_4 into .mp4, and 1 records THREE_GPP into .3gp. displayFormatDialog changes it,
	 * and the choice applies from the next startRecording.
	 */
	private int currentFormat = 0;
	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
			MediaRecorder.OutputFormat.THREE_GPP };
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4,
			AUDIO_RECORDER_FILE_EXT_3GP };
	/**
	 * buttonclicked is true while a recording runs. playbuttonclicked is true after playback was
	 * started, and play_audio resets it when playback cannot start.
	 */
	boolean buttonclicked = false;
	boolean playbuttonclicked = false;
	Button btnStart, btndone, btnplay;
	TextView tv_rec_filename;
	ImageView img_recdot;
	private ImageView img_mic;
	Chronometer myChronometer;
	Animation animBlink;
	private long elapsed;
	RelativeLayout audio_record_layout;
	private AlphaAnimation blink_animation;
	/**
	 * ActualFilename is the name shown on screen and returned to the caller, while filename is the
	 * path actually written. They differ because only the path uses the current time.
	 */
	String ActualFilename;
	String filename;
	MediaPlayer player;
	/**
	 * Taken from the "audioName" extra. When the extra is absent it stays null, and string
	 * concatenation then puts "null" into the display name.
	 */
	private String audioName;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			audioName = extras.getString("audioName");
			System.out.println("afteer= " + audioName);

		}
		// Created up front so that play_audio and onDestroy can call release on it before anything
		// has been played.
		player = new MediaPlayer();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		tv_rec_filename = (TextView) findViewById(R.id.tv_rec_filename);
		myChronometer = (Chronometer) findViewById(R.id.chronometer);
		img_mic = (ImageView) findViewById(R.id.img_mic);
		img_recdot = (ImageView) findViewById(R.id.img_recdot);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		btnplay = (Button) findViewById(R.id.btnplay);
		btnplay.setOnClickListener(this);
		btndone = (Button) findViewById(R.id.btndone);
		btndone.setOnClickListener(this);
		btndone.setVisibility(View.GONE);
		audio_record_layout = (RelativeLayout) findViewById(R.id.audio_record_layout);

		// used to blink the text or image
		animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		// setup animation listener for getting call backs.
		animBlink.setAnimationListener(this);
	}

	private void enableButton(int id, boolean isEnable) {
		((Button) findViewById(id)).setEnabled(isEnable);
	}

	/**
	 * Creates the MCV folder if needed, sets ActualFilename as a side effect and returns a new
	 * path. For example, audioName "song" with format 0 gives the display name "MCV-song.mp4" and
	 * a path ending in "/MCV/MCV-<current millis>.mp4", so each call returns a different path.
	 */
	private String getFilename() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, AUDIO_RECORDER_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		ActualFilename = AUDIO_RECORDER_FOLDER
				+ "-" + audioName + file_exts[currentFormat];
		return (file.getAbsolutePath() + "/" + AUDIO_RECORDER_FOLDER + "-"
				+ System.currentTimeMillis() + file_exts[currentFormat]);
	}

	/**
	 * MediaRecorder needs the source, then the format, then the encoder and output file, all
	 * before prepare and start. If prepare or start throws, the trace is printed, the recorder
	 * stays set, and onClick has already switched the screen to recording.
	 */
	private void startRecording() {
		blinkanim(img_mic);
		recorder = new MediaRecorder();

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(output_formats[currentFormat]);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		filename = getFilename();
		tv_rec_filename
				.setText(ActualFilename);
		recorder.setOutputFile(filename);

		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);

		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecording() {
		img_mic.clearAnimation();
		if (null != recorder) {

			try {
				// stop throws when nothing valid was captured, for example on an immediate stop.
				// In that case the button swap below is skipped and the catch releases.
				recorder.stop();

				recorder.reset();
				recorder.release();
				recorder = null;
				// The Done button appears only through this successful stop, so a result can be
				// returned only after a recording was stopped cleanly.
				animBlink.reset();
				btndone.setVisibility(View.VISIBLE);
				btnStart.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.d("Nitif Activity", e.toString());
				recorder.release();
				recorder = null;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Leaving the screen ends a recording or a playback that is still going.
		if (null != recorder) {
			recorder.release();
			recorder = null;
		}
		// Never null here, because onCreate creates the player and play_audio always replaces it
		// with a new one.
		player.release();
		super.onDestroy();
	}

	/**
	 * Both listeners show the recorder's raw what and extra codes in a toast; neither one stops
	 * the recording.
	 */
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			Toast.makeText(Recordshare.this, "Error: " + what + ", " + extra,
					Toast.LENGTH_SHORT).show();
		}
	};

	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			Toast.makeText(Recordshare.this, "Warning: " + what + ", " + extra,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the display on each return to the screen; onClick resets it again when a
		// recording starts.
		myChronometer.setBase(SystemClock.elapsedRealtime());
	}

	/**
	 * Choosing an entry stores its index in currentFormat, and the order of formats matches
	 * output_formats and file_exts.
	 */
	private void displayFormatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] formats = new String[] { "MPEG 4", "3GPP" };
		builder.setTitle(getString(R.string.choose_format_title))
				.setSingleChoiceItems(formats, currentFormat,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								currentFormat = which;
								dialog.dismiss();
							}
						}).show();
	}

	public void audio_record(View v) {
		audio_record_layout.setVisibility(View.VISIBLE);
	}

	public void Music_library(View v) {
		Intent in_musiclib = new Intent(Recordshare.this,
				Music_library_list.class);
		startActivity(in_musiclib);
		Toast.makeText(Recordshare.this,
				"Display recorded list from MCV folder", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart: {
			// When buttonclicked is true a recording is running, so this press stops it; otherwise
			// the press starts one.
			if (buttonclicked) {
				buttonclicked = false;
				btnStart.setBackgroundResource(R.drawable.stoprecbuttonclickhover);
				System.out.println("stoped recording");
				Toast.makeText(Recordshare.this, "Stop Recording",
						Toast.LENGTH_SHORT).show();
				// The chronometer and the dot blink stop first; stopRecording then clears the mic
				// blink and releases the recorder.
				myChronometer.stop();
				animBlink.cancel();
				stopRecording();
			} else {
				// The base is reset so that the shown time counts from zero for each take.
				myChronometer.setBase(SystemClock.elapsedRealtime());
				buttonclicked = true;
				btnStart.setBackgroundResource(R.drawable.recordbuttonclickhover);
				System.out.println("Started recording");
				Toast.makeText(Recordshare.this, "Start Recording",
						Toast.LENGTH_SHORT).show();
				myChronometer.start();
				img_recdot.startAnimation(animBlink);
				startRecording();

			}

			break;
		}
		case R.id.btnplay: {
			if (playbuttonclicked) {
				playbuttonclicked = false;
				btnplay.setBackgroundResource(R.drawable.stoprecbuttonclickhover);
				System.out.println("stoped recording");
				Toast.makeText(Recordshare.this, "Stop Playing",
						Toast.LENGTH_SHORT).show();
				// If playback has already ended on its own, the button flips back without calling
				// stopAudio.
				if(player.isPlaying()){
					stopAudio();
				}
				
			} else {
				playbuttonclicked = true;
				btnplay.setBackgroundResource(R.drawable.playbuttonclickhover);
				Toast.makeText(Recordshare.this, "Start Playing",
						Toast.LENGTH_SHORT).show();

				// play_audio catches its own failures from setDataSource, prepare and start, so
				// these handlers are not reached for those.
				try {
					play_audio();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			break;
		}
		case R.id.btndone:{
			// Hands the recorded path under "filename" and the display name under "ActualFileName"
			// back to the starting activity.
			Intent in_recordnewaudio = new Intent();
			in_recordnewaudio.putExtra("filename", filename);
			in_recordnewaudio.putExtra("ActualFileName", ActualFilename);
			// This getFilename call makes a new timestamped path just for the log line. It
			// rewrites ActualFilename with the same value after the extra already holds it.
			System.out.println("File Name Sent to post class  is = "+getFilename());
			setResult(RESULT_OK,in_recordnewaudio);
			finish();
			
		}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public void play_audio() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		

		// Each play releases and replaces the player from onCreate or an earlier play.
		player.release();
		player = new MediaPlayer();
		// Every exception is caught here, so the catch blocks in onClick never receive these
		// failures. If filename is null because nothing was recorded yet, setDataSource fails,
		// and the play button goes back to its stopped state with a message.
		try {
			player.setDataSource(filename);
			player.prepare();
			player.start();

		} catch (Exception e) {
			playbuttonclicked = false;
			btnplay.setBackgroundResource(R.drawable.stoprecbuttonclickhover);
			Toast.makeText(Recordshare.this, "Nothing to play", Toast.LENGTH_SHORT).show();
		}

	}

	public void stopAudio() {

		// After a stop the released player is kept, and the next play_audio releases it again
		// before building a new one.
		if (player != null) {

			try {
				player.stop();
				player.reset();
				player.release();

			} catch (Exception e) {
				
				Log.d("Nitif Activity", e.toString());
			}

		}
	}

	/**
	 * Fades the image between full and 60% opacity in 200 ms steps, reversing forever until
	 * stopRecording calls clearAnimation on img_mic.
	 */
	public void blinkanim(ImageView iv) {
		blink_animation = new AlphaAnimation(1.0f, 0.6f);
		blink_animation.setDuration(200); // You can manage the blinking time
											// with this parameter
		blink_animation.setInterpolator(new LinearInterpolator());
		blink_animation.setRepeatCount(Animation.INFINITE);
		blink_animation.setRepeatMode(Animation.REVERSE);
		iv.startAnimation(blink_animation);
	}
}
