package abs.mcv;

import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Host setting: adds the indicator (with its title) to the TabWidget, as the framework does. */
@Implements(TabHost.class)
public class TabIndicatorShadow extends ShadowTabHost {
	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		TextView title = new TextView(getTabWidget().getContext());
		title.setId(android.R.id.title);
		title.setText(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
		getTabWidget().addView(title);
	}
}
