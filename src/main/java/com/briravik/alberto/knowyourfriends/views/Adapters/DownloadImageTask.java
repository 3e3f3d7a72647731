package com.briravik.alberto.knowyourfriends.views.Adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.briravik.alberto.knowyourfriends.utils.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the picture of a url off the main thread, keeps it in App's cache and shows it in the
 * ImageView. A missing url or a failed load leaves the view hidden.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private final Logger logger = LoggerFactory.getLogger(DownloadImageTask.class);
    private final ImageView imageView;
    private String url;

    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Hides the view, then shows the url's picture from App's cache at once, or loads it.
     */
    public static void show(ImageView imageView, String url) {
        imageView.setVisibility(View.INVISIBLE);
        if (App.cacheContainsBitmap(url)) {
            imageView.setImageBitmap(App.getBitmapFromCache(url));
            imageView.setVisibility(View.VISIBLE);
        } else {
            new DownloadImageTask(imageView).execute(url);
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        url = urls[0];
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            logger.error("Error loading image " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            App.insertBitmapInCache(url, bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
