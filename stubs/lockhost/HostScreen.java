/*
 * Part of the stand-in host (README): starts LockScreenHost with the settings given as -D
 * properties, prints the texts the screen shows and writes target/screen.png.
 */
package lockhost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostScreen {
	private static final String[] THIRDS = { "left", "middle", "right" };

	@Test
	public void show() throws Exception {
		Intent settings = new Intent();
		for (String key : new String[] { "isdisplaydate", "isquake" }) {
			if (System.getProperty(key) != null) {
				settings.putExtra(key, Boolean.getBoolean(key));
			}
		}
		for (String key : new String[] { "istime24", "call", "sms", "batterystate", "batterylevel" }) {
			if (System.getProperty(key) != null) {
				settings.putExtra(key, Integer.getInteger(key).intValue());
			}
		}
		if (System.getProperty("dateformat") != null) {
			settings.putExtra("dateformat", System.getProperty("dateformat"));
		}
		LockScreenHost host = Robolectric.buildActivity(LockScreenHost.class, settings).setup().get();
		View screen = host.getWindow().getDecorView();
		// A device measures the window again once shown; ChargeView sizes its icons on that pass.
		forceLayout(screen);
		screen.requestLayout();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				forceLayout(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** One line per shown text: its view's id name, or its widget and the screen third it is in. */
	private static void printTexts(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown()) {
			String name;
			if (view.getId() != View.NO_ID) {
				name = view.getResources().getResourceEntryName(view.getId());
			} else {
				View widget = (View) view.getParent();
				int[] at = new int[2];
				widget.getLocationOnScreen(at);
				int third = 3 * (at[0] + widget.getWidth() / 2) / view.getRootView().getWidth();
				name = widget.getClass().getSimpleName() + " " + THIRDS[Math.min(third, 2)];
			}
			System.out.println(name + ": " + ((TextView) view).getText());
		}
	}
}
