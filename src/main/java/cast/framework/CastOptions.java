/*
 * Holds Cast session options as an immutable parcelable value, made through a nested Builder and
 * written field by field with SafeParcelWriter. The Builder collects the application id and the
 * reconnect, autoplay and resume flags. build() passes these, along with a default
 * CastMediaOptions, an empty namespace list, a default LaunchOptions and a small volume step, to
 * the package-private constructor. The constructor normalises null or empty input before storing
 * it, so the getters used by writeToParcel see filled-in values.
 */
package cast.framework;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import app.cast.session.LaunchOptions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastOptions extends AbstractSafeParcelable {

	/**
	 * Mutable and chainable: each setter returns this instance, and any field not set keeps the
	 * default declared below.
	 */
	public static final class Builder {

		@RecentlyNonNull
		public Builder setEnableCastAutoplay(boolean enableCastAutoplay) {
			this.enableCastAutoplay = enableCastAutoplay;
			return this;
		}

		@RecentlyNonNull
		public Builder setApplicationId(@RecentlyNonNull String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		@RecentlyNonNull
		public Builder setEnableReconnect(boolean enableReconnect) {
			this.enableReconnect = enableReconnect;
			return this;
		}

		@RecentlyNonNull
		public Builder setResumeSavedSession(boolean resumeSession) {
			this.resumeSavedSession = resumeSession;
			return this;
		}

		@RecentlyNonNull
		public CastOptions build() {
			// A new default CastMediaOptions is made on each build, because the Builder has no
			// setter for media options.
			com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions = new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder().build();
			// Media resumption, debug and notifications are always passed as false, so options
			// from this builder report all three as off.
			return new CastOptions(this.applicationId, this.supportedNamespaces, resumeSavedSession, this.launchOptions, this.enableReconnect, mediaOptions, this.enableCastAutoplay, volumeDelta, false, false, false);
		}

		/**
		 * Stays null unless setApplicationId is called; the constructor then stores "" instead.
		 */
		private String applicationId;
		private List<String> supportedNamespaces = new ArrayList<String>();
		private boolean resumeSavedSession;
		private LaunchOptions launchOptions = new LaunchOptions();
		/**
		 * Reconnect and autoplay start enabled, while resuming a saved session starts disabled.
		 */
		private boolean enableReconnect = true;
		private boolean enableCastAutoplay = true;
		/**
		 * The float value nearest 0.05, widened to double, used as the default volume step.
		 */
		private double volumeDelta = 0.05000000074505806;

	}

	public final boolean isDebugEnabled() {
		return this.enableDebug;
	}

	@RecentlyNullable
	public com.google.android.gms.cast.framework.media.CastMediaOptions getCastMediaOptions() {
		return castMediaOptions;
	}

	public boolean isReconnectEnabled() {
		return enableReconnect;
	}

	@RecentlyNonNull
	public LaunchOptions getLaunchOptions() {
		return this.launchOptions;
	}

	@RecentlyNonNull
	public String getApplicationId() {
		return this.applicationId;
	}

	public boolean isMediaResumptionEnabled() {
		return enableMediaResumption;
	}

	public boolean isResumeSavedSession() {
		return this.resumeSavedSession;
	}

	@RecentlyNonNull
	public List<String> getSupportedNamespaces() {
		// Returns a read-only view of the copy made in the constructor, so callers cannot change
		// the stored namespaces.
		return Collections.unmodifiableList(supportedNamespaces);
	}

	public double getVolumeDelta() {
		return volumeDelta;
	}

	public final boolean isNotificationEnabled() {
		return enableNotifications;
	}

	@RecentlyNonNull
	public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

	@Override
	public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
		// beginObjectHeader returns the header position that finishObjectHeader needs to fill in
		// the object length. Field numbers 2 to 12 identify each value on read, so they must stay
		// unchanged.
		int i = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeString(dest, 2, getApplicationId(), false);
		SafeParcelWriter.writeStringList(dest, 3, getSupportedNamespaces(), false);
		SafeParcelWriter.writeBoolean(dest, 4, isResumeSavedSession());
		SafeParcelWriter.writeParcelable(dest, 5, getLaunchOptions(), flags, false);
		SafeParcelWriter.writeBoolean(dest, 6, isMediaResumptionEnabled());
		SafeParcelWriter.writeParcelable(dest, 7, getCastMediaOptions(), flags, false);
		SafeParcelWriter.writeBoolean(dest, 8, isReconnectEnabled());
		SafeParcelWriter.writeDouble(dest, 9, getVolumeDelta());
		SafeParcelWriter.writeBoolean(dest, 10, enableCastAutoplay);
		SafeParcelWriter.writeBoolean(dest, 11, enableDebug);
		SafeParcelWriter.writeBoolean(dest, 12, enableNotifications);
		SafeParcelWriter.finishObjectHeader(dest, i);
	}

	CastOptions(String applicationId, List<String> supportedNamespaces, boolean resumeSavedSession, LaunchOptions launchOptions, boolean enableReconnect, com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions, boolean enableCastAutoplay, double volumeDelta,
			boolean enableMediaResumption, boolean enableDebug, boolean enableNotifications) {
		// For example, a null or "" id is stored as "", so getApplicationId never returns null.
		this.applicationId = TextUtils.isEmpty(applicationId)?"": applicationId;
		// A null namespace list gives a size of 0 and an empty list. Otherwise the entries are
		// copied, so later changes to the caller's list do not reach these options.
		int size = supportedNamespaces == null?0: supportedNamespaces.size();
		this.supportedNamespaces = new ArrayList<String>(size);
		if (size > 0) this.supportedNamespaces.addAll(supportedNamespaces);
		this.resumeSavedSession = resumeSavedSession;
		// A null launch options is replaced by a new LaunchOptions, which keeps the non-null
		// contract of getLaunchOptions.
		this.launchOptions = launchOptions == null? new LaunchOptions(): launchOptions;
		this.enableMediaResumption = enableMediaResumption;
		this.castMediaOptions = mediaOptions;
		this.enableReconnect = enableReconnect;
		this.volumeDelta = volumeDelta;
		this.enableCastAutoplay = enableCastAutoplay;
		this.enableDebug = enableDebug;
		this.enableNotifications = enableNotifications;
	}

	private final com.google.android.gms.cast.framework.media.CastMediaOptions castMediaOptions;
	private final double volumeDelta;
	private final List<String> supportedNamespaces;
	private final boolean enableCastAutoplay;
	private final boolean enableReconnect;
	private final boolean enableMediaResumption;
	private final boolean enableDebug;
	private final boolean enableNotifications;
	/**
	 * These three fields are not final, but in the shown code they are assigned only in the
	 * constructor.
	 */
	private String applicationId;
	private boolean resumeSavedSession;
	private LaunchOptions launchOptions;

}
