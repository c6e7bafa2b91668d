/*
 * Contract for closing a live connection, handed to NetListener.onConnectorCreated.
 */
package com.android.customtools.net;

public interface DisconnectableConnection {

    public void disconnect();
}
