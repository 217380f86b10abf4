/*
 * Runs the app under Robolectric as a manual launcher. It starts the channel-lists server on port
 * 8089, builds the activity named by the package's launch intent, drains the main looper, and
 * prints the screen's class name followed by the text of each visible TextView. The server is
 * stopped in finally even when the launch throws.
 */
package pelrovik.com.canalestdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import server.ListsServer;

/**
 * The README's start command (not a test: surefire's default includes skip it). Starts the channel-lists server and the
 * app from its launcher, then prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ListsServer.start(8089);
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup runs create, start and resume, and visible attaches the window so that the
            // decor view has laid-out children to walk.
            Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().visible().get();
            // Running the queued main-looper work means the printed texts include whatever that
            // work changed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            ListsServer.stop();
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with no text prints its hint in brackets, so a hint X prints "[X]" and a
            // missing hint prints "[null]". Text views are not descended into further.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
