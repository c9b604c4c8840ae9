/*
 * Server-side callbacks, each naming the client concerned; onRead's buffer holds n valid bytes.
 */
package com.network.ftnio.net;

public interface OnServerSocketListener extends OnSocketListener{
    public void onConnected(ClientSocket socket);
    public void onDisconnect(ClientSocket socket);
    public void onRead(ClientSocket socket, byte[] buf, int n);
}
