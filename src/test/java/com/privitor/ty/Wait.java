package com.privitor.ty;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper until a condition holds (work of background threads included). */
public class Wait {
	public static void until(BooleanSupplier condition) {
		// 150 rounds with a 40 ms sleep make about 6 s, matching the failure message.
		for (int i = 0; i < 150; i++) {
			// Idle first, so main-thread work already queued runs before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 6 s");
	}
}
