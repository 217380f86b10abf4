/*
 * Sends a password-reset email through the auth object from ApiManager. The button validates the
 * trimmed email first. On success a long toast confirms it, a new LoginActivity opens and this
 * screen finishes; on failure a short error toast is shown.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import manager.ApiManager;

public class LoginForgotPasswordActivity extends AppCompatActivity {

    private EditText emailField;
    private Button resetButton;

    /**
     * Set by isEmailValid on each click and read by the reset call.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_forgot_password);

        emailField = findViewById(R.id.login_forgot_password_email_et);

        resetButton = findViewById(R.id.login_forgot_password_bt);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Invalid input stops here; an empty field gives no message at all.
                if (!isEmailValid()) {
                    return;
                }
                // The listener runs when the reset request finishes, whether it succeeded or
                // failed.
                ApiManager.getInstance().getAuth().sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                               @Override
                               public void onComplete(Task<Void> response) {
                                   if (response.isSuccessful()) {
                                       Toast.makeText(LoginForgotPasswordActivity.this, getString(R.string.login_password_reset_ok), Toast.LENGTH_LONG).show();
                                       // A fresh LoginActivity is started and this screen is
                                       // finished, so back does not return to the reset form.
                                       Intent goMain = new Intent(LoginForgotPasswordActivity.this, LoginActivity.class);
                                       startActivity(goMain);
                                       LoginForgotPasswordActivity.this.finish();
                                   } else {
                                       Toast.makeText(LoginForgotPasswordActivity.this, getString(R.string.login_password_reset_error), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }
                        );
            }
        });
    }

    private boolean isEmailValid() {
        // Same rules as the login screen: an empty value fails without a toast, and a trimmed
        // value that does not match EMAIL_ADDRESS fails with one.
        email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(LoginForgotPasswordActivity.this, getString(R.string.login_email_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
