/*
 * Checks the cast session's value types under Robolectric, which supplies real Parcel objects.
 * Parcelable round trips must give equal objects, MediaItemState's JSON must give milliseconds as
 * seconds and leave out a null break-clip list, and MessageInfo.Builder must keep the fields that
 * were set and give defaults for the rest.
 */
package app.cast.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastParcelablesTest {

	/**
	 * Writes the value, rewinds to position 0 so the creator reads from the start, and recycles
	 * the parcel only after the copy is built; without the rewind the read would start past the
	 * written data.
	 */
	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	@Test
	public void parcelRoundTripsGiveEqualObjects() {
		ChannelInfo info = new ChannelInfo("channel", "La 1");
		assertEquals(info, roundTrip(info, ChannelInfo.CREATOR));

		LaunchOptions options = new LaunchOptions(true, "es-ES", true, info);
		assertEquals(options, roundTrip(options, LaunchOptions.CREATOR));
		// The no-argument instance checks that default field values also survive the trip.
		assertEquals(new LaunchOptions(), roundTrip(new LaunchOptions(), LaunchOptions.CREATOR));

		MediaItemState state = new MediaItemState(1500, "item-1", 60000, true, new String[] {"b1", "b2"}, false, true);
		assertEquals(state, roundTrip(state, MediaItemState.CREATOR));
	}

	@Test
	public void mediaItemStateToJsonUsesSecondsAndLeavesOutMissingClips() throws Exception {
		JSONObject json = new MediaItemState(1500, "item-1", 60000, true, new String[] {"b1"}, false, true).toJson();
		assertEquals("item-1", json.getString("id"));
		// The first and third constructor arguments, 1500 ms and 60000 ms, come out as 1.5 s and
		// 60.0 s.
		assertEquals(1.5, json.getDouble("position"), 0);
		assertEquals(60.0, json.getDouble("duration"), 0);
		assertTrue(json.getBoolean("isWatched"));
		assertFalse(json.getBoolean("isEmbedded"));
		assertTrue(json.getBoolean("expanded"));
		assertEquals("b1", json.getJSONArray("breakClipIds").getString(0));
		// A null clip array leaves the breakClipIds key out entirely.
		assertFalse(new MediaItemState(0, "item-2", 0, false, null, false, false).toJson().has("breakClipIds"));
	}

	@Test
	public void messageInfoBuilderKeepsWhatWasSet() {
		JSONObject data = new JSONObject();
		MessageInfo info = new MessageInfo.Builder().setSequenceNumber(7).setErrorCode(3).setCustomData(data).build();
		assertEquals(7, info.getSequenceNumber());
		assertEquals(3, info.getErrorCode());
		assertFalse(info.isSuccess());
		assertSame(data, info.getCustomData());
		MessageInfo empty = new MessageInfo.Builder().build();
		// Fields that were never set read as 0 and null.
		assertEquals(0, empty.getSequenceNumber());
		assertNull(empty.getCustomData());
		assertTrue(new MessageInfo.Builder().setSuccess(true).build().isSuccess());
	}
}
