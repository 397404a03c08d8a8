package com.garbevan.wordsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a placeholder at once, then loads the picture from its address on a background thread
 * and sets it on the main thread. A failed load keeps the placeholder.
 */
public class ImageLoader {

    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(String url, int placeholderRes, ImageView imageView) {
        imageView.setImageResource(placeholderRes);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
                if (bitmap != null)
                    handler.post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception ignored) {
            }
        }).start();
    }
}
