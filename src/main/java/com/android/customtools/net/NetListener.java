/*
 * Callback contract for a request: a tag, a handle to disconnect, and cancel state.
 */
package com.android.customtools.net;

public interface NetListener {
    public void setTag(Object tag);

    public void onConnectorCreated(final DisconnectableConnection connection);

    public void cancel();

    public boolean isCanceled();

}
