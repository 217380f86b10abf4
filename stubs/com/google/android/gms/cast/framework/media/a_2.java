// Stand-in for Play services' cast media options (play-services-cast-framework, not served): the
// receiver of media intents, built by a_3 and sent as a safe parcel.
package com.google.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class a_2 extends AbstractSafeParcelable {

	/** Builder of the media options; a() builds them. */
	public static final class a_3 {
		private String mediaIntentReceiverClassName = "com.google.android.gms.cast.framework.media.MediaIntentReceiver";

		public a_2 a() {
			return new a_2(mediaIntentReceiverClassName);
		}
	}

	public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
		@Override
		public a_2 createFromParcel(Parcel in) {
			int end = SafeParcelReader.validateObjectHeader(in);
			String receiver = null;
			while (in.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(in);
				if (SafeParcelReader.getFieldId(header) == 2) receiver = SafeParcelReader.createString(in, header);
				else SafeParcelReader.skipUnknownField(in, header);
			}
			SafeParcelReader.ensureAtEnd(in, end);
			return new a_2(receiver);
		}

		@Override
		public a_2[] newArray(int size) {
			return new a_2[size];
		}
	};

	private final String mediaIntentReceiverClassName;

	a_2(String mediaIntentReceiverClassName) {
		this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof a_2 && Objects.equal(mediaIntentReceiverClassName, ((a_2) o).mediaIntentReceiverClassName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mediaIntentReceiverClassName);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int header = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeString(dest, 2, mediaIntentReceiverClassName, false);
		SafeParcelWriter.finishObjectHeader(dest, header);
	}
}
