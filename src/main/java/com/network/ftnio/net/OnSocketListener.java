/*
 * Error callback shared by client and server listeners.
 */
package com.network.ftnio.net;

public interface OnSocketListener{
    public void onException(String msg);
}
