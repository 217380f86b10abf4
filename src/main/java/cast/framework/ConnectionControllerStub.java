/*
 * Decodes incoming binder transactions for ICastConnectionController and calls the abstract method
 * that matches each code, reading arguments from the data parcel.
 */
package cast.framework;

import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import app.cast.session.LaunchOptions;

public abstract class ConnectionControllerStub extends BaseStub implements ICastConnectionController {

	@Override
	protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		// Codes 1 to 4 call join, launch, stop and close, then write an empty success reply. Code
		// 5 replies with a fixed int and calls no method. Unknown codes return false. Reads must
		// follow the caller's write order; for example, code 1 reads two strings.
		switch(code) {
		default:
			return false;
		case 5: {
			reply.writeNoException();
			reply.writeInt(12451000);
			return true;
		}
		case 4:
			closeConnection(data.readInt());
			break;
		case 3:
			stopApplication(data.readString());
			break;
		case 2:
			launchApplication(data.readString(), ParcelHelper.createParcelable(data, LaunchOptions.CREATOR));
			break;
		case 1:
			joinApplication(data.readString(), data.readString());
		}
		reply.writeNoException();
		return true;
	}

	public ConnectionControllerStub() {
		super("com.google.android.gms.cast.framework.ICastConnectionController");
	}

}
