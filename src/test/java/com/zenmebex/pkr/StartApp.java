package com.zenmebex.pkr;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

/**
 * Starts the app as a person would see it: the stub server on stubs/data, then MainActivity; prints
 * the first screen's visible texts and writes it to target/start.png. Run by the README's start
 * command; surefire's default includes leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.serve(new File("stubs/data"));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Idle.until(() -> hasRows(activity));
		// Pictures arrive after the rows.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds of 50 ms give the pictures about a second to arrive; each idle runs
			// the callbacks they posted to the main thread.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap throws on a zero width or height, so this relies on the layout waited for
		// above.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}

	private static boolean hasRows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.beritaListView);
		// Child views exist only once the list has laid out rows, so an adapter alone is not
		// enough.
		return list != null && list.getAdapter() != null && list.getChildCount() > 0;
	}

	private static void printTexts(View view) {
		// A hidden view is skipped along with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
