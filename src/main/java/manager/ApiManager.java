/*
 * Singleton front for FirebaseAuth and for the readiness check. isReady is true only once
 * ChannelRepository.sessionExpired has been set to false.
 */
package manager;

import com.google.firebase.auth.FirebaseAuth;

import lb.ChannelRepository;

/**
 * Access to the app's back end: the auth, and whether the channel lists of this session are loaded.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    public boolean isReady() {
        return !ChannelRepository.getInstance().sessionExpired;
    }
}
