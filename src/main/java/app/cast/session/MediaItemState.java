/*
 * Describes one media item's state (its id, position, duration, watched, embedded and expanded
 * flags, and break clip ids) as an immutable value. It can be written to a Parcel or rendered as a
 * JSONObject by toJson. Equality compares every field, comparing the array by content, while the
 * hash uses only the id.
 */
package app.cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemState extends AbstractSafeParcelable {
  @RecentlyNonNull public static final Parcelable.Creator<MediaItemState> CREATOR =
      new MediaItemStateCreator();

  private final long position;
  private final String id;
  private final long duration;
  private final boolean watched;
  private final String[] breakClipIds;
  private final boolean embedded;
  private final boolean expanded;

  public MediaItemState(
      long position,
      @RecentlyNonNull String id,
      long duration,
      boolean watched,
      @RecentlyNonNull String[] breakClipIds,
      boolean embedded,
      boolean expanded) {
    this.position = position;
    this.id = id;
    this.duration = duration;
    this.watched = watched;
    // The array is kept as passed, and getBreakClipIds returns that same reference.
    this.breakClipIds = breakClipIds;
    this.embedded = embedded;
    this.expanded = expanded;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MediaItemState)) {
      return false;
    }
    MediaItemState that = (MediaItemState) o;
    // The break clip ids are compared element by element with Arrays.equals, so two states built
    // from separate arrays with equal contents are equal.
    return internal.CastUtil.areEqual(id, that.id)
        && position == that.position
        && duration == that.duration
        && watched == that.watched
        && Arrays.equals(breakClipIds, that.breakClipIds)
        && embedded == that.embedded
        && expanded == that.expanded;
  }

  @RecentlyNonNull
  public String[] getBreakClipIds() {
    return breakClipIds;
  }

  public long getDuration() {
    return duration;
  }

  @Override
  public int hashCode() {
    // Hashing only the id stays consistent with equals, since equal states share an id; it relies
    // on the non-null id the constructor is annotated to take.
    return id.hashCode();
  }

  @RecentlyNonNull
  public String getId() {
    return id;
  }

  public long getPosition() {
    return position;
  }

  public boolean isEmbedded() {
    return embedded;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public boolean isWatched() {
    return watched;
  }

  @RecentlyNonNull
  public final JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("id", id);
      // Both times pass through internal.CastUtil.timeToJson instead of being stored as raw longs.
      jsonObject.put("position", internal.CastUtil.timeToJson(position));
      jsonObject.put("isWatched", watched);
      jsonObject.put("isEmbedded", embedded);
      jsonObject.put("duration", internal.CastUtil.timeToJson(duration));
      jsonObject.put("expanded", expanded);
      // A null array leaves the breakClipIds key out entirely, while an empty array writes [].
      if (breakClipIds != null) {
        JSONArray clipIdArray = new JSONArray();
        for (String breakClipId : breakClipIds) {
          clipIdArray.put(breakClipId);
        }
        jsonObject.put("breakClipIds", clipIdArray);
      }
    } catch (JSONException e) {
      // Ignored; returns whatever was written so far.
    }
    return jsonObject;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    // The header returned here must be passed to finishObjectHeader to close the object. Field ids 2 to 8
    // are the contract with MediaItemStateCreator, so they must not be renumbered.
    int header = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeLong(dest, 2, getPosition());
    SafeParcelWriter.writeString(dest, 3, getId(), false);
    SafeParcelWriter.writeLong(dest, 4, getDuration());
    SafeParcelWriter.writeBoolean(dest, 5, isWatched());
    // With writeNull false, a null array writes no field 6.
    SafeParcelWriter.writeStringArray(dest, 6, getBreakClipIds(), false);
    SafeParcelWriter.writeBoolean(dest, 7, isEmbedded());
    SafeParcelWriter.writeBoolean(dest, 8, isExpanded());
    SafeParcelWriter.finishObjectHeader(dest, header);
  }
}
