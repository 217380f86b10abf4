/*
 * Drives the three login screens from LoginActivity through their buttons, and judges each outcome
 * by the toast shown and the activity started next. The database instance's "values" map is read
 * by reflection, so sign-up can be shown to store nothing. Sign-up cases pair a token, name, email
 * and password with the expected toast. Sign-in cases do the same for bad input before a valid
 * login, with padded email, opens the splash. Forgot-password must fail for an unknown address and
 * succeed for an account created first.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Sign up (up to its token check), sign in and forgot password, each started from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, lets the auth's answer arrive and returns the latest toast (null if none). */
    private static String click(Activity activity, int id) {
        // Resetting first means a click that shows no toast returns null rather than an older
        // text.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Idling lets the auth's asynchronous answer and the toast it posts run before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T openFromLogin(int linkId, Class<T> screen) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(linkId).performClick();
        // The link must start exactly the expected screen, and that screen is then built from the
        // same intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static LoginSignupActivity signupForm(String token, String name, String email, String password) {
        LoginSignupActivity signup = openFromLogin(R.id.text_view_signup, LoginSignupActivity.class);
        type(signup, R.id.login_token_et, token);
        type(signup, R.id.login_username_et, name);
        type(signup, R.id.login_email_et, email);
        type(signup, R.id.login_pass_et, password);
        return signup;
    }

    @Test
    public void signUpRefusesAWrongTokenAndEachInvalidFieldWithItsToastAndCreatesNothing() {
        // Each row is token, name, email, password and expected toast. The wrong-token rows with a
        // bad email or a short password get the field's toast, so field checks run before the
        // token check. An empty token shows no toast at all.
        String[][] cases = {
                {"otro", "Ana", "b@example.com", "secreta", "Token no válido"},
                {"", "Ana", "b@example.com", "secreta", null},
                {"otro", "Ana", "no-es-correo", "secreta", "Correo no válido"},
                {"otro", "Ana", "b@example.com", "corta", "La contraseña debe tener al menos 6 caracteres"},
        };
        // The size before and after shows that no refused sign-up wrote to the database.
        Map<String, Object> stored = ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "values");
        int storedBefore = stored.size();
        for (String[] c : cases) {
            LoginSignupActivity signup = signupForm(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], click(signup, R.id.login_register_bt));
            assertNull(shadowOf(signup).getNextStartedActivity());
        }
        // No account was created for this address, so signing in with it fails.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("b@example.com", "secreta").isSuccessful());
        assertEquals(storedBefore, stored.size());
    }

    @Test
    public void signInOpensTheSplashOnlyForAKnownAccount() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("luis@example.com", "clave123");
        // A wrong password gives the sign-in error and a malformed email gives the validation
        // toast. An empty email or a blank password shows nothing. None of these leaves the
        // screen.
        String[][] cases = {
                {"luis@example.com", "mala123", "Error al iniciar sesión"},
                {"luis@", "clave123", "Correo no válido"},
                {"", "clave123", null},
                {"luis@example.com", "  ", null},
        };
        for (String[] c : cases) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.login_email_et, c[0]);
            type(login, R.id.login_pass_et, c[1]);
            assertEquals(c[2], click(login, R.id.login_login_bt));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The spaces around the email are trimmed before sign-in, so this matches the account
        // created above.
        type(login, R.id.login_email_et, " luis@example.com ");
        type(login, R.id.login_pass_et, "clave123");
        assertNull(click(login, R.id.login_login_bt));
        // A successful sign-in starts the splash screen and finishes the login screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordResetsOnlyAKnownAddress() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eva@example.com", "clave123");
        LoginForgotPasswordActivity forgot = openFromLogin(R.id.login_forgot_password_tv, LoginForgotPasswordActivity.class);
        type(forgot, R.id.login_forgot_password_email_et, "nadie@example.com");
        // An address with no account gets the failure toast and stays on the screen.
        assertEquals("No se pudo enviar el correo", click(forgot, R.id.login_forgot_password_bt));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, R.id.login_forgot_password_email_et, "eva@example.com");
        // The created account gets the sent toast, and the screen returns to LoginActivity and
        // finishes.
        assertEquals("Correo de recuperación enviado", click(forgot, R.id.login_forgot_password_bt));
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }
}
