/*
 * Base for the library's sockets: it holds the socket type, a listener, the selectable channel
 * and, for every type except SOCKET_SERVER, an outgoing SendBuffer queue. send() checks that the
 * channel is a connected SocketChannel, queues the bytes, then uses register() to ask the
 * NetEngine singleton to watch the channel for reading and writing. getSendPacket() and
 * removeSendPacket() expose the head of that queue to whoever drains it. A SOCKET_CLIENT_REMOTE
 * socket takes its listener from its owning Server instead of its own field.
 */
package com.network.ftnio.net;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class FtSocket {
    private final String TAG = "FtNio.FtSocket";

    /**
     * The type values are distinct single bits (1, 2, 4), but the code here only compares them for
     * equality.
     */
    public static final byte SOCKET_SERVER      = 0x01;
    public static final byte SOCKET_CLIENT_LOCAL    = 0x02;
    public static final byte SOCKET_CLIENT_REMOTE   = 0x04;

    private byte socketType;
    private OnSocketListener listener;
    /**
     * Stays null for SOCKET_SERVER; isSendBufferEmpty() and clearSendBuffer() treat null as empty.
     */
    private SendBuffer sendBuf = null;

    //for the remote socket
    private String remoteIp     = "";
    private int remotePort      = 0;
    private AbstractSelectableChannel channel = null;

    //the owning server, used when the socket is CLIENT_REMOTE
    private Server server = null;

    /**
     * server+local时使用
     */
    public FtSocket(byte socketType, OnSocketListener listener) {
        this.socketType = socketType;
        this.listener = listener;

        if (socketType != SOCKET_SERVER) {
            this.sendBuf  = new SendBuffer();
        }
    }

    /**
     * remote使用
     */
    public FtSocket(byte socketType, OnSocketListener listener, Server server) {
        this.socketType = socketType;
        this.listener = listener;
        this.server = server;

        if (socketType != SOCKET_SERVER) {
            this.sendBuf  = new SendBuffer();
        }
    }

    public byte getSocketType() {
        return socketType;
    }

    public Server getServer() {
        // Other socket types report no server, even if one was passed to the constructor.
        return  socketType == SOCKET_CLIENT_REMOTE ? server : null;
    }

    public OnSocketListener getListener() {
        // For a remote socket the stored listener is ignored, so server must be non-null.
        return  socketType == SOCKET_CLIENT_REMOTE ? server.getListener() : listener;
    }

    public void setChannel(AbstractSelectableChannel channel) {
        this.channel = channel;
    }

    public AbstractSelectableChannel getChannel() {
        return channel;
    }

    protected boolean send(byte[] sendBuf, int bufOffset, int bufLen) {
        return this.send(sendBuf, bufOffset, bufLen, null);
    }

    /**
     * @return true :添加成功
     */
    protected boolean send(byte[] sendBuf, int bufOffset, int bufLen, SendBuffer.OnSendListener listener) {
        if (channel == null) {
            TLog.v(TAG, "send(): channel is null");
            return false;
        }

        // Any other kind of selectable channel is rejected, because only a SocketChannel can
        // report whether it is connected.
        if (!(channel instanceof SocketChannel)) {
            TLog.v(TAG, "send(): channel is Not a SocketChannel");
            return false;
        }

        SocketChannel socketChannel = (SocketChannel)channel;
        if (!socketChannel.isConnected()) {
            TLog.v(TAG, "send(): channel is Not connected");
            return false;
        }

        // This only queues the bytes; nothing is written in this method.
        if (!this.sendBuf.add(sendBuf, bufOffset, bufLen, listener)) {
            TLog.v(TAG, "send(): failed to send " + bufLen + " bytes");
            return false;
        }

        // OP_READ | OP_WRITE is 1 | 4 = 5, so write interest is added and reads keep going; the
        // result is false only if the channel closed in the meantime.
        return register(this, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
    }

    public SendBuffer.FtRequest getSendPacket() {
        return sendBuf.get();
    }

    public SendBuffer.FtRequest removeSendPacket() {
        return sendBuf.remove();
    }

    protected void clearSendBuffer() {
        if (sendBuf != null)
            sendBuf.clear();
    }

    public boolean isSendBufferEmpty() {
        return (sendBuf == null) ? true : sendBuf.isEmpty();
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getRemoteIp() {
        return this.remoteIp;
    }

    public void setRemotePort(int port) {
        this.remotePort = port;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    protected boolean register(FtSocket socket, int keyOps) {
        // The check uses this object's channel, not the argument's; every caller shown passes
        // this.
        if (channel == null || !channel.isOpen()) {
            TLog.e(TAG, "register(): channel is null or channel is not opened");
            return false;
        }

        // The change of interest is handed to the engine; a keyOps of 0 is how closeEx() stops
        // selection.
        NetEngine.getInstance().update(socket, keyOps);
        return true;
    }

    @Override
    public int hashCode() {
        // Sockets on the same channel hash alike, and the value changes whenever setChannel()
        // swaps the channel.
        return channel.hashCode();
    }
}
