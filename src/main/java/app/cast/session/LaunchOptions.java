/*
 * Holds four launch settings (a relaunch flag, a language tag, a compatibility flag and an
 * optional ChannelInfo) and writes them to a Parcel as SafeParcelable fields. The public
 * constructor fills in defaults, and equals and hashCode both cover all four fields.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Locale;

public class LaunchOptions extends AbstractSafeParcelable {

  @RecentlyNonNull
  public static final Parcelable.Creator<LaunchOptions> CREATOR =
      new LaunchOptionsCreator();

  private boolean relaunchIfRunning;
  private String language;
  private boolean androidReceiverCompatible;
  private ChannelInfo extraInfo;

  /**
   * Defaults are no relaunch, the default locale converted to a language tag, not Android-receiver
   * compatible, and no extra info.
   */
  public LaunchOptions() {
    this(false, internal.CastUtil.toLanguageTag(Locale.getDefault()), false, null);
  }

  LaunchOptions(
      boolean relaunchIfRunning,
      String language,
      boolean androidReceiverCompatible,
      ChannelInfo extraInfo) {
    this.relaunchIfRunning = relaunchIfRunning;
    this.language = language;
    this.androidReceiverCompatible = androidReceiverCompatible;
    this.extraInfo = extraInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LaunchOptions)) {
      return false;
    }
    LaunchOptions other = (LaunchOptions) o;
    // Every field takes part, matching the four fields hashed in hashCode, so equal objects hash
    // alike.
    return relaunchIfRunning == other.relaunchIfRunning
        && internal.CastUtil.areEqual(language, other.language)
        && androidReceiverCompatible == other.androidReceiverCompatible
        && internal.CastUtil.areEqual(extraInfo, other.extraInfo);
  }

  public boolean isAndroidReceiverCompatible() {
    return androidReceiverCompatible;
  }

  @RecentlyNullable
  public ChannelInfo getExtraInfo() {
    return extraInfo;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        relaunchIfRunning, language, androidReceiverCompatible, extraInfo);
  }

  @RecentlyNonNull
  public String getLanguage() {
    return language;
  }

  public boolean shouldRelaunchIfRunning() {
    return relaunchIfRunning;
  }

  @Override
  @RecentlyNonNull
  public String toString() {
    // extraInfo is left out of the text, so two unequal objects can print the same string.
    return String.format("LaunchOptions(relaunchIfRunning=%b, language=%s, androidReceiverCompatible: %b)",
            Boolean.valueOf(relaunchIfRunning), language, Boolean.valueOf(androidReceiverCompatible));
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int header = SafeParcelWriter.beginObjectHeader(dest);
    // Field ids start at 2 and run to 5; the reading side depends on these numbers.
    SafeParcelWriter.writeBoolean(dest, 2, shouldRelaunchIfRunning());
    SafeParcelWriter.writeString(dest, 3, getLanguage(), false);
    SafeParcelWriter.writeBoolean(dest, 4, isAndroidReceiverCompatible());
    // flags is passed through to the nested ChannelInfo, and with writeNull false a null extraInfo
    // writes no field 5.
    SafeParcelWriter.writeParcelable(dest, 5, getExtraInfo(), flags, false);
    SafeParcelWriter.finishObjectHeader(dest, header);
  }
}
