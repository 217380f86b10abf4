/*
 * Rebuilds LaunchOptions from a safe-parcel by reading field headers up to the object's end
 * offset; unknown ids, including 1, are skipped, and absent fields keep false or null.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads LaunchOptions written by LaunchOptions.writeToParcel: 2 relaunchIfRunning, 3 language,
 * 4 androidReceiverCompatible, 5 extraInfo.
 */
public final class LaunchOptionsCreator implements Parcelable.Creator<LaunchOptions> {

  @Override
  public LaunchOptions createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    boolean relaunchIfRunning = false;
    String language = null;
    boolean androidReceiverCompatible = false;
    ChannelInfo extraInfo = null;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          relaunchIfRunning = SafeParcelReader.readBoolean(in, header);
          break;
        case 3:
          language = SafeParcelReader.createString(in, header);
          break;
        case 4:
          androidReceiverCompatible = SafeParcelReader.readBoolean(in, header);
          break;
        case 5:
          // The nested extraInfo is decoded by ChannelInfo.CREATOR from this field's own bytes.
          extraInfo = SafeParcelReader.createParcelable(in, header, ChannelInfo.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Checks the read stopped exactly at the end offset before the object is built.
    SafeParcelReader.ensureAtEnd(in, end);
    // The arguments follow the constructor's order, which here matches field ids 2 to 5.
    return new LaunchOptions(relaunchIfRunning, language, androidReceiverCompatible, extraInfo);
  }

  @Override
  public LaunchOptions[] newArray(int size) {
    return new LaunchOptions[size];
  }
}
