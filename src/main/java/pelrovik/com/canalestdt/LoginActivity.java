/*
 * Signs a user in with email and password through the auth object from ApiManager. The login
 * button validates both fields, which stores their trimmed values; on success it opens
 * SplashScreenActivity and finishes, and on failure it shows a toast. Two text links open the
 * password-reset and sign-up screens.
 */
package pelrovik.com.canalestdt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import manager.ApiManager;

public class LoginActivity extends AppCompatActivity {

    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private TextView signupText;
    private TextView forgotPasswordText;

    /**
     * Filled by the validators on each click; the sign-in call reads them, so validation has to
     * run first.
     */
    private String email;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailField = findViewById(R.id.login_email_et);
        passwordField = findViewById(R.id.login_pass_et);
        forgotPasswordText = findViewById(R.id.login_forgot_password_tv);
        signupText = findViewById(R.id.text_view_signup);

        loginButton = findViewById(R.id.login_login_bt);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-short-circuit so both fields are validated
                if (!isEmailValid() | !isPasswordFilled()) {
                    return;
                }
                // The completion listener runs once the auth task finishes, whether it succeeded
                // or failed.
                ApiManager.getInstance().getAuth().signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                               @Override
                               public void onComplete(Task<AuthResult> response) {
                                   if (response.isSuccessful()) {
                                       // The splash screen opens and this screen finishes, so back
                                       // does not return to the login form.
                                       Intent goMain = new Intent(LoginActivity.this, SplashScreenActivity.class);
                                       startActivity(goMain);
                                       LoginActivity.this.finish();
                                   } else {
                                       Toast.makeText(LoginActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }
                        );
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goResetPassword = new Intent(getApplicationContext(), LoginForgotPasswordActivity.class);
                startActivity(goResetPassword);
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goSignup = new Intent(getApplicationContext(), LoginSignupActivity.class);
                startActivity(goSignup);
            }
        });
    }

    private boolean isEmailValid() {
        email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(LoginActivity.this, getString(R.string.login_email_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isPasswordFilled() {
        // Only emptiness is checked, after trimming, so a password of only spaces counts as empty
        // and the trimmed value is what gets sent.
        password = passwordField.getText().toString().trim();
        return !(TextUtils.isEmpty(password));
    }
}
