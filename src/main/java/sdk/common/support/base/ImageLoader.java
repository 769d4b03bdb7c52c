/*
 * Fetches and decodes an image on a new thread for each load call, then posts the outcome back to
 * the main looper. download is the blocking step and can also be called directly from a background
 * thread.
 */
package sdk.common.support.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address off the main thread and answers on the main thread.
 */
public class ImageLoader {
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    public void load(final String url, final ImageCallback callback) {
        new Thread(() -> {
            final Bitmap bitmap = download(url);
            // Every failure arrives here as a null bitmap, so the callback gets exactly one of
            // onLoaded or onFail.
            handler.post(() -> {
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onFail();
                }
            });
        }).start();
    }

    /** The image at url, or null when it can't be had. */
    public static Bitmap download(String url) {
        // Any exception, such as a bad address or a network error, gives null, as does data that
        // BitmapFactory can't decode; try-with-resources closes the stream in every case.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
