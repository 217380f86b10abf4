/*
 * Holds one token string in memory only; save replaces it under the instance lock.
 */
package lb;

/**
 * The token of the running session, restored from SessionManager's saved one at start-up.
 */
public class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    private String token;

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String token) {
        this.token = token;
    }
}
