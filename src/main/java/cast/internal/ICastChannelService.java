/*
 * Binder contract for message channels addressed by namespace string. A channel can be attached,
 * joined, sent to, left and detached by namespace, while stopChannels takes no namespace.
 */
package cast.internal;

import android.os.IInterface;
import android.os.RemoteException;

import castcore.MessageChannel;
import castcore.CastMessage;

/**
 * signatures of channel implementation methods
 */
public interface ICastChannelService extends IInterface {
	void attachChannel(String namespace, MessageChannel channel) throws RemoteException;

	void sendMessage(String namespace, String message, CastMessage castMessage) throws RemoteException;

	void sendMessageWithId(String namespace, String message, long longVal) throws RemoteException;

	void joinChannel(String namespace) throws RemoteException;

	void detachChannel(String namespace) throws RemoteException;

	void leaveChannel(String namespace) throws RemoteException;

	void stopChannels() throws RemoteException;
}
