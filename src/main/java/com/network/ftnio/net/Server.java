/*
 * Wraps a non-blocking listening channel bound to a fixed local port and keeps the list of client
 * sockets it serves. listen opens and binds the channel and registers it for accept events through
 * the FtSocket base. close drops that interest and closes each tracked client.
 * closeAllClients(Selector) cancels each client's key on the given selector, closes its channel
 * and empties the list. The channel and the client list are guarded by one lock.
 */
package com.network.ftnio.net;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.IllegalBlockingModeException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.List;

public class Server extends FtSocket {
	private Object lock = new Object();
	private ServerSocketChannel ch;
	private int port;// 本地监听端口
	private List<ClientSocket> clients;// 维护的客户端套接字

	private OnServerSocketListener listener;

	public Server(int localPort, OnServerSocketListener listener) {
		super(SOCKET_SERVER, listener);
		this.listener = listener;
		this.port = localPort;
		clients = new LinkedList<ClientSocket>();
	}

	@Override
    public OnServerSocketListener getListener() {
    	return listener;
    }

	public int getLocalPort() {
		return port;
	}

	/**
	 * Keeps the local field and the base class pointing at the same channel.
	 */
	public void setChannel(ServerSocketChannel ch) {
		this.ch = ch;
		super.setChannel(ch);
	}

	/**
	 * 配置服务端套接字为监听模式，设置非阻塞，并注册SELECTION_KEY_OP_ACCEPT
	 *
	 * @return true：注册ACCCEPT成功<br/>
	 *         false：服务端套接字已处于打开状态，或注册ACCEPT失败
	 * @throws IllegalArgumentException
	 *             the value for the port parameter is not in the range of valid
	 *             port values
	 * @throws java.nio.channels.ClosedChannelException
	 *             the channel is closed
	 * @throws java.nio.channels.IllegalBlockingModeException
	 *             the channel is in blocking mode
	 * @throws IOException
	 *             I/O error occurs
	 */
	public boolean listen() throws IllegalArgumentException, ClosedChannelException, IllegalBlockingModeException,
			IOException {
		synchronized (lock) {
			boolean bRet = false;
			// Only a missing or closed channel is set up; if the channel is already open, listen
			// returns false without rebinding.
			if (ch == null || !ch.isOpen()) {
				if (ch == null) {
					ch = ServerSocketChannel.open();
					super.setChannel(ch);
				}
				ch.socket().bind(new InetSocketAddress(port));
				// The channel must be non-blocking before it is registered with a selector, so
				// this step has to come before register.
				ch.configureBlocking(false);
				bRet = super.register(this, SelectionKey.OP_ACCEPT);
			}

			return bRet;
		}
	}

	public void addClient(ClientSocket client) {
		if (client == null)
			return;
		synchronized (lock) {
			clients.add(client);
		}
	}

	public void removeClient(ClientSocket client) {
		if (client == null)
			return;
		synchronized (lock) {
			clients.remove(client);
		}
	}

	public void close() {
		synchronized (lock) {
			if (ch != null && ch.isOpen()) {
				// closeAllClients takes the same lock again, which works because Java monitors are
				// reentrant for the thread that already holds them.
				super.register(this, 0);// 关闭监听，以阻止新连接的建立
				closeAllClients();// 关闭所有客户端连接

				ch = null;
			}
		}
	}

	private void closeAllClients() {
		synchronized (lock) {
			for (ClientSocket c : clients) {
				c.close();
			}
		}
	}

	/**
	 * 关闭所有客户端连接
	 *
	 * @param selector
	 *            客户端通道注册所用的选择器
	 */
	public void closeAllClients(Selector selector) {
		if (selector == null)
			return;

		synchronized (lock) {
			for (ClientSocket c : clients) {
				if (c == null)
					return;

				c.clearSendBuffer();

				SocketChannel ch = c.socketChannel();
				if (ch != null && ch.isOpen()) {
					// Only channels registered with this selector are cancelled and closed; each
					// client's send buffer is cleared either way.
					SelectionKey key = ch.keyFor(selector);
					if (key != null) {
						key.cancel();
						try {
							ch.close();
						} catch (IOException e) {
							TLog.e("Server", "closeAllClients: failed to close channel");
						}
					}
				}
			}
			clients.clear();
		}
	}

}
