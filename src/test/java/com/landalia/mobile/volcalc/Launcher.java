/*
 * Starts the app from its launcher intent under Robolectric and follows each activity it starts in
 * turn, printing each screen's class name and the texts it shows. When a screen starts nothing
 * within the wait, the loop ends and the user's turn is printed.
 */
package com.landalia.mobile.volcalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part (README: mvn -q test -Dtest=Launcher): starts the manifest's launcher activity
 * as the home screen would, lets the splash finish and prints each screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the launcher activity, as a home screen would
        // use it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // setup() runs create, start, resume and makes the window visible, so the printed
            // texts are the laid-out screen's.
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
            // Cleared so the wait below stops only on an activity started by this screen.
            intent = null;
            // The splash works on a background thread: give it real time as well as looper time.
            for (int i = 0; i < 100 && intent == null; i++) {
                // Up to 100 rounds of 100 ms looper time plus 50 ms real sleep: about 10 s of
                // looper time and 5 s of wall time per screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is seen once.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("(waiting for the user)");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents carry a component; an implicit one has none and would fail
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Subclasses of TextView such as buttons and edit fields are printed too; hidden or empty
        // ones are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        // Recurses depth-first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
