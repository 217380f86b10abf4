/*
 * Checks CastOptions in two ways: the builder's defaults and setters, and a full round trip
 * through writeToParcel and CREATOR. Autoplay has no getter, so a helper walks the safe-parcel
 * fields that writeToParcel emits and reads field 10. Every flag is checked through its own
 * accessor, so two values written into one slot would show up as a mismatch.
 */
package cast.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader;

import android.app.Application;
import android.os.Parcel;

import app.cast.session.LaunchOptions;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastOptionsTest {

	@Test
	public void builderGivesBackWhatWasSetAndDefaultsOtherwise() {
		// With nothing set, the options hold an empty id, resume off, reconnect on, autoplay on,
		// media resumption off and a volume step of 0.05.
		CastOptions defaults = new CastOptions.Builder().build();
		assertEquals("", defaults.getApplicationId());
		assertFalse(defaults.isResumeSavedSession());
		assertTrue(defaults.isReconnectEnabled());
		assertTrue(autoplay(defaults));
		assertFalse(defaults.isMediaResumptionEnabled());
		assertEquals(0.05, defaults.getVolumeDelta(), 1e-6);
		assertEquals(new LaunchOptions(), defaults.getLaunchOptions());
		assertNotNull(defaults.getCastMediaOptions());

		// Reconnect is switched off while autoplay is switched on, so a mix-up between those two
		// fields breaks one of the assertions below.
		CastOptions set = new CastOptions.Builder().setApplicationId("APP1").setResumeSavedSession(true)
				.setEnableReconnect(false).setEnableCastAutoplay(true).build();
		assertEquals("APP1", set.getApplicationId());
		assertTrue(set.isResumeSavedSession());
		// each flag lands in its own field: reconnect off while autoplay stays on, media resumption stays off
		assertFalse(set.isReconnectEnabled());
		assertTrue(autoplay(set));
		assertFalse(set.isMediaResumptionEnabled());
	}

	@Test
	public void parcelRoundTripKeepsEveryField() {
		// The booleans alternate in value across the constructor's arguments, so a field read back
		// from the wrong slot shows up in one of the assertions.
		CastOptions options = new CastOptions("APP2", Arrays.asList("urn:x-cast:a", "urn:x-cast:b"), true, new LaunchOptions(),
				false, new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder().build(), true, 0.25, true, false, true);
		CastOptions copy = roundTrip(options);
		assertEquals("APP2", copy.getApplicationId());
		assertEquals(Arrays.asList("urn:x-cast:a", "urn:x-cast:b"), copy.getSupportedNamespaces());
		assertTrue(copy.isResumeSavedSession());
		assertEquals(options.getLaunchOptions(), copy.getLaunchOptions());
		assertEquals(options.getCastMediaOptions(), copy.getCastMediaOptions());
		assertFalse(copy.isReconnectEnabled());
		assertTrue(autoplay(copy));
		// A tolerance of 0 means the double must come back from the parcel exactly.
		assertEquals(0.25, copy.getVolumeDelta(), 0);
		assertTrue(copy.isMediaResumptionEnabled());
		assertFalse(copy.isDebugEnabled());
		assertTrue(copy.isNotificationEnabled());
	}

	/** Autoplay has no getter: it is read from the options' parcel, field 10. */
	private static boolean autoplay(CastOptions options) {
		Parcel parcel = Parcel.obtain();
		options.writeToParcel(parcel, 0);
		// Rewinds to the start so the header read begins at what was just written.
		parcel.setDataPosition(0);
		int end = validateObjectHeader(parcel);
		boolean autoplay = false;
		while (parcel.dataPosition() < end) {
			int header = readHeader(parcel);
			// Every other field is skipped by the size in its header, so the position always
			// advances and the loop ends.
			if (getFieldId(header) == 10) autoplay = readBoolean(parcel, header);
			else skipUnknownField(parcel, header);
		}
		// The parcel goes back to the pool only after the last read.
		parcel.recycle();
		return autoplay;
	}

	private static CastOptions roundTrip(CastOptions options) {
		Parcel parcel = Parcel.obtain();
		options.writeToParcel(parcel, 0);
		// Rewinds so that CREATOR reads from the first byte written.
		parcel.setDataPosition(0);
		CastOptions copy = CastOptions.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
