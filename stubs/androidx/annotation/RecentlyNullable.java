// Stand-in for the Android SDK's androidx.annotation.RecentlyNullable (it ships in the SDK's
// android.jar, in no served artifact): marks a value that may be null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
