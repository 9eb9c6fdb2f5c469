/*
 * Shows the imageshare layout as its whole screen and adds no behavior of its own.
 */
package abs.mcv;

import android.app.Activity;
import android.os.Bundle;

public class videoshare extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshare);

	}
}
