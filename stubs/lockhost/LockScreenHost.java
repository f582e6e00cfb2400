/*
 * Stand-in for the lock-screen host app, which can't be had here. It does the host's part and no
 * more: shows the theme's RootView full screen, hands it the settings it was started with (its
 * Intent's extras), drives its lifecycle, passes the host's events on, and unlocks by finishing
 * when the theme asks.
 */
package lockhost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;
import com.evrotia.goscreenlock.theme.escapemice.view.RootView;

public class LockScreenHost extends Activity {
	private RootView rootView;

	private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
		rootView = new RootView(this);
		setContentView(rootView);
		registerReceiver(unlockReceiver, new IntentFilter(ThemeActions.ACTION_UNLOCK),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		rootView.onStart(getIntent().getExtras());
	}

	@Override
	protected void onResume() {
		super.onResume();
		rootView.onResume();
	}

	@Override
	protected void onPause() {
		rootView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		rootView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unlockReceiver);
		rootView.onDestroy();
		super.onDestroy();
	}

	/** The host's events: type call, sms, batterystate or batterylevel, with its int param. */
	public void onMonitor(String type, int param) {
		Bundle event = new Bundle();
		event.putString("type", type);
		event.putInt("param", param);
		rootView.onMonitor(event);
	}
}
