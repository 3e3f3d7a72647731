/*
 * Runs MainActivity under Robolectric, taps login, idles the main looper once and prints the
 * visible view tree of the main screen to standard output, one indented line per view.
 */
package com.briravik.alberto.knowyourfriends;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravik.alberto.knowyourfriends.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README): MainActivity under Robolectric with the account that
 * graph.account names, a tap on the login button, then what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("== Main screen ==");
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view.getContentDescription() != null) {
            line += " [" + view.getContentDescription() + "]";
        }
        // Each line holds the class, then #id, quoted text and [content description], each only
        // when present, and notes alpha below 1 as dimmed; children are indented two more spaces.
        System.out.println(line + (view.getAlpha() < 1 ? " (dimmed, alpha " + view.getAlpha() + ")" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
