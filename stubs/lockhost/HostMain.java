/*
 * The start command's main (README): runs the stand-in host under Robolectric through JUnitCore,
 * then exits, since Robolectric leaves a non-daemon thread behind.
 */
package lockhost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class HostMain {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HostScreen.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
