package app.cast.session;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;

import org.json.JSONObject;

/**
 * Immutable result of one message. equals and hashCode cover the same four fields. JSONObject does
 * not override equals, so customData matches only when both refer to the same instance.
 */
public class MessageInfo {

  private final long sequenceNumber;
  private final int errorCode;
  private final boolean success;
  private final JSONObject customData;

  /** The constructor of {@link MessageInfo}. */
  MessageInfo(
      long sequenceNumber,
      int errorCode,
      boolean success,
      JSONObject customData,
      SequenceToken origin) {
    this.sequenceNumber = sequenceNumber;
    this.errorCode = errorCode;
    this.success = success;
    this.customData = customData;
  }

  /** Retrieves the custom data for the message. */
  @RecentlyNullable
  public JSONObject getCustomData() {
    return customData;
  }

  /** Retrieves the sequence number. */
  public long getSequenceNumber() {
    return sequenceNumber;
  }

  /** Returns the error code. */
  public int getErrorCode() {
    return errorCode;
  }

  /** Returns the success flag. */
  public boolean isSuccess() {
    return success;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MessageInfo)) {
      return false;
    }
    MessageInfo other = (MessageInfo) o;
    return this.sequenceNumber == other.sequenceNumber
        && this.errorCode == other.errorCode
        && this.success == other.success
        && Objects.equal(this.customData, other.customData);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.sequenceNumber, this.errorCode, this.success, this.customData);
  }

  /** Builder for {@link MessageInfo}. */
  public static class Builder {

    private boolean success;
    private long sequenceNumber;
    /**
     * Fields not set keep their defaults: sequence number 0, error code 0, success false, no
     * custom data.
     */
    private int errorCode = 0;
    private JSONObject customData;

    /** Constructor for the {@link Builder} class. */
    public Builder() {}

    /** Create a {@link MessageInfo} object from the set values. */
    @RecentlyNonNull
    public MessageInfo build() {
      return new MessageInfo(
          sequenceNumber, errorCode, success, customData, /* origin= */ null);
    }

    /** Set custom data. */
    @RecentlyNonNull
    public Builder setCustomData(JSONObject customData) {
      // The object is kept by reference, so later edits to it change the built MessageInfo's
      // custom data.
      this.customData = customData;
      return this;
    }

    /** Sets the sequence number. */
    @RecentlyNonNull
    public Builder setSequenceNumber(long sequenceNumber) {
      this.sequenceNumber = sequenceNumber;
      return this;
    }

    /** Sets the success flag. */
    @RecentlyNonNull
    public Builder setSuccess(boolean success) {
      this.success = success;
      return this;
    }

    /** Set the error code. */
    @RecentlyNonNull
    public Builder setErrorCode(int errorCode) {
      this.errorCode = errorCode;
      return this;
    }
  }
}
