/*
 * Loads pictures for ImageViews away from the main thread. DisplayImage sets the placeholder,
 * records which URL the view now waits for, and queues a download on a shared pool. The result is
 * posted to the main looper and set only if the view still waits for that same URL. A failed
 * download or a null URL leaves the placeholder.
 */
package com.zenmebex.pkr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.zenmebex.pkr.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows pictures from URLs: the placeholder at once, the downloaded bitmap when it arrives.
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader shares these four threads. Daemon threads do not keep the
	 * process running.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/** The URL each view waits for; list rows are recycled, so a late picture may no longer belong. */
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so bitmaps are set on the UI thread whichever pool thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.placeholder);
		// Recorded even for a null URL. A download still running for the view's earlier URL then
		// no longer matches and is dropped.
		waiting.put(imageView, url);
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					public void run() {
						// Compares against the view's latest request, so a picture meant for a
						// recycled row's earlier item is not shown.
						if (bitmap != null && url.equals(waiting.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 30 seconds for connecting and 30 for reading. A timeout ends up in the catch
			// and gives null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for bytes that are not an image, and the caller treats
				// that like a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.d("ImageLoader", e.toString());
			return null;
		}
	}
}
