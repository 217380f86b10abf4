/*
 * Calls that the remote side makes into this process: join, launch or stop a receiver application
 * by id, or close the connection with a reason code. None of them declares RemoteException.
 */
package cast.framework;

import android.os.IInterface;

import app.cast.session.LaunchOptions;

/**
 * Binder interface through which the remote side asks for receiver applications to be joined,
 * launched or stopped, and for the connection to be closed.
 */
public interface ICastConnectionController extends IInterface {
	public void joinApplication(String applicationId, String sessionId);
	public void launchApplication(String applicationId, LaunchOptions launchOptions);
	public void stopApplication(String sessionId);
	public void closeConnection(int reason);
}
