package com.zenmebex.pkr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while downloads finish, until the screen has what a test waits for. */
final class Idle {
	static void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s. It returns without failing, so callers assert
		// afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
