/*
 * Front for this install's session state. The device id, a random token and the onboarded flag are
 * stored under fixed keys through SettingsPreferences, whose init must already have run. The user
 * comes from FirebaseAuth.
 */
package lb;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

/**
 * The session of this install: device id, saved token and onboarded flag (kept in SettingsPreferences), and the
 * signed-in user of the auth.
 */
public class SessionManager {

    private static final String DEVICE_ID_KEY = "KEY_SESSION_DEVICE_ID";
    private static final String TOKEN_KEY = "KEY_SESSION_TOKEN";
    private static final String ONBOARDED_KEY = "KEY_SESSION_ONBOARDED";

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    public String getUserId() {
        // Precondition: a user is signed in, since the result of getCurrentUser is used directly.
        return getAuth().getCurrentUser().getUid();
    }

    public void setDeviceId(String deviceId) {
        SettingsPreferences.getInstance().setValue(DEVICE_ID_KEY, deviceId);
    }

    public boolean hasSavedToken() {
        return getSavedToken() != null;
    }

    /**
     * The token of this install, made and saved the first time it is asked for.
     */
    public String getToken() {
        String token = getSavedToken();
        // The first call stores a new random UUID string. SharedPreferences updates its in-memory
        // copy at once on apply, so later calls in this process return the same token.
        if (token == null) {
            token = UUID.randomUUID().toString();
            SettingsPreferences.getInstance().setValue(TOKEN_KEY, token);
        }
        return token;
    }

    private String getSavedToken() {
        return SettingsPreferences.getInstance().getValue(TOKEN_KEY, String.class, null);
    }

    public boolean isOnboarded() {
        // Stays false until setOnboarded has stored a value.
        return SettingsPreferences.getInstance().getValue(ONBOARDED_KEY, Boolean.class, false);
    }

    public void setOnboarded(boolean onboarded) {
        SettingsPreferences.getInstance().setValue(ONBOARDED_KEY, onboarded);
    }
}
