/*
 * Rebuilds a ChannelInfo from a safe-parcel: fields are read until the object's end offset, a
 * missing field stays null, an unknown id is skipped, and ensureAtEnd checks the read stopped
 * exactly at the end before the object is built.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ChannelInfo written by ChannelInfo.writeToParcel: 1 key, 2 value.
 */
public final class ChannelInfoCreator implements Parcelable.Creator<ChannelInfo> {

  @Override
  public ChannelInfo createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String key = null;
    String value = null;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          key = SafeParcelReader.createString(in, header);
          break;
        case 2:
          value = SafeParcelReader.createString(in, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new ChannelInfo(key, value);
  }

  /**
   * Used by Parcel to make typed arrays; the entries start null.
   */
  @Override
  public ChannelInfo[] newArray(int size) {
    return new ChannelInfo[size];
  }
}
