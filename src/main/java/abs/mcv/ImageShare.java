/*
 * Activity that only shows the imageshare layout, with no behaviour of its own.
 */
package abs.mcv;

import android.app.Activity;
import android.os.Bundle;

public class ImageShare extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshare);
	
	}
}
