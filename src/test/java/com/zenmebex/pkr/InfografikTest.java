package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Robolectric test of the infographic screen: it loads the picture named in the intent, scales it
 * when two fingers spread, and shares the title together with the URL.
 */
@RunWith(RobolectricTestRunner.class)
public class InfografikTest {
	private static final String URL = "http://www.news-portal.example/uploads/infografik.png";

	/**
	 * Builds a MotionEvent with one pointer per x,y pair, with pointer ids 0, 1 and so on.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void showsTheImageZoomsAndShares() throws Exception {
		StubServer.serve(new File("stubs/data"));
		Intent intent = new Intent().putExtra("title", "Kos Sara Hidup").putExtra("image", URL);
		InfografikDetailsActivity activity = Robolectric.buildActivity(InfografikDetailsActivity.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.imageInfografik);
		Idle.until(() -> image.getDrawable().getIntrinsicWidth() == 160);
		assertEquals(160, image.getDrawable().getIntrinsicWidth());

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Second finger down as pointer index 1. The spacing from (100,100) to (150,150) is about
		// 70.7.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150));
		// The second finger moves to (200,200), a spacing of about 141.4, so Touch scales by 2
		// about the midpoint (125,125).
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 200));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The matrix's x scale must be 2, within 0.01.
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Kos Sara Hidup - " + URL, share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
