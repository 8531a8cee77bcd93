/*
 * loadImage looks the URI up in a map of soft references and, on a miss, queues the URL with its
 * listener and starts a worker thread if none is alive. runQueue takes items in arrival order and
 * checks the cache again, so a URL queued twice is downloaded once if the first load succeeded. It
 * stores each decoded bitmap and clears the thread field once the queue is empty.
 */
package com.custom.posa.delivera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads remote images on one background thread and keeps them in a memory cache. loadImage
 * returns the cached bitmap at once, or null and later hands the bitmap to the listener on the
 * UI thread.
 */
public class ImageThreadLoader {

	public interface ImageLoadedListener {
		void imageLoaded(Bitmap imageBitmap);
	}

	private static final class QueueItem {
		final URL url;
		final ImageLoadedListener listener;

		QueueItem(URL url, ImageLoadedListener listener) {
			this.url = url;
			this.listener = listener;
		}
	}

	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();
	private final LinkedList<QueueItem> queue = new LinkedList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Thread thread;

	public Bitmap loadImage(final String uri, final ImageLoadedListener listener) throws MalformedURLException {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(uri);
			// A cleared soft reference counts as a miss, so under memory pressure the image is
			// downloaded again.
			if (ref != null && ref.get() != null) return ref.get();
		}
		// A malformed URI throws here, before anything is queued.
		URL url = new URL(uri);
		synchronized (queue) {
			queue.add(new QueueItem(url, listener));
			// The alive check and runQueue's thread = null both happen under the queue lock, so an
			// item added just as the worker exits still gets a new thread.
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this::runQueue, "ImageThreadLoader");
				thread.start();
			}
		}
		return null;
	}

	private void runQueue() {
		while (true) {
			final QueueItem item;
			synchronized (queue) {
				if (queue.isEmpty()) {
					thread = null;
					return;
				}
				item = queue.removeFirst();
			}
			String key = item.url.toString();
			Bitmap bmp = null;
			synchronized (cache) {
				SoftReference<Bitmap> ref = cache.get(key);
				if (ref != null) bmp = ref.get();
			}
			if (bmp == null) {
				// A download or decode failure leaves bmp null: it is logged, nothing is cached
				// and the listener is not called.
				try (InputStream in = item.url.openStream()) {
					bmp = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.e("PosA", "ImageThreadLoader: " + key, e);
				}
				if (bmp != null) {
					synchronized (cache) {
						cache.put(key, new SoftReference<>(bmp));
					}
				}
			}
			final Bitmap loaded = bmp;
			if (loaded != null && item.listener != null) {
				// Posted to the main looper, so listeners run on the UI thread.
				handler.post(() -> item.listener.imageLoaded(loaded));
			}
		}
	}
}
