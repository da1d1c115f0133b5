/*
 * Checks ImageLoader's three outcomes against sample data. A picture that downloads is shown. One
 * that fails keeps the placeholder. A view that asked for something else before its download ended
 * also keeps the placeholder.
 */
package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.zenmebex.pkr.util.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private static final String PICTURE = "http://www.news-portal.example/uploads/ceramah.png";

	@Test
	public void showsADownloadOnlyWhereItIsStillWanted() throws Exception {
		StubServer.serve(new File("stubs/data"));
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = new ImageLoader(context);
		ImageView loaded = new ImageView(context), failed = new ImageView(context), recycled = new ImageView(context);
		loader.DisplayImage(PICTURE, loaded);
		loader.DisplayImage("http://www.news-portal.example/uploads/none.png", failed);
		// A recycled row asks for no picture before its earlier one arrives.
		loader.DisplayImage(PICTURE, recycled);
		loader.DisplayImage(null, recycled);
		// 80 is the sample picture's width, and 48 the placeholder's.
		Idle.until(() -> loaded.getDrawable().getIntrinsicWidth() == 80);
		// Waits and runs the main looper once more, so the failed and dropped results have been
		// posted and handled before the assertions.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(80, loaded.getDrawable().getIntrinsicWidth());
		assertEquals(48, failed.getDrawable().getIntrinsicWidth());
		assertEquals(48, recycled.getDrawable().getIntrinsicWidth());
	}
}
