/*
 * Carries one Bundle across Binder as a safe-parcelable object. writeToParcel writes the Bundle as
 * field 2 inside an object header. CREATOR reads the header back, keeps field 2 and steps over any
 * other field.
 */
package cast.framework;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * What ISessionManager.startSession is given: the extras of the session to start (field id 2).
 */
public final class SessionParams extends AbstractSafeParcelable {

	public static final Parcelable.Creator<SessionParams> CREATOR = new Parcelable.Creator<SessionParams>() {
		@Override
		public SessionParams createFromParcel(Parcel in) {
			// Returns the position where this object's data ends; the loop below reads field
			// headers until it gets there.
			int end = SafeParcelReader.validateObjectHeader(in);
			Bundle extras = null;
			while (in.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(in);
				// Any other field id is skipped by its declared size, so a writer with extra
				// fields still parses; with no field 2, extras stays null.
				if (SafeParcelReader.getFieldId(header) == 2) extras = SafeParcelReader.createBundle(in, header);
				else SafeParcelReader.skipUnknownField(in, header);
			}
			// Fails if reading stopped anywhere other than the recorded end.
			SafeParcelReader.ensureAtEnd(in, end);
			return new SessionParams(extras);
		}

		@Override
		public SessionParams[] newArray(int size) {
			return new SessionParams[size];
		}
	};

	public SessionParams(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int header = SafeParcelWriter.beginObjectHeader(dest);
		// false leaves field 2 out entirely when extras is null, which the reader above turns back
		// into null.
		SafeParcelWriter.writeBundle(dest, 2, extras, false);
		SafeParcelWriter.finishObjectHeader(dest, header);
	}

	private final Bundle extras;

}
