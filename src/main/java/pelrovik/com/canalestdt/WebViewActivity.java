/*
 * Shows a channel URL in a WebView. A loading panel with the channel name and image covers the
 * view until a page finishes loading. The IS_BROWSER extra picks the mode: 0 is player mode, with
 * immersive full screen and rotation on by default, and any other value is browser mode, with
 * rotation off by default. onStart and onStop apply landscape and keep-screen-on only while the
 * screen is visible. Lifecycle and state calls are forwarded to the WebView.
 */
package pelrovik.com.canalestdt;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import lb.SettingsPreferences;

import ob.ChromeClient;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private RelativeLayout loadingLayout;
    private TextView channelText;
    private ImageView channelImage;
    /**
     * Stays 0 when the extra or the whole bundle is missing, so player mode is the default.
     */
    private int isBrowser;

    /**
     * Reads the same keys that SettingsActivity writes, with a different default per mode.
     */
    private boolean shouldRotate() {
        if (isBrowser == 0) {
            String rotatePlayerKey = "KEY_SETTINGS_ROTATE_PLAYER";
            return SettingsPreferences.getInstance()
                    .getValue(rotatePlayerKey, Boolean.class, true);
        } else {
            String rotateBrowserKey = "KEY_SETTINGS_ROTATE_BROWSER";
            return SettingsPreferences.getInstance()
                    .getValue(rotateBrowserKey, Boolean.class, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview_dialog);
        webView = findViewById(R.id.channel_video_detail_webview);
        loadingLayout = findViewById(R.id.fragment_webview_info_rl);
        channelText = findViewById(R.id.fragment_webview_channel_text_tv);
        channelImage = findViewById(R.id.fragment_webview_channel_img_iv);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including followed links, and leaves the loading
                // panel hidden from then on.
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new ChromeClient(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // No-cache mode, together with clearCache below, makes each visit fetch pages from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets video in the page start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // Pages loaded from file URLs can read neither other files nor other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.clearCache(true);
        webView.clearHistory();
        // Third-party cookies are accepted for this WebView, so frames from other hosts can keep
        // their cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String channelUrl = extras.getString("CHANNEL_URL");
            String channelName = extras.getString("CHANNEL_NAME");
            isBrowser = extras.getInt("IS_BROWSER");
            byte[] imageHeroBytes = extras.getByteArray("CHANNEL_IMAGE");

            if (imageHeroBytes != null) {
                channelImage.setImageBitmap(BitmapFactory.decodeByteArray(imageHeroBytes, 0,
                        imageHeroBytes.length));
            }

            if (channelName != null) {
                channelText.setText(channelName);
            }

            if (channelUrl != null) {
                loadChannelUrl(channelUrl);
            }
        }

        // This runs after the extras are read, because isBrowser is set there.
        if (isBrowser == 0) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process; onResume undoes it.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's back/forward list from the state saved in onSaveInstanceState.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Force landscape if rotation is enabled for this mode
        if (shouldRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Prevent the device going to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Give orientation back to the sensor
        if (shouldRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Allow the device to sleep
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Public, so a new URL can be loaded into the same view without recreating the screen.
     */
    public void loadChannelUrl(String channelUrl) {
        webView.loadUrl(channelUrl);
    }
}
