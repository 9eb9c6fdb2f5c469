/*
 * Shows the post layout as its whole screen and adds no behavior of its own.
 */
package abs.mcv;

import android.app.Activity;
import android.os.Bundle;

public class post_delte extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post);

	}


}
