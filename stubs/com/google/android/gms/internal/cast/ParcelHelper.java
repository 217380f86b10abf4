// Stand-in for Play services' internal cast parcel helpers (not served): booleans and nullable
// parcelables as binder calls write them.
package com.google.android.gms.internal.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {

	private ParcelHelper() {}

	public static void writeBoolean(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	/** Reads a parcelable written by writeParcelable: a presence flag, then the object. */
	public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
		return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
	}

	public static void writeParcelable(Parcel parcel, Parcelable value) {
		if (value == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(1);
			value.writeToParcel(parcel, 0);
		}
	}
}
