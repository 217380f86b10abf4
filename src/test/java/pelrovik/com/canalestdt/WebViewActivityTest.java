/*
 * Starts the web view screen with a channel name, URL, logo and browser flag in its intent, then
 * checks what it shows and how its window is set. The first test checks three things: the URL is
 * loaded, the name and logo appear over a loading panel, and that panel hides once the web view
 * client reports the page finished. The second test checks the requested orientation and the
 * keep-screen-on and full-screen flags against the browser and player rotate settings. It starts a
 * new activity after each settings change.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import lb.SettingsPreferences;
import ob.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://example.com/live";

    /**
     * isBrowser is 1 for browser mode and 0 for player mode. The logo is a blank 4 by 4 bitmap
     * turned into bytes by ImageUtils. setup() takes the activity to resumed.
     */
    private ActivityController<WebViewActivity> start(int isBrowser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("CHANNEL_NAME", "La 1");
        intent.putExtra("CHANNEL_URL", URL);
        intent.putExtra("CHANNEL_IMAGE", ImageUtils.toByteArray(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        intent.putExtra("IS_BROWSER", isBrowser);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void loadsUrlShowingNameAndLogoUntilThePageFinishes() {
        WebViewActivity activity = start(1).get();
        WebView webView = activity.findViewById(R.id.channel_video_detail_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        View loading = activity.findViewById(R.id.fragment_webview_info_rl);

        // getLastLoadedUrl is the URL of the last loadUrl call that Robolectric's shadow recorded
        // on this web view.
        assertEquals(URL, shadowWebView.getLastLoadedUrl());
        assertEquals("La 1", ((TextView) activity.findViewById(R.id.fragment_webview_channel_text_tv)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.fragment_webview_channel_img_iv)).getDrawable());
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Robolectric loads no pages, so the page-finished callback is called by hand on the
        // client the activity registered.
        shadowWebView.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void rotationAndKeepScreenOnFollowTheRotateSettings() {
        // Browser mode: no rotation by default; the screen stays on while shown.
        ActivityController<WebViewActivity> browser = start(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.get().getRequestedOrientation());
        assertKeepScreenOn(browser.get(), true);
        // pause().stop() takes the activity out of view, and the keep-screen-on flag must then be
        // cleared.
        browser.pause().stop();
        assertKeepScreenOn(browser.get(), false);

        // The setting persists across the activities in this test, so it also holds for every
        // start below.
        SettingsPreferences.getInstance().setValue("KEY_SETTINGS_ROTATE_BROWSER", true);
        browser = start(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.get().getRequestedOrientation());
        browser.pause().stop();
        // Browser mode with rotation on gives orientation back to the sensor once the activity
        // stops.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, browser.get().getRequestedOrientation());

        // Player mode: full screen, rotated by default, not once the player setting is off.
        WebViewActivity player = start(0).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Only the player setting changes here, while browser rotation stays on from above. The
        // next player start must not force landscape.
        SettingsPreferences.getInstance().setValue("KEY_SETTINGS_ROTATE_PLAYER", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start(0).get().getRequestedOrientation());
    }

    /**
     * FLAG_KEEP_SCREEN_ON is tested as a single bit, so the other window flags do not matter.
     */
    private static void assertKeepScreenOn(WebViewActivity activity, boolean on) {
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
