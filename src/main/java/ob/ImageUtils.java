/*
 * Stateless static helpers: PNG encoding, launching a view intent, accent-free text for matching,
 * a pending intent, a white icon tint, the signed-in check and the first-run dialog. The check
 * reads FirebaseAuth through ApiManager, and the dialog writes the onboarded flag through
 * SessionManager.
 */
package ob;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.text.Normalizer;

import androidx.appcompat.app.AlertDialog;

import lb.SessionManager;
import manager.ApiManager;
import pelrovik.com.canalestdt.R;

/**
 * Small helpers the screens share: images, intents, text and the start-up checks.
 */
public class ImageUtils {

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the bytes hold the whole image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Lets a non-activity context start the activity. When no app handles the URI,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops accents and other combining marks, so "Cadena Ñ" and "cadena n" compare equal once lower-cased.
     */
    public static String normalizeText(String text) {
        // NFD splits each accented letter into a base letter plus combining marks, and \p{M} then
        // removes those marks.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent) {
        // Every call uses request code 0, so intents that match under Intent.filterEquals share
        // one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest ones.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A white copy of a toolbar icon, so it shows on the primary colour.
     */
    public static Drawable tintIcon(Context context, Drawable icon) {
        // mutate gives the drawable its own state, so other drawables from the same resource keep
        // their colour.
        Drawable tinted = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTint(tinted, Color.WHITE);
        return tinted;
    }

    public interface Callback {
        /** refused is true when access is refused: no user is signed in. */
        void onVerified(boolean refused);
    }

    public static void verifyAccess(Context context, Callback callback) {
        // Answers on the calling thread before returning.
        callback.onVerified(ApiManager.getInstance().getAuth().getCurrentUser() == null);
    }

    /**
     * The first-run notice; once it is closed the session counts as onboarded and it is not shown again.
     */
    public static void promptUpdate(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.update_title))
                .setMessage(context.getString(R.string.update_message))
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SessionManager.getInstance().setOnboarded(true);
                    }
                })
                .show();
    }
}
