/*
 * Tracks one TCP client connection over a non-blocking SocketChannel, either opened locally or
 * wrapping a channel accepted by a Server. One lock guards the channel reference and the isClosed
 * flag, which records whether the user wants the connection, not whether the channel is open.
 * connect() clears the flag and calls connectEx(), which opens a fresh channel and asks the engine
 * to watch it for OP_CONNECT. closeEx() stops selection and detaches the channel but keeps the
 * flag, so connectEx() may run again. close() sets the flag, which blocks later connectEx() and
 * send() calls.
 */
package com.network.ftnio.net;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.IllegalBlockingModeException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * ClientSocket 保存当前连接的状态
 * 外界调用connect()/connectEx()/closeEx() 会影响当前连接的状态
 */
public class ClientSocket extends FtSocket {
    private final String TAG = "FtNio.ClientSocket";

    /**
     * Kept together with the base class channel field by setSocketChannel(), and read under lock.
     */
    private SocketChannel socketChannel = null;
    /**
     * Guards socketChannel and isClosed; Java monitors are reentrant, so connect() and close() can
     * call connectEx() and closeEx() while already holding it.
     */
    private Object lock = new Object();
    /**
     * True means the user wants no connection; it starts true for a local client and false for a
     * channel accepted by the server.
     */
    private boolean isClosed = true;
    /**
     * Only stored and reported; nothing in this class reconnects by itself.
     */
    private boolean isAutoConnect = true;

    /**
     * 只用于ClientSocket客户端本地使用
     */
    public ClientSocket(OnClientSocketListener listener) {
        super(SOCKET_CLIENT_LOCAL, listener);
        isAutoConnect = true;
        isClosed = true;
    }

    /**
     * 只用于Server端内部使用,与客户端的SocketChannel绑定
     * @param socketType    可选: SOCKET_SERVER / SOCKET_CLIENT_REMOTE
     */
    public ClientSocket(SocketChannel socketChannel, byte socketType, Server server) {
        // No listener of its own is passed; for SOCKET_CLIENT_REMOTE the base getListener() asks
        // the server instead.
        super(socketType, null, server);
        setSocketChannel(socketChannel);
        isAutoConnect = true;
        // An accepted channel is already live, so this socket starts in the wanted-open state.
        isClosed = false;
    }

    public void setAutoConnect(boolean isAutoConnect) {
        this.isAutoConnect = isAutoConnect;
        TLog.v(TAG, "setAutoConnect(" + isAutoConnect + ")");
    }

    /**
     * 如果掉线会一直进行重连
     */
    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    @Override
    public OnClientSocketListener getListener() {
        OnSocketListener listener = super.getListener();
        OnClientSocketListener clientSocketListener = null;

        // Yields null when the base listener is missing or is of another listener type, so callers
        // get a typed listener or nothing.
        if ((listener != null) && (listener instanceof OnClientSocketListener)) {
            clientSocketListener = (OnClientSocketListener) listener;
        }

        return clientSocketListener;
    }

    private void setSocketChannel(SocketChannel socketChannel) {
        // Both copies must change together: the base class uses its copy in send() and register(),
        // while this class uses its own for state queries.
        super.setChannel(socketChannel);
        this.socketChannel  = socketChannel;
    }

    public SocketChannel socketChannel() {
        synchronized (lock) {
            return this.socketChannel;
        }
    }

    public boolean isConnecting() {
        boolean connecting = false;
        synchronized (lock) {
            // After close() this reports false even if an old channel object were still pending.
            if (socketChannel != null && !isClosed()) {
                connecting = socketChannel.isConnectionPending();
            }

            return connecting;
        }
    }

    public boolean isConnected() {
        boolean connected = false;
        synchronized (lock) {
            if (socketChannel != null && !isClosed()) {
                connected = socketChannel.isConnected();
            }

            return connected;
        }
    }

    /**
     * 请用此接口进行连接服务器操作
     * 异步的: 只注册连接监听,连接结果由后续回调通知
     */
    public void connect() {
        synchronized (lock) {
            // A second connect() while the user already wants the connection would only try to
            // open another channel, so it is refused.
            if (!isClosed) {
                TLog.e(TAG, "connect(): need NOT to connect again, because the state is connecting OR connected to server");
                return;
            }

            // The flag must be cleared first because connectEx() refuses to run while it is set;
            // connectEx()'s result is ignored, so the flag stays false even if opening fails.
            isClosed = false;
            connectEx();
        }
    }

    /**
     * 只能由NetEngine调用
     * 使用connect()替代
     * @return true: 已注册连接监听
     */
    public boolean connectEx() {
        synchronized (lock) {
            boolean connecting = false;
            if (isClosed) {
                TLog.e(TAG, "connectEx(): can't connect to server, because the user had call close()");
                return connecting;
            }

            // A live channel must be released with closeEx() first; a stored channel that is
            // already closed is simply replaced.
            if (socketChannel != null && socketChannel.isOpen()) {
                TLog.e(TAG, "connectEx(): the channel is open, should close it first.");
                return connecting;
            }

            SocketChannel socketChannel = null;
            // The do/while(false) block lets each failure break out to the shared cleanup below.
            do {
                //创建客户端通道
                try {
                    socketChannel = SocketChannel.open();
                } catch (IOException e) {
                    // Nothing has been stored yet, so it returns directly without cleanup.
                    getListener().onException("connectEx(): failed to SocketChannel.open(): " + e.getMessage());
                    return connecting;
                }

                try {
                    //设置为非阻塞直接返回结果
                    socketChannel.configureBlocking(false);
                } catch (ClosedChannelException e) {
                    getListener().onException("connectEx(): failed to configureBlocking(false): " + e.getMessage());
                    break;
                } catch (IllegalBlockingModeException e) {
                    getListener().onException("connectEx(): failed to configureBlocking(false): " + e.getMessage());
                    break;
                } catch (IOException e) {
                    getListener().onException("connectEx(): failed to configureBlocking(false): " + e.getMessage());
                    break;
                }

                // Stored before register(), because register() checks the base class channel and
                // refuses when it is null.
                setSocketChannel(socketChannel);

                //注册连接服务器监听
                if (!register(this, SelectionKey.OP_CONNECT)) {
                    TLog.e(TAG, "connect(): failed to register this channel to selector");
                    break;
                }

                //到达这里就成功了
                connecting = true;
            } while (false);

            // When registration failed after storing, the stored channel is closed and both field
            // copies are cleared, leaving connectEx() callable again.
            if (!connecting) {
                if (this.socketChannel != null) {
                    try {
                        this.socketChannel.close();
                    } catch (IOException e) {
                        getListener().onException("connectEx(): failed to close channel: " + e.getMessage());
                    }

                    setSocketChannel(null);
                }
            }

            return connecting;
        }
    }

    /**
     * 只能由NetEngine调用
     * @return true: 已停止监听并解除通道
     */
    public boolean closeEx() {
        synchronized (lock) {
            boolean closing = false;

            // closeEx() does nothing once the user has closed; close() calls it before setting the
            // flag.
            if (isClosed) {
                TLog.e(TAG, "closeEx(): need NOT to close again, because the state is closing OR closed");
                return closing;
            }

            // Only an open channel is detached; otherwise false is returned and nothing changes.
            if (socketChannel != null && socketChannel.isOpen()) {
                //停止接受数据
                register(this, 0);
                // Clearing the channel lets a later connectEx() pass its open-channel check.
                setSocketChannel(null);

                closing = true;
            }

            return closing;
        }
    }

    /**
     * 请用此接口进行关闭连接操作
     * @return true: 已停止监听并标记为关闭
     */
    public boolean close() {
        synchronized (lock) {
            boolean closed = false;

            if (isClosed) {
                TLog.e(TAG, "close(): need NOT to close again, because the state is closing OR closed");
                return closed;
            }

            // isClosed always becomes true here. If there was no open channel to detach, false is
            // returned.
            if (closeEx()) {
                closed = true;
            }
            isClosed = true;

            return closed;
        }
    }

    public boolean isClosed() {
        synchronized(lock) {
            return isClosed;
        }
    }

    @Override
    public boolean send(byte[] sendBuf, int bufOffset, int bufLen) {
        return this.send(sendBuf, bufOffset, bufLen, null);
    }

    @Override
    public boolean send(byte[] sendBuf, int bufOffset, int bufLen, SendBuffer.OnSendListener listener) {
        synchronized (lock) {
            // The check and the enqueue both run under the lock, so a concurrent close() cannot
            // slip in between them.
            if (isClosed) {
                TLog.e(TAG, "send(): 连接已关闭/正在关闭中,禁止向服务器发送数据");
                return false;
            }

            return super.send(sendBuf, bufOffset, bufLen, listener);
        }
    }
}
