// Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull (it ships in the SDK's
// android.jar, in no served artifact): marks a value that is never null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
