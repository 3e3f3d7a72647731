package com.briravik.alberto.knowyourfriends.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.ai.Analyzer;
import com.briravik.alberto.knowyourfriends.facebookApi.FacebookApi;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * It have information about different parameters of the platform. And handle several data shared between the differents activities
 */
public class App extends Application {

    //from the facebook api
    private static FacebookApi facebookApi;
    //The analyzer instance that contains AI algorithms
    private static Analyzer analyzer;
    //The context of the app
    private static Context mContext;
    //Maximum number of images that can be loaded asynchronously in one batch
    private static int MAX_BATCH_SIZE = 50;
    //Maximum number of reactions taken into account per post
    private static int MAX_REACTION_BY_POST = 10;
    //Maximum number of feed posts
    private static final int FEED_LIMIT = 500;

    /**
     * It contains the previous downloaded images to prevent download them again
     */
    private static HashMap<String, Bitmap> cache = new HashMap<>();

    public static final String FRIENDS_NOT_FOUND_IMAGE_URL = "friendsNotFoundUrl";

    /**
     * Never returns null: falls back to FacebookApi.nullPattern() when no api has been set or
     * after resetData.
     */
    public static FacebookApi getFacebookApi() {
        if (facebookApi != null) {
            return facebookApi;
        }
        return FacebookApi.nullPattern();
    }

    public static int getFeedLimit() {
        return FEED_LIMIT;
    }

    public static int getMaxBatchSize() {
        return MAX_BATCH_SIZE;
    }

    public static void setFacebookApi(FacebookApi api) {
        facebookApi = api;
    }

    /**
     * Built on first use from the raw field, which may still be null. A later setFacebookApi does
     * not rebuild it; resetData drops it so the next call builds a new one.
     */
    public static Analyzer getAnalyzer() {
        if (analyzer == null) {
            analyzer = new Analyzer(facebookApi);
        }
        return analyzer;
    }

    public static float getMaxReactionsByPost() {
        return MAX_REACTION_BY_POST;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this has run.
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * It is used to extract the images from the cache when has been previous loaded.
     *
     * @return The stored bitmap
     */
    public static Bitmap getBitmapFromCache(String url) {
        // url must not be null here. The sentinel name matches case-insensitively and is decoded
        // from resources on every call, never cached.
        if (url.equalsIgnoreCase(FRIENDS_NOT_FOUND_IMAGE_URL)) {
            return BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.friends_not_found);
        } else {
            // Null when the url was never inserted.
            return cache.get(url);
        }

    }

    public static boolean cacheContainsBitmap(String url) {
        if (url == null) return false;
        if (url.equalsIgnoreCase(FRIENDS_NOT_FOUND_IMAGE_URL)) {
            return true;
        } else {
            return cache.containsKey(url);
        }

    }

    /**
     * It is used to introduce images into the cache.
     */
    public static void insertBitmapInCache(String url, Bitmap bitmap) {
        // Entries are never evicted; inserting a url again replaces the earlier bitmap.
        cache.put(url, bitmap);
    }

    /**
     * Return a string of the ratio value1 / value2 that has correct format for the application
     */
    public static String getFormattedPercentage(int value1, int value2) {
        // A zero denominator yields the literal "NaN" instead of a percentage.
        if (value2 == 0) {
            return "NaN";
        } else {
            float percentage = ((float) value1 / value2);
            return getFormattedPercentage(percentage);
        }

    }

    /**
     * Return a string of the float that has correct format for the application
     */
    public static String getFormattedPercentage(float percentage) {
        DecimalFormat df;
        String result;
        // From 10% up, whole percents: 0.456 gives "46%", and the tie 0.125 gives "12%" under
        // HALF_DOWN. Below 10%, up to two decimals: 0.0456 gives "4.56%", 0.05 gives "5%".
        if (percentage >= 0.1) {
            df = new DecimalFormat("#%");
            df.setMaximumFractionDigits(0);
            df.setRoundingMode(RoundingMode.HALF_DOWN);
            result = df.format(percentage);
        } else {
            df = new DecimalFormat("#.#%");
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(2);
            df.setMaximumIntegerDigits(2);
            df.setRoundingMode(RoundingMode.HALF_DOWN);
            result = df.format(percentage);
        }

        return result;
    }

    /**
     * finish only decides whether a touch outside closes the dialog: true keeps it open until OK.
     * The activity is not closed.
     */
    public static void alertDialog(Context context, String message, boolean finish) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(!finish);
        dialog.show();
    }

    /**
     * Only the api and analyzer are cleared; the bitmap cache and context remain.
     */
    public static void resetData() {
        facebookApi = null;
        analyzer = null;
    }

}
