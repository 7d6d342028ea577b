package com.selvelix.pursuit_evasion;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the host (Robolectric) and prints what the screen shows:
 * mvn -q test -Dtest=StartApp [-Dicard.file=stubs/card/sample.properties] [-Drun.seconds=8]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity main = AppDriver.launch().get();
		System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + AppDriver.screen(main.getWindow().getDecorView()));
		AppDriver.run(1000L * Integer.getInteger("run.seconds", 8));
		System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + AppDriver.screen(main.getWindow().getDecorView()));
	}
}
