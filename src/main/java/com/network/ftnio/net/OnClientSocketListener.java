package com.network.ftnio.net;

public interface OnClientSocketListener extends OnSocketListener{
    /**
     * When connecting to the remote host successfully, this callback will be called
     */
    public void onConnected();

    /**
     * Called when a connection to the remote host has been started but is not yet established
     */
    public void onConnecting();

    /**
     * Called when a tcp/ip connection was closed
     */
    public void onDisconnect();

    /**
     * buf is a shared reused array; only the first n bytes are valid and must be copied before
     * returning.
     */
    public void onRead(byte[] buf, int n);
}
