/*
 * Carries an immutable pair of strings in a Parcel using the SafeParcelable layout, writing the
 * key as field 1 and the value as field 2 inside one object header. CREATOR is the
 * Parcelable.Creator paired with that layout.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A key and value pair; either may be null. equals and hashCode both use Objects over the same
 * two fields, so they stay consistent.
 */
public class ChannelInfo extends AbstractSafeParcelable {

  /**
   * Android finds the factory for reading instances back out of a Parcel through this public
   * static field named CREATOR.
   */
  @RecentlyNonNull
  public static final Parcelable.Creator<ChannelInfo> CREATOR =
      new ChannelInfoCreator();

  private final String key;
  private final String value;

  public ChannelInfo(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ChannelInfo)) {
      return false;
    }
    ChannelInfo that = (ChannelInfo) o;
    return Objects.equal(key, that.key) && Objects.equal(value, that.value);
  }

  @RecentlyNullable
  public String getKey() {
    return key;
  }

  @RecentlyNullable
  public String getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(key, value);
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int header = SafeParcelWriter.beginObjectHeader(dest);
    // Passing false for writeNull means a null key or value is left out of the parcel rather than
    // written as a null entry.
    SafeParcelWriter.writeString(dest, 1, getKey(), false);
    SafeParcelWriter.writeString(dest, 2, getValue(), false);
    SafeParcelWriter.finishObjectHeader(dest, header);
  }
}
