package com.kr.ztjy;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app launched in Robolectric as a device would launch it, with the platform's
 * stand-in up. It prints each activity that is started, each message that reaches Unity and the
 * marketing events that the game screen's start sends.
 * Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Prints instead of asserting, so it passes whenever launch returns. Read its output to see
	 * which screens, Unity messages and marketing events start-up produces.
	 */
	@Test
	public void start() {
		MainActivity main = AppRun.launch();
		for (Activity activity : AppRun.activities)
			System.out.println("activity started: " + activity.getClass().getName());
		for (Intent intent : AppRun.outside)
			System.out.println("outside the app: " + intent);
		for (String message : AppRun.unity())
			System.out.println("Unity <- " + message);
		for (String event : AppRun.logs("IGAWorks"))
			System.out.println("marketing event: " + event);
		System.out.println(main != null ? "MainActivity is running." : "MainActivity did not start.");
	}
}
