/*
 * Holds a user's name, email, role and token in final fields set once by the constructor, with no
 * checks, so any of them may be null.
 */
package pelrovik.com.canalestdt.model.management;

/**
 * A user's record, stored under users/<user id> when the account is created.
 */
public class UserData {

    public final String userName;
    public final String email;
    public final String role;
    public final String token;

    public UserData(String userName, String email, String role, String token) {
        this.userName = userName;
        this.email = email;
        this.role = role;
        this.token = token;
    }
}
