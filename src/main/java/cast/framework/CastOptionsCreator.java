/*
 * Rebuilds CastOptions from a safe-parcel, dispatching each field header by id until the object's
 * end offset; unknown ids, including 1, are skipped, and ensureAtEnd checks the read ended exactly
 * at that offset. Absent fields keep false, 0 or null, so a parcel holding only field 2 yields
 * options with just the application id. The nested LaunchOptions and CastMediaOptions are decoded
 * by their own creators from their field's bytes.
 */
package cast.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.cast.session.LaunchOptions;

import java.util.List;

/**
 * Reads CastOptions written by CastOptions.writeToParcel, field ids 2 to 12.
 */
public final class CastOptionsCreator implements Parcelable.Creator<CastOptions> {

	@Override
	public CastOptions createFromParcel(Parcel in) {
		// The end offset bounds the loop and the final check.
		int end = SafeParcelReader.validateObjectHeader(in);
		String applicationId = null;
		List<String> supportedNamespaces = null;
		boolean resumeSavedSession = false;
		LaunchOptions launchOptions = null;
		boolean enableMediaResumption = false;
		com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions = null;
		boolean enableReconnect = false;
		double volumeDelta = 0;
		boolean enableCastAutoplay = false;
		boolean enableDebug = false;
		boolean enableNotifications = false;
		while (in.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(in);
			switch (SafeParcelReader.getFieldId(header)) {
			case 2:
				applicationId = SafeParcelReader.createString(in, header);
				break;
			case 3:
				supportedNamespaces = SafeParcelReader.createStringList(in, header);
				break;
			case 4:
				resumeSavedSession = SafeParcelReader.readBoolean(in, header);
				break;
			case 5:
				launchOptions = SafeParcelReader.createParcelable(in, header, LaunchOptions.CREATOR);
				break;
			case 6:
				enableMediaResumption = SafeParcelReader.readBoolean(in, header);
				break;
			case 7:
				mediaOptions = SafeParcelReader.createParcelable(in, header, com.google.android.gms.cast.framework.media.CastMediaOptions.CREATOR);
				break;
			case 8:
				enableReconnect = SafeParcelReader.readBoolean(in, header);
				break;
			case 9:
				volumeDelta = SafeParcelReader.readDouble(in, header);
				break;
			case 10:
				enableCastAutoplay = SafeParcelReader.readBoolean(in, header);
				break;
			case 11:
				enableDebug = SafeParcelReader.readBoolean(in, header);
				break;
			case 12:
				enableNotifications = SafeParcelReader.readBoolean(in, header);
				break;
			default:
				SafeParcelReader.skipUnknownField(in, header);
			}
		}
		SafeParcelReader.ensureAtEnd(in, end);
		// The constructor order differs from field-id order: enableReconnect (8) comes before
		// mediaOptions (7), and enableMediaResumption (6) comes after volumeDelta (9), so
		// arguments must be matched by name, not by id.
		return new CastOptions(applicationId, supportedNamespaces, resumeSavedSession, launchOptions, enableReconnect, mediaOptions, enableCastAutoplay, volumeDelta,
				enableMediaResumption, enableDebug, enableNotifications);
	}

	@Override
	public CastOptions[] newArray(int size) {
		return new CastOptions[size];
	}

}
