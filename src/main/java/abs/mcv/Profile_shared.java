/*
 * Sets up the same list layout as the follower screen, with the progress bar hidden and the
 * "nothing" text set, and gives the static items field an empty list. No request is started, so
 * nothing is added to the list.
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

public class Profile_shared extends ListActivity {

	String follower_following_url;
	ListView lv;
	public static ArrayList<Item> items = null;
	ProgressBar pb;
	TextView tv_nothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_post);
		lv = ((ListView) findViewById(android.R.id.list));
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		tv_nothing.setText(R.string.Nothing);
		items = new ArrayList<Item>();
	}
}
