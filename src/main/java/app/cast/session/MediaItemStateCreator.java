/*
 * Rebuilds a MediaItemState from a safe-parcel: each field header is read and dispatched by id
 * until the object's end offset, unknown ids are skipped, and ensureAtEnd confirms the read ended
 * exactly there. An absent field keeps its default: 0 for position and duration, false for the
 * flags, and null for id and breakClipIds. So a parcel holding only field 3 gives a state with
 * that id and everything else zeroed.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a MediaItemState written by MediaItemState.writeToParcel: 2 position, 3 id, 4 duration,
 * 5 watched, 6 breakClipIds, 7 embedded, 8 expanded.
 */
public final class MediaItemStateCreator implements Parcelable.Creator<MediaItemState> {

  @Override
  public MediaItemState createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    long position = 0;
    String id = null;
    long duration = 0;
    boolean watched = false;
    String[] breakClipIds = null;
    boolean embedded = false;
    boolean expanded = false;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          position = SafeParcelReader.readLong(in, header);
          break;
        case 3:
          id = SafeParcelReader.createString(in, header);
          break;
        case 4:
          duration = SafeParcelReader.readLong(in, header);
          break;
        case 5:
          watched = SafeParcelReader.readBoolean(in, header);
          break;
        case 6:
          breakClipIds = SafeParcelReader.createStringArray(in, header);
          break;
        case 7:
          embedded = SafeParcelReader.readBoolean(in, header);
          break;
        case 8:
          expanded = SafeParcelReader.readBoolean(in, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    // The arguments go in field-id order, 2 through 8.
    return new MediaItemState(position, id, duration, watched, breakClipIds, embedded, expanded);
  }

  @Override
  public MediaItemState[] newArray(int size) {
    return new MediaItemState[size];
  }
}
