/*
 * Hosts the main screen: a toolbar and a bottom navigation bar that swaps the TV, radio and
 * settings fragments into content_frame. On creation it selects the TV tab, asks for an update
 * when the session is not onboarded, and touches the cast context. It then sends the user back to
 * the splash screen when the channel session has expired and no cached session exists.
 */
package pelrovik.com.canalestdt;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.radio.PreferencesFragment;
import app.radio.RadioFragment;
import app.radio.TvFragment;

import cast.framework.CastContextProvider;

import lb.ChannelRepository;
import lb.SessionManager;

import ob.ImageUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * Every call builds a new fragment instance and uses replace, so only one of the three is
     * attached at a time. Unknown ids leave the content unchanged, yet true is still returned, so
     * the item shows as selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;
            String fragmentTag = null;
            switch (item.getItemId()) {
                case R.id.nav_tv_channels:
                    fragment = TvFragment.newInstance();
                    fragmentTag = TvFragment.TAG;
                    break;
                case R.id.nav_radio_channels:
                    fragment = RadioFragment.newInstance();
                    fragmentTag = RadioFragment.TAG;
                    break;
                case R.id.nav_settings:
                    fragment = PreferencesFragment.newInstance();
                    fragmentTag = PreferencesFragment.TAG;
                    break;
            }
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment, fragmentTag);
                ft.commit();
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navigation = findViewById(R.id.nav_view);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // The listener is attached first so that selecting the TV item here triggers it, which
        // loads the TV fragment on start.
        navigation.setSelectedItemId(R.id.nav_tv_channels);

        if (!SessionManager.getInstance().isOnboarded()) {
            ImageUtils.promptUpdate(this, this);
        }

        try {
            // Any failure to obtain the cast context is swallowed, so the screen still opens
            // without casting.
            CastContextProvider.getInstance(this);
        } catch (Exception ignored) {
        }

        // Both conditions must hold. finishAffinity closes this task's activities, so pressing
        // back from the splash screen does not return here.
        if (ChannelRepository.getInstance().sessionExpired) {
            if (ChannelRepository.getInstance().cachedSession == null) {
                Intent intent = new Intent(this, SplashScreenActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        }
    }
}
