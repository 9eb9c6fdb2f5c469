/*
 * Prepares a list screen on the profile_post layout: it hides the progress bar, sets the
 * empty-list text and replaces the static items list with an empty one. No request is made and no
 * adapter is set, so the list stays empty.
 */
package abs.mcv;

import abs.mcv.adapter.Item;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class SelecteduserProfile_shared extends ListActivity {
	public static ArrayList<Item> items = null;
	String follower_following_url;
	ListView lv;

	TextView tv_nothing;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);

		lv = (ListView) findViewById(android.R.id.list);

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);

		items = new ArrayList<>();

	}

}
