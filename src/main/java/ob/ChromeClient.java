/*
 * Shows a WebView's full-screen video by adding the page's custom view over the window's decor
 * view and hiding the system bars. It undoes both when the page leaves full screen. customView
 * doubles as the "showing" flag.
 */
package ob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * The web viewer's WebChromeClient: a page's full-screen video covers the whole window until the page leaves full screen.
 */
public class ChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;
    private int systemUiVisibility;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // A second request while one view is showing first tears the old one down, so its
            // callback is told and only one custom view is ever attached.
            onHideCustomView();
        }
        customView = view;
        customViewCallback = callback;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Saved before the flags change, so onHideCustomView can restore exactly what was there.
        systemUiVisibility = decorView.getSystemUiVisibility();
        decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(customView);
        decorView.setSystemUiVisibility(systemUiVisibility);
        customView = null;
        // Tells the WebView its full-screen view is gone, after the view has been removed and the
        // flags restored.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
