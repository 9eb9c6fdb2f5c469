package abs.mcv;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Main screen after login: a drawer of sections beside a content frame. Home, Followers,
 * Following and Feedback are fragments shown in the frame; Change Password and the last entry
 * (the Home / Post / Profile tabs with search) open their own activities.
 */
public class Navigation_Drawer extends Activity {

	// Order must match the switch in selectItem.
	private static final String[] SECTIONS = { "Home", "Followers",
			"Following", "Feedback", "Change Password",
			"Post / Profile / Search" };

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_drawer);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, SECTIONS));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});

		// The app icon opens and closes the drawer.
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);
		}

		// A recreated activity gets its fragment back from the FragmentManager.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
				mDrawerLayout.closeDrawer(GravityCompat.START);
			} else {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	private void selectItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomePage();
			break;
		case 1:
			fragment = new Followers_Nav();
			break;
		case 2:
			fragment = new Following_java();
			break;
		case 3:
			fragment = new Feedback();
			break;
		case 4:
			startActivity(new Intent(Navigation_Drawer.this,
					Change_password.class));
			break;
		case 5:
			startActivity(new Intent(Navigation_Drawer.this,
					Landing_Page.class));
			break;
		}

		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			mDrawerList.setItemChecked(position, true);
			setTitle(SECTIONS[position]);
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
