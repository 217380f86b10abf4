// Stand-in for Play services' cast media options (play-services-cast-framework, not served): the
// receiver of media intents, built by its Builder and sent as a safe parcel.
package com.google.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class CastMediaOptions extends AbstractSafeParcelable {

	/** Builder of the media options. */
	public static final class Builder {
		/**
		 * The Builder has no setters, so this default is always what it builds, while the real
		 * Builder can set it and other options.
		 */
		private String mediaIntentReceiverClassName = "com.google.android.gms.cast.framework.media.MediaIntentReceiver";

		public CastMediaOptions build() {
			return new CastMediaOptions(mediaIntentReceiverClassName);
		}
	}

	public static final Parcelable.Creator<CastMediaOptions> CREATOR = new Parcelable.Creator<CastMediaOptions>() {
		@Override
		public CastMediaOptions createFromParcel(Parcel in) {
			int end = SafeParcelReader.validateObjectHeader(in);
			String receiver = null;
			while (in.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(in);
				if (SafeParcelReader.getFieldId(header) == 2) receiver = SafeParcelReader.createString(in, header);
				else SafeParcelReader.skipUnknownField(in, header);
			}
			SafeParcelReader.ensureAtEnd(in, end);
			return new CastMediaOptions(receiver);
		}

		@Override
		public CastMediaOptions[] newArray(int size) {
			return new CastMediaOptions[size];
		}
	};

	private final String mediaIntentReceiverClassName;

	CastMediaOptions(String mediaIntentReceiverClassName) {
		this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CastMediaOptions && Objects.equal(mediaIntentReceiverClassName, ((CastMediaOptions) o).mediaIntentReceiverClassName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mediaIntentReceiverClassName);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int header = SafeParcelWriter.beginObjectHeader(dest);
		// Writes only the receiver field, while the real options also carry more, such as
		// notification options.
		SafeParcelWriter.writeString(dest, 2, mediaIntentReceiverClassName, false);
		SafeParcelWriter.finishObjectHeader(dest, header);
	}
}
