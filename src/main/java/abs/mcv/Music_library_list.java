/*
 * Walks the whole external storage on a background thread to find files ending in .mp3 or .mp4,
 * then shows their names in a list. Tapping a row returns that file's absolute path and name to
 * the calling activity, then closes this screen. fileList, fileListaddres and fileNames are filled
 * in the same order, so a row position indexes all three lists.
 */
package abs.mcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Music_library_list extends Activity {

	ListView lv;
	Cursor cursor;
	private File root;
	/**
	 * The matching file objects, in scan order.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	String selectedFromList;
	/**
	 * The absolute path of each match, at the same index as in fileList.
	 */
	private ArrayList<String> fileListaddres = new ArrayList<String>();
	MyThumbnaildapter thadapter = null;
	/**
	 * The names shown in the list, copied from fileList in the same order.
	 */
	ArrayList<String> fileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_list);
		lv = (ListView) findViewById(android.R.id.list);
		// The whole storage is scanned off the main thread; the list is set on it when done.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				get_audio_list();
				return null;
			}
		}.execute();
	}

	public void get_audio_list() {

		root = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		getfile(root);

		// Appends each found file's name to fileNames, keeping the order of fileList.
		for (int i = 0; i < fileList.size(); i++) {
			TextView textView = new TextView(this);
			textView.setText(fileList.get(i).getName());
			textView.setPadding(5, 5, 5, 5);
			System.out.println(fileList.get(i).getName());

			if (fileList.get(i).isDirectory()) {
				textView.setTextColor(Color.parseColor("#FF0000"));
			}
			fileNames.add(fileList.get(i).getName());
		}
		thadapter = new MyThumbnaildapter(this, R.layout.recording_list_child,
				fileNames);
		// The adapter is built off the UI thread, but setAdapter must run on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lv.setAdapter(thadapter);
			}
		});

	}

	/**
	 * Depth-first walk that appends matches to the shared fields and returns fileList itself. The
	 * suffix test is case-sensitive, so "track.mp3" matches but "track.MP3" does not. listFiles
	 * returns null for unreadable folders, which are skipped.
	 */
	public ArrayList<File> getfile(File dir) {
		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					// The return value is ignored because results collect in the fields.
					getfile(listFile[i]);
				} else {
					if (listFile[i].getName().endsWith(".mp3")
							|| listFile[i].getName().endsWith(".mp4")) {
						fileList.add(listFile[i]);
						fileListaddres.add(listFile[i].getAbsolutePath());
						System.out.println(listFile[i].getAbsolutePath());
					}

				}
			}
		}
		return fileList;
	}

	public class MyThumbnaildapter extends ArrayAdapter<String> {
		private TextView text;
		ArrayList<String> arr;

		public MyThumbnaildapter(Context context, int textViewResourceId,
				ArrayList<String> arr) {
			super(context, textViewResourceId, arr);
			this.arr = arr;

		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.recording_list_child, parent,
					false);
			TextView audio_name = (TextView) v
					.findViewById(R.id.tv_audio_name);
			RelativeLayout mainLayout = (RelativeLayout) v
					.findViewById(R.id.main_layout);

			ImageView img_delete = (ImageView) v.findViewById(R.id.img_delete);
			// The delete icon is hidden because this list is only for picking a file.
			img_delete.setVisibility(View.GONE);

			String audio_file_name = arr.get(position);
			audio_name.setText(audio_file_name);

			mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The display name at the tapped position, returned as ActualFileName.
					selectedFromList = (String) (lv
							.getItemAtPosition(position));
					System.out.println("fileListaddres size is  = "
							+ fileListaddres.size());
					for (int i = 0; i < fileListaddres.size(); i++) {

						// The rows and fileListaddres are filled in the same order, so the
						// tapped row's file is the one at its position.
						if (i == position) {

							Toast.makeText(Music_library_list.this,
									fileListaddres.get(i), Toast.LENGTH_SHORT)
									.show();
							Intent in_pickaudio = new Intent();
							in_pickaudio.putExtra("filename",
									fileListaddres.get(i));
							in_pickaudio.putExtra("ActualFileName",
									selectedFromList);
							// Returns the full path under filename and the display name, then
							// finish hands RESULT_OK back to the caller.
							setResult(RESULT_OK, in_pickaudio);

							finish();
						}

					}
				}
			});
			return v;
		}
	}
}
