/*
 * Plays a short animation that ends on the user's popularity or activity result, chosen by the
 * POPULARITY extra and computed by App's analyzer. onResume reads a three-element result (image
 * number, message, percentage), builds a frame list with getImageIdsArray and starts mRunnable
 * through startGif. Each tick shows the next frame, a random reaction in the center and a
 * percentage growing toward the result, and reposts itself every 180 ms until the frames run out.
 * The final tick stops the loop, hides the confetti and shows the final image, message and exact
 * percentage.
 */
package com.briravik.alberto.knowyourfriends.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravik.alberto.knowyourfriends.R;
import com.briravik.alberto.knowyourfriends.utils.App;

public class PopularityAndActivity extends AppCompatActivity {

    /**
     * Intent extra keys: TITLE carries the heading text and POPULARITY chooses popularity (true,
     * also the default when absent) or activity (false).
     */
    public static String TITLE = "com.briravik.alberto.knowyourfriends.views.PopularityAndActivity.title";
    public static String POPULARITY = "com.briravik.alberto.knowyourfriends.views.PopularityAndActivity.popularity";

    private TextView percentageTextView;
    private TextView messageTextView;
    private TextView title;
    /**
     * Delay between animation ticks, in milliseconds.
     */
    private int milliseconds = 180;
    private Handler mHandler;
    private ImageView ivGif1;
    private ImageView centerImage;
    private int[] imagesToShow;
    /**
     * Index of the next frame to show; reset to 0 on each resume, so the animation restarts every
     * time the screen is shown.
     */
    private int count;
    private float percentage;
    private int lastImage;
    private String message;
    /**
     * Number of frames, drawables t0 to t19, played before the extra frames that depend on the
     * result.
     */
    private int totalImage = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularity_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(TITLE));
        Toast.makeText(this, App.getContext().getString(R.string.calculating), Toast.LENGTH_LONG).show();

        // The analyzer returns an Object array holding the image number as an int at index 0, the
        // message at 1 and the percentage as a float at 2; the casts below depend on this layout.
        Object[] popularity;
        if (getIntent().getBooleanExtra(POPULARITY, true))
            popularity = App.getAnalyzer().getPopularity();
        else
            popularity = App.getAnalyzer().getActivity();

        lastImage = (int) popularity[0];
        message = (String) popularity[1];
        percentage = (float) popularity[2];
        ivGif1 = ((ImageView) findViewById(R.id.ivGif1));
        centerImage = ((ImageView) findViewById(R.id.centerImage));
        percentageTextView = ((TextView) findViewById(R.id.percentage));
        messageTextView = ((TextView) findViewById(R.id.message));

        imagesToShow = getImageIdsArray(lastImage);
        count = 0;
        startGif();
    }

    // get an array of images dinamically from id
    private int[] getImageIdsArray(int lastImage){
        // Frames play t0 to t19 once, then again from t0 up to t followed by lastImage; for
        // lastImage 3 the array has 24 entries ending t0, t1, t2, t3. Names are resolved at
        // runtime, and a drawable name that does not exist yields 0.
        int[] output = new int[totalImage + lastImage + 1];
        int counter;
        for (counter = 0; counter < totalImage; counter++){
            String imageName = "t" + counter;
            output[counter] = App.getContext().getResources().getIdentifier(imageName, "drawable", App.getContext().getPackageName());
        }
        for (; counter < totalImage + lastImage + 1; counter++){
            String imageName = "t" + (counter-totalImage);
            output[counter] = App.getContext().getResources().getIdentifier(imageName, "drawable", App.getContext().getPackageName());
        }

        return output;
    }

    // to simulate an gif loop through the images and animate the view at the end
    private void startGif() {
        // A tick still pending from an earlier start is dropped, so only one loop runs.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
        mHandler = new Handler();
        // The first tick runs after one delay; each tick then schedules the next itself.
        mHandler.postDelayed(mRunnable, milliseconds);
    }

    private void confetti(int state){
        // State -1 scatters confetti: each of the seven views i0 to i6 is shown with a random
        // reaction image with probability one half and hidden otherwise; any other state hides all
        // seven.
        if (state==-1){
            for (int i = 0; i < 7; i++) {
                String imageName = "i" + i;
                int id = getResources().getIdentifier(imageName, "id", App.getContext().getPackageName());
                ImageView iv = (ImageView) findViewById(id);
                if (Math.random()>0.5){
                    id = getRandomImageid();
                    iv.setImageResource(id);
                    iv.setVisibility(View.VISIBLE);
                }
                else
                    iv.setVisibility(View.INVISIBLE);
            }
        }
        else {
            for (int i = 0; i < 7; i++) {
                String imageName = "i" + i;
                int id = getResources().getIdentifier(imageName, "id", App.getContext().getPackageName());
                ImageView iv = (ImageView) findViewById(id);
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private int getRandomImageid(){
        int id;
        // Picks one of six reaction drawables by name, each about equally likely.
        int randInt = (int) (Math.random()*6);
        switch(randInt){
            case 0:
                id = App.getContext().getResources().getIdentifier("comments", "drawable", App.getContext().getPackageName());
                break;
            case 1:
                id = App.getContext().getResources().getIdentifier("angry", "drawable", App.getContext().getPackageName());
                break;
            case 2:
                id = App.getContext().getResources().getIdentifier("sad", "drawable", App.getContext().getPackageName());
                break;
            case 3:
                id = App.getContext().getResources().getIdentifier("wow", "drawable", App.getContext().getPackageName());
                break;
            case 4:
                id = App.getContext().getResources().getIdentifier("haha", "drawable", App.getContext().getPackageName());
                break;
            case 5:
                id = App.getContext().getResources().getIdentifier("love", "drawable", App.getContext().getPackageName());
                break;
            default:
                id = App.getContext().getResources().getIdentifier("like", "drawable", App.getContext().getPackageName());
                break;
        }
        return id;
    }

    // receives a image number and return the image id
    private int getCenterImageSourceId(int lastImage){
        int id = 0;
        // Result image numbers map in pairs: 0 and 1 sad, 2 and 3 angry, 4 and 5 like, 6 and 7
        // love, any other value wow.
        switch (lastImage){
            case 0:
            case 1:
                id = R.drawable.sad;
                break;
            case 2:
            case 3:
                id = R.drawable.angry;
                break;
            case 4:
            case 5:
                id = R.drawable.like;
                break;
            case 6:
            case 7:
                id = R.drawable.love;
                break;
            default:
                id = R.drawable.wow;
                break;
        }
        return id;
    }

    // the loop
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Confetti is re-randomized on every third tick, starting with the first.
            if ((count % (3))==0)
                confetti(-1);
            centerImage.setImageResource(getRandomImageid());
            // The fade grows with the square of progress: for 24 frames, tick 12 gives 144/576 =
            // 0.25 and tick 24 gives 1. The shown percentage is the result scaled by the same
            // factor, so it climbs toward the true value.
            float a = (count*count) /((float)(imagesToShow.length*imagesToShow.length));
            centerImage.setAlpha(a);
            percentageTextView.setText(App.getFormattedPercentage(percentage * a));
            percentageTextView.setAlpha(a);
            // When count equals the array length, the tick takes the else branch and shows the
            // final result instead of scheduling another tick.
            if (count < imagesToShow.length) {
                ivGif1.setImageResource(imagesToShow[count++]);
                mHandler.postDelayed(mRunnable, milliseconds);
            }
            else {
                mHandler.removeCallbacks(mRunnable);
                confetti(lastImage);
                centerImage.setImageResource(getCenterImageSourceId(lastImage));
                messageTextView.setText(message);
                percentageTextView.setText(App.getFormattedPercentage(percentage));
            }
        }
    };
}
