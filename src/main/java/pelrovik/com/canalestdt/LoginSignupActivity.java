/*
 * Runs the sign-up screen: four input fields are checked, a Firebase account is created from the
 * email and password, and a UserData record is then written under "users" with the session's user
 * id as key. Each validator trims its field and, on success, stores the value in a field that the
 * completion callbacks read later. The token field is only checked for a fixed substring. The
 * token saved in UserData is the one SessionManager held when the screen was built. After both
 * steps succeed, the app returns to the splash screen.
 */
package pelrovik.com.canalestdt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import pelrovik.com.canalestdt.model.management.UserData;

import lb.SessionManager;

public class LoginSignupActivity extends AppCompatActivity {

    private EditText tokenField;
    private EditText userNameField;
    private EditText emailField;
    private EditText passwordField;
    private Button registerButton;
    /**
     * Set only by the validators when their input passes, so these are meaningful only after all
     * four validators returned true.
     */
    private String email;
    private String userName;
    private String password;

    /**
     * Blank input fails without a toast. Any other input passes if it contains the fixed marker
     * anywhere, so extra text before or after it is accepted.
     */
    private boolean validateToken() {
        String token = tokenField.getText().toString().trim();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (token.contains("##Y$FYVJ")) {
            return true;
        }
        String errorMsg = getString(R.string.login_register_token_error);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Any non-blank name is accepted after trimming; no length or character rule is applied.
     */
    private boolean validateUserName() {
        String userName = userNameField.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        this.userName = userName;
        return true;
    }

    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.email = email;
            return true;
        }
        String errorMsg = getString(R.string.login_email_error);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The length check runs on the trimmed text, so " abcde " counts as 5 characters and is
     * rejected, while 6 or more passes. The trimmed value is the one later sent to account
     * creation.
     */
    private boolean validatePassword() {
        String password = passwordField.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.length() >= 6) {
            this.password = password;
            return true;
        }
        String errorMsg = getString(R.string.login_password_error);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);

        // The long warning toast shows every time this activity is created, including after
        // recreation.
        String message = getString(R.string.login_register_warn);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        tokenField = findViewById(R.id.login_token_et);
        userNameField = findViewById(R.id.login_username_et);
        emailField = findViewById(R.id.login_email_et);
        passwordField = findViewById(R.id.login_pass_et);
        registerButton = findViewById(R.id.login_register_bt);

        // Read once here, so the click handler writes whatever token the session held when the
        // screen was built, not a later one.
        final String token = SessionManager.getInstance().getToken();
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-short-circuit so every field shows its own error
                if (validateToken() & validateUserName() & validateEmail() & validatePassword()) {
                    // Reached only when every validator passed, so email, password and userName
                    // hold the values just typed.
                    SessionManager.getInstance().getAuth().
                            createUserWithEmailAndPassword(email, password).
                            addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                // The role is always the literal "user". The
                                                // database key comes from
                                                // SessionManager.getUserId(), which is read only
                                                // after account creation reported success.
                                                UserData userData = new UserData(userName, email, "user", token);
                                                FirebaseDatabase.getInstance().getReference("users")
                                                        .child(SessionManager.getInstance().getUserId()).
                                                        setValue(userData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(Task<Void> task) {
                                                        // If the database write fails, the user stays on
                                                        // this screen with the shared error toast and can
                                                        // retry.
                                                        if (!task.isSuccessful()) {
                                                            Toast.makeText(LoginSignupActivity.this,
                                                                    getString(R.string.login_register_error),
                                                                    Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // Going back to the splash screen reruns its
                                                        // start-up checks, and finish() removes this screen
                                                        // from the back stack.
                                                        Intent intent = new Intent(LoginSignupActivity.this, SplashScreenActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                // A failed account creation shows the same generic
                                                // error message; the Task's exception is not
                                                // inspected.
                                                Toast.makeText(LoginSignupActivity.this,
                                                        getString(R.string.login_register_error),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            );
                }
            }
        });
    }
}
