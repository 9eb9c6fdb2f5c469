/*
 * Checks Landing_Page's three tabs and its search action, then Share's four tabs, each of which
 * must start without finishing. tabs reads each tab's content intent through Robolectric's TabHost
 * shadow.
 */
package abs.mcv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.Menu;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The Home / Post / Profile hub and its search box; the old Share tabs. */
@Config(shadows = TabIndicatorShadow.class)
public class LandingPageTest extends AppTestBase {

	/** The class each tab of the screen starts, in tab order. */
	static String tabs(TabActivity a) {
		// Each tab is made current in turn because the shadow exposes only the current tab's spec,
		// and the last tab stays current afterwards. Short class names are joined by spaces, for
		// example ".Home .Sharenew .Profile".
		ShadowTabHost host = Shadow.extract(a.getTabHost());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getTabWidget().getTabCount(); i++) {
			a.getTabHost().setCurrentTab(i);
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
			s.append(spec.getContentAsIntent().getComponent().getShortClassName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void tabsAndSearchOpenTheirScreens() throws Exception {
		signIn(newUser());
		Landing_Page a = Robolectric.buildActivity(Landing_Page.class).setup().get();
		idle();
		assertEquals(".Home .Sharenew .Profile", tabs(a));
		Menu menu = shadowOf(a).getOptionsMenu();
		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// Expanding the search view is what starts the search screen; idle lets that start be
		// recorded.
		search.setIconified(false);
		idle();
		assertEquals(Searchpagelist_New.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void shareShowsItsFourTabsAndEachTabStarts() throws Exception {
		Share a = Robolectric.buildActivity(Share.class).setup().get();
		assertEquals(".Textshare .Recordshare .videoshare .ImageShare", tabs(a));
		// Each Share tab activity is also built on its own and must not be finishing after setup.
		for (Class<? extends Activity> c : new Class[] { Textshare.class, Recordshare.class,
				videoshare.class, ImageShare.class }) {
			Activity tab = Robolectric.buildActivity(c).setup().get();
			assertEquals(false, tab.isFinishing());
		}
	}
}
