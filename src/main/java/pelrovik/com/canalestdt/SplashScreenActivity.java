/*
 * Drives app start-up: it records the device's ANDROID_ID in SessionManager, copies any saved
 * session token into TokenStore, and then calls ImageUtils.verifyAccess. A false result starts
 * ConfigLoader, whose onLoadFinished stops the video service and opens MainActivity. A true result
 * leaves the screen through onBackPressed.
 */
package pelrovik.com.canalestdt;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lb.SessionManager;
import lb.TokenStore;

import ob.ImageUtils;

public class SplashScreenActivity extends AppCompatActivity
        implements ConfigLoader.Listener, ImageUtils.Callback {

    private TextView progressLabel;

    /**
     * The token is copied only when one was saved; otherwise TokenStore is left as it is.
     */
    private void restoreSession() {
        if (SessionManager.getInstance().hasSavedToken()) {
            String token = SessionManager.getInstance().getToken();
            TokenStore.getInstance().save(token);
        }
    }

    @Override
    public void onLoadFinished() {
        Intent svc = new Intent(this, VideoPlayerService.class);
        // Stops any playback service left from earlier, so the stream does not keep running behind
        // the main screen.
        stopService(svc);
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish() after super makes sure the splash screen closes even if back handling did not
        // finish it.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        progressLabel = findViewById(R.id.splash_loading_label_tv);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        SessionManager.getInstance().setDeviceId(deviceId);

        restoreSession();

        ImageUtils.verifyAccess(this, this);
    }

    @Override
    public void onVerified(boolean result) {
        if (!result) {
            // ConfigLoader receives the progress label to update while it works, and this activity
            // as the listener for onLoadFinished.
            new ConfigLoader(this, progressLabel, this).execute();
        } else {
            onBackPressed();
        }
    }
}
