/*
 * Runs one shared non-blocking selector loop that drives both listening server sockets and client
 * sockets. startEngine opens the selector and starts the monitor thread. Other threads never touch
 * the selector directly: they queue Event requests through update, and the monitor thread applies
 * them after each select, then hands every ready key to the accept, connect, read or write
 * handler. Server channels carry a Server attachment and client channels a ClientSocket.
 * stopEngine only marks the engine CLOSING and wakes the selector; the monitor thread itself
 * closes the selector and sets CLOSED.
 */
package com.network.ftnio.net;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.IllegalBlockingModeException;
import java.nio.channels.IllegalSelectorException;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NetEngine {

    public static byte Engine_Opened = 1;
    public static byte Engine_Open_Error = 2;
    public static byte Engine_Closed = 3;
    public static byte Engine_Close_Error = 4;
    public static byte Engine_Select_Error = 5;

    /**
     * Lifecycle: startEngine moves CLOSED through OPENING to OPENED, stopEngine moves OPENED to
     * CLOSING, and the monitor thread sets CLOSED once its loop has ended and the selector is
     * closed.
     */
    public final static byte STATE_CLOSED = 0;
    public final static byte STATE_OPENING = 1;
    public final static byte STATE_OPENED = 2;
    public final static byte STATE_CLOSING = 4;

    /**
     * One 20480-byte receive buffer is shared by every channel and reused on each read, so the
     * array handed to onRead is overwritten by the next read on any socket.
     */
    private static ByteBuffer g_recvBuffer = ByteBuffer.allocate(20480);

    /**
     * Created by startEngine and closed by doStopEngine on the monitor thread; null until the
     * engine has been started once.
     */
    private Selector selector;
    private final String TAG = "FtNio.NetEngine";
    private byte state = STATE_CLOSED;
    /**
     * Guards only the state byte; startEngine and stopEngine also synchronize on the instance
     * itself.
     */
    private Object lock = new Object();

    private Object eventsLock = new Object();
    /**
     * Registration requests queued by update and drained by registerEvents; eventsLock guards
     * every access.
     */
    private List<Event> unhandledEvents;

    /**
     * A request to change a channel's registration: OP_CONNECT starts a connect, 0 closes and
     * unregisters the channel, and any other value registers those interest ops.
     */
    private class Event{
        private FtSocket socket;
        private SelectableChannel channel;
        private int operations;
        public Event(FtSocket s, SelectableChannel c, int op){
            socket = s;
            channel = c;
            operations = op;
        }
    }

    private Runnable monitor = new Runnable(){
        @Override
        public void run() {
            // stopEngine sets CLOSING and wakes select, so this condition ends the loop on the
            // next pass.
            while(state() == STATE_OPENED && !Thread.currentThread().isInterrupted()){
                int readyChannels = -1;
                try{
                    readyChannels = NetEngine.this.selector.select();
                    // Runs before the zero-ready check, so events queued by update, whose wakeup
                    // makes select return 0, are still applied on this pass.
                    registerEvents();
                }catch(IOException e){
                    readyChannels = -1;
                }catch(ClosedSelectorException e){
                    readyChannels = -1;
                }
                // A negative count only comes from a failed select; the engine is stopped and the
                // selector is closed after the loop.
                if(readyChannels < 0){
                    stopEngine();
                    break;
                }
                if(readyChannels == 0){
                    continue;
                }

                Set<SelectionKey> selectedKeys = NetEngine.this.selector.selectedKeys();
                Iterator<SelectionKey> selectedKeysIterator = selectedKeys.iterator();
                while(selectedKeysIterator.hasNext()){
                    if(NetEngine.this.state() != STATE_OPENED || Thread.currentThread().isInterrupted()){
                        break;
                    }

                    SelectionKey key = selectedKeysIterator.next();
                    // The selector never removes keys from the selected set by itself, so without
                    // this the same key would be handled again after the next select.
                    selectedKeysIterator.remove();
                    try{
                        // isValid is checked before each readiness test because a handler for the
                        // same key may already have cancelled it; read and write can both run for
                        // one key, while accept and connect end that key's handling.
                        if(key.isValid() && key.isAcceptable()){
                            doAccept(key);
                            continue;
                        }
                        if(key.isValid() && key.isConnectable()){
                            doConnect(key);
                            continue;
                        }
                        if(key.isValid() && key.isReadable()){
                            doRead(key);
                        }
                        if(key.isValid() && key.isWritable()){
                            doWrite(key);
                        }
                    }catch(CancelledKeyException e){
                        TLog.e("NetEngine", "monitor->CancelledKeyException:"+e.getMessage());
                    }
                }
            }
            // Closing the selector also deregisters every channel; CLOSED is set only afterwards,
            // so startEngine cannot open a new selector while this one is still in use.
            doStopEngine();
            setState(STATE_CLOSED);
            TLog.v("NetEngine", "successed to stop engine");
        }
    };

    private NetEngine(){
        unhandledEvents = new LinkedList<Event>();
    }

    /**
     * Returns OPENED if the engine was already open or has just been started, and returns OPENING
     * or CLOSING unchanged while a transition is in progress. A start during CLOSING does nothing,
     * so the caller must retry after the monitor thread has finished.
     */
    public synchronized byte startEngine() throws IOException{
        byte r = STATE_OPENED;
        if(state() == STATE_OPENED){
            //do nothing
        }else if(state() == STATE_OPENING){
            r = STATE_OPENING;
        } else if(state() == STATE_CLOSING){
            r = STATE_CLOSING;
        } else{
            setState(STATE_OPENING);
            this.selector = Selector.open();
            // The state must be OPENED before the thread starts, because the monitor loop checks
            // it on entry and would exit at once otherwise.
            setState(STATE_OPENED);
            new Thread(this.monitor).start();
            TLog.v("NetEngine", "successfully to start engine");
        }
        return r;
    }

    /**
     * Asynchronous: returns CLOSED if the engine is already closed, otherwise CLOSING, and leaves
     * the selector close to the monitor thread. The monitor thread also calls this itself when
     * select fails.
     */
    public synchronized byte stopEngine(){
        byte r = STATE_CLOSING;
        if(state() == STATE_CLOSED){
            r = STATE_CLOSED;
        }else if(state() == STATE_CLOSING){
            //do nothing
        }else{
            setState(STATE_CLOSING);
            if(this.selector != null){
                // Unblocks a pending select so the monitor loop sees the new state.
                this.selector.wakeup();
            }
            TLog.v("NetEngine", "Be closing engine");
        }
        return r;
    }

    public Selector getSelector(){
        return this.selector;
    }

    /**
     * Returns false only when closing the selector throws.
     */
    private boolean doStopEngine(){
        if (selector != null && selector.isOpen()){
            try{
                selector.close();
            }catch(IOException e){
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts one connection for a ready server key whose attachment is the Server. The new
     * channel is wrapped as a remote ClientSocket, added to the server and reported through
     * onConnected before it is registered for OP_READ. The do/while(false) lets the failure paths
     * break out to the shared cleanup that closes the channel; the return value is not used by the
     * monitor loop.
     */
    private boolean doAccept(SelectionKey key) {
        boolean rt = false;
        ServerSocketChannel ssc = (ServerSocketChannel)key.channel();
        if(ssc == null){
            TLog.e(TAG, "doAccept() == null");
            return rt;
        }
        Server server = (Server)key.attachment();
        SocketChannel sc = null;
        do {
            try {
                sc = ssc.accept();
                rt = true;
            } catch (IOException e) {
                server.getListener().onException("failed to accecpt");
                return rt;
            }
            try{
                // A channel must be non-blocking before it can be registered with a selector;
                // register would otherwise throw IllegalBlockingModeException.
                sc.configureBlocking(false);
            }catch(IOException e){
                server.getListener().onException("doAccept(): failed to configure blocking state to false");
                rt = false;
                break;
            }
            ClientSocket client = new ClientSocket(sc, FtSocket.SOCKET_CLIENT_REMOTE, server);
            client.setRemoteIp(sc.socket().getInetAddress().getHostAddress());
            client.setRemotePort(sc.socket().getPort());
            server.addClient(client);
            server.getListener().onConnected(client);
            String err = doRegister(selector, sc, SelectionKey.OP_READ, client);
            if(err != null){
                server.getListener().onException("doAccept(): failed to register SocketChannel on Selector, interest is SelectionKey.OP_READ");
                rt = false;
            }
        } while (false);
        // Reached after a failed non-blocking switch or a failed registration; the accepted
        // channel is closed so it does not stay open unregistered.
        if(rt == false){
            try {
                sc.close();
            }catch(IOException e){
                TLog.e(TAG, "doAccept(): failed to close a error client: "+e.getMessage());
            }
        }
        return rt;
    }

    /**
     * Completes a pending connect for a key that is ready for OP_CONNECT. If finishConnect returns
     * false, the connect is still in progress, nothing changes and the key stays on OP_CONNECT.
     * Once the connect has finished, a trial read confirms it: 0 or more bytes counts as
     * connected, while end of stream or an error goes to reconnect, as does any exception from
     * finishConnect. Only a plain IOException is also reported to the listener; the other
     * exceptions are only logged.
     */
    private boolean doConnect(SelectionKey key){
        boolean rt = false;
        SocketChannel channel = (SocketChannel)key.channel();
        if(channel == null){
            TLog.e(TAG, "doConnect(): channel == null");
            return rt;
        }
        ClientSocket socket = (ClientSocket)key.attachment();
        if(socket == null){
            TLog.e(TAG, "doConnect(): socket == null");
            return rt;
        }

        boolean isSuccessed = true;
        boolean isFinished = false;

        try{
            isFinished = channel.finishConnect();
        }catch(ClosedByInterruptException e){
            TLog.e(TAG, "doConnect(): ClosedByInterruptException:"+e.getMessage());
            isSuccessed = false;
        }catch(AsynchronousCloseException e){
            TLog.e(TAG, "doConnect(): AsynchronousCloseException:"+e.getMessage());
            isSuccessed = false;
        }catch(ClosedChannelException e){
            TLog.e(TAG, "doConnect(): ClosedChannelException:"+e.getMessage());
            isSuccessed = false;
        }catch(NoConnectionPendingException e){
            TLog.e(TAG, "doConnect(): NoConnectionPendingException:"+e.getMessage());
            isSuccessed = false;
        }catch(IOException e){
            TLog.e(TAG, "doConnect(): IOException:"+e.getMessage());
            isSuccessed = false;
            socket.getListener().onException("IOException:"+e.getMessage());
        }

        if(isFinished && isSuccessed){
            //try to read, if it can be sucessed, then indicate connection has been established
            //so we can exiting the connecting state
            if(this.read(channel, NetEngine.g_recvBuffer, socket) < 0){
                TLog.e(TAG, "doConnect(): read failed, false connection");
                isSuccessed = false;
            }else{
                socket.getListener().onConnected();
                // OP_WRITE is added so that queued send packets are flushed by doWrite, which
                // drops back to OP_READ once the queue is empty.
                key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
        }

        if(isSuccessed == false){
            reconnect(key, channel, socket);
        }

        rt = true;
        return rt;
    }

    /**
     * Reads once into buf and returns the byte count: 0 when nothing is available and -1 at end of
     * stream or on any exception. Data goes to the socket's own listener for a local client, or to
     * the server's listener together with the client for a remote one. Exceptions are reported to
     * the matching listener, while end of stream is only logged. The channel must be the client's
     * own channel.
     */
    private int read(SocketChannel channel, ByteBuffer buf, ClientSocket client){
        int rt = -1;
        String error;
        if(channel == null || client == null || client.socketChannel() != channel){
            TLog.e(TAG, "read(): invalid arguments. channel == null ? "+(channel == null)
                                +", client == null ? "+(client==null)
                                +", client.socketChannel() == null ? "+(client.socketChannel()==null)
                                +", client.socketChannel() != channel ? "+(client.socketChannel()==channel?false:true));
            return rt;
        }
        // clear resets position to 0 and limit to capacity, so the data always starts at index 0.
        // For example, rt = 5 delivers onRead(array, 5) with bytes 0 to 4 valid.
        buf.clear();
        try{
            rt = channel.read(buf);
            TLog.v(TAG, "read(): recv "+rt+" bytes");
            if(rt > 0){
                if(client.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    client.getListener().onRead(buf.array(), rt);
                }else if(client.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    client.getServer().getListener().onRead(client, buf.array(), rt);
                }
            }else if(rt < 0){
                TLog.e("NetEngine", "read(): len = "+rt);
            }
            return rt;
        }catch(ClosedByInterruptException e){
            rt = -1;
            error = "read(): ClosedByInterruptException: "+e.getMessage();
        }catch(AsynchronousCloseException e){
            rt = -1;
            error = "read(): AsynchronousCloseException: "+e.getMessage();
        }catch(NotYetConnectedException e){
            rt = -1;
            error = "read(): NotYetConnectedException: "+e.getMessage();
        }catch(ClosedChannelException e){
            rt = -1;
            error = "read(): ClosedChannelException: "+e.getMessage();
        }catch(IOException e){
            rt = -1;
            error = "read(): IOException: "+e.getMessage();
        }
        if(client.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
            client.getServer().getListener().onException(error);
        }else{
            client.getListener().onException(error);
        }
        return rt;
    }

    /**
     * Reads from a ready client channel. The key is cancelled when the channel is not connected or
     * has no ClientSocket attachment, and a negative read is treated as the peer closing.
     */
    private void doRead(SelectionKey key){
        SocketChannel channel = (SocketChannel)key.channel();
        if(channel == null || !channel.isConnected()){
            TLog.e(TAG, "doRead(): channel == null || !channel.isConnected()");
            key.cancel();
            return;
        }

         //接收到的是一个FtSocket
        ClientSocket client = (ClientSocket)key.attachment();

        if(client == null){
            key.cancel();
            TLog.e(TAG, "doRead(): client == null");
            return;
        }

        if(read(channel, NetEngine.g_recvBuffer, client) < 0){
           TLog.e(TAG, "doRead(): read error");
            // A negative result covers both end of stream and read exceptions.
            this.closedByPeer(key, client, channel);
        }
    }

    /**
     * Always calls closeEx first. It then calls connectEx only when the socket has auto-connect
     * enabled and isClosed is false.
     */
    private void reconnect(SelectionKey key, SocketChannel channel, ClientSocket socket){
        TLog.v(TAG, "reconnect(): close and de-register the channel");
        socket.closeEx();
        if(!socket.isAutoConnect() || socket.isClosed()){
            return;
        }
        TLog.v(TAG, "reconnect(): Do try to reconnect to server automatically");
        socket.connectEx();
    }

    /**
     * Sends queued packets in order while the key is writable. Each head packet from getSendPacket
     * is written; once fully sent, its listener is notified and it is removed before the next
     * packet is taken. When the queue is empty or a packet has no data, interest drops to OP_READ.
     * A write exception is reported to the matching listener and handled as a peer close.
     */
    private void doWrite(SelectionKey key){
        SocketChannel channel = (SocketChannel)key.channel();
        if(channel == null || !channel.isConnected()){
            TLog.e(TAG, "doWrite(): channel == null || !channel.isConnected()");
            return;
        }

        ClientSocket socket = (ClientSocket)key.attachment();
        if(socket == null){
            TLog.e(TAG, "doWrite(): socket == null");
            return;
        }

        // Cleared only when the queue is empty or a packet has no data; every exception path
        // leaves it true.
        boolean isNeedReconnet = true;
        do{
            if(this.state() != STATE_OPENED || Thread.currentThread().isInterrupted()){
                break;
            }
            SendBuffer.FtRequest req = socket.getSendPacket();
            if(req == null){
                isNeedReconnet = false;
                break;
            }
            ByteBuffer buf = req.data;
            SendBuffer.OnSendListener lis = req.listener;
            if(buf == null){
                isNeedReconnet = false;
                break;
            }
            try{
                int n = channel.write(buf);
                TLog.v(TAG, "doWrite(): successed to send "+n+" bytes to remote host");
                // Remaining bytes are limit minus position. For example, a 100-byte packet with
                // write returning 60 leaves 40, and the next writable event resumes at position 60
                // because the packet is still at the head of the queue.
                if(buf.limit() - buf.position() > 0){
                    // keep the write interest until the rest is sent
                    return;
                }
                //Callback
                if(lis != null){
                    lis.onSend();
                }
                //Got it from sending buffer
                socket.removeSendPacket();
            }catch(ClosedByInterruptException e){
                isNeedReconnet = true;
                if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    socket.getListener().onException("doWrite(): ClosedByInterruptException: "+e.getMessage());
                }else if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    socket.getServer().getListener().onException("doWrite(): ClosedByInterruptException: "+e.getMessage());
                }
                break;
            }catch(AsynchronousCloseException e){
                isNeedReconnet = true;
                if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    socket.getListener().onException("doWrite(): AsynchronousCloseException: "+e.getMessage());
                }else if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    socket.getServer().getListener().onException("doWrite(): AsynchronousCloseException: "+e.getMessage());
                }
                break;
            }catch(ClosedChannelException e){
                isNeedReconnet = true;
                if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    socket.getListener().onException("doWrite(): ClosedChannelException: "+e.getMessage());
                }else if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    socket.getServer().getListener().onException("doWrite(): ClosedChannelException: "+e.getMessage());
                }
                break;
            }catch(NotYetConnectedException e){
                isNeedReconnet = true;
                if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    socket.getListener().onException("doWrite(): NotYetConnectedException: "+e.getMessage());
                }else if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    socket.getServer().getListener().onException("doWrite(): NotYetConnectedException: "+e.getMessage());
                }
                break;
            }catch(IOException e){
                isNeedReconnet = true;
                if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                    socket.getListener().onException("doWrite(): IOException: "+e.getMessage());
                }else if(socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    socket.getServer().getListener().onException("doWrite(): IOException: "+e.getMessage());
                }
                break;
            }
        }while(true);

        if(!isNeedReconnet){
            // A connected socket is almost always writable, so keeping OP_WRITE with nothing to
            // send would make select return again and again.
            key.interestOps(SelectionKey.OP_READ);
        }else{
            this.closedByPeer(key, socket, channel);
        }
    }

    /**
     * Local client sockets go through reconnect. A remote client is removed from its server,
     * reported through onDisconnect, closed, and its key is cancelled; any other socket type is
     * left untouched.
     */
    private void closedByPeer(SelectionKey key, ClientSocket cs, SocketChannel chan){
        if(cs.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
            this.reconnect(key, chan, cs);
        }else if(cs.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
            cs.getServer().removeClient(cs);
            cs.getServer().getListener().onDisconnect(cs);
            try{
                chan.close();
            }catch(IOException e){
                TLog.e(TAG, "closedByPeer(): failed to close remote client which is closed by peer");
            }
            key.cancel();
        }
    }

    /**
     * Entry point for other threads: it queues the request and wakes the selector, and the monitor
     * thread registers it. SelectableChannel.register blocks while a select is in progress on the
     * same selector. A null socket or a closed channel is ignored.
     */
    public void update(FtSocket socket, int operations){
        if (socket == null){
            TLog.e(TAG, "addEvent(): socket == null, operations = "+operations);
            return;
        }
        SelectableChannel channel = socket.getChannel();
        if(channel == null || !channel.isOpen()){
            TLog.e(TAG, "addEvent(): should not reach here: socket.getChannel() == null ? "+(socket.getChannel()==null));
            return;
        }
        synchronized (eventsLock) {
            Event event = new Event(socket, socket.getChannel(), operations);
            this.unhandledEvents.add(event);
            // wakeup makes the blocked select return so registerEvents runs without waiting for
            // I/O.
            this.selector.wakeup();
        }
    }

    private void registerEvents(){
        // Copies the queue and clears it under the lock, so callers of update are not held while
        // registering; events added during this pass wait for the next one.
        List<Event> tmp = new LinkedList<Event>();
        synchronized(eventsLock){
            tmp.addAll(this.unhandledEvents);
            this.unhandledEvents.clear();
        }
        int size = tmp.size();
        if(size <= 0){
            return;
        }
        // Applied in queue order; failures are only logged here because registerEx reports them to
        // the listeners.
        for(Event e : tmp){
            if(!registerEx(e)){
                TLog.e(TAG, "registerEvents(): registerEx(event) failed");
            }
        }
    }

    /**
     * Applies one queued request. It returns false for a null event, for a channel that does not
     * match the socket's, or for a failed registration in the general branch. Connect failures in
     * the OP_CONNECT branch still end with true.
     */
    private boolean registerEx(Event event){
        boolean rt = true;
        if(event == null){
            TLog.e(TAG, "registerEx(): event is null.");
            rt = false;
        }
        else if(event.operations == SelectionKey.OP_CONNECT){
            // err stays empty unless a catch fills it, and a successful doRegister sets it to
            // null.
            String err = "";
            ClientSocket cs = (ClientSocket)event.socket;
            SocketChannel sc = cs.socketChannel();
            if(sc == null || sc != event.channel){
                TLog.e(TAG, "registerEx(): sc == null || sc != event.channel.");
                return false;
            }
            do{
                try{
                    // On a non-blocking channel connect returns true only if the connection
                    // completes at once; otherwise it returns false and completion is reported
                    // later through OP_CONNECT to doConnect.
                    boolean successed = sc.connect(new InetSocketAddress(cs.getRemoteIp(), cs.getRemotePort()));
                    if(successed){
                        cs.getListener().onConnected();
                        TLog.e("FtNio.NetEngineIP:PORT", cs.getRemoteIp()+":"+cs.getRemotePort());
                        // An immediate connect skips OP_CONNECT and registers for read and write
                        // directly.
                        err = doRegister(selector, sc, SelectionKey.OP_READ | SelectionKey.OP_WRITE, cs);
                        if(err != null){
                            rt = false;
                            TLog.e(TAG, "registerEx(): failed to register channel to read | write after successed connection to ["+cs.getRemoteIp()+", "+cs.getRemotePort()+"]");
                            break; //register failure on read RE-try connect
                        }
                        break;
                    }else{
                        cs.getListener().onConnecting();
                    }
                }catch(AlreadyConnectedException e){
                    err = "registerEx(): throw AlreadyConnectedException when socketChannel.connect(): "+e.getMessage();
                }catch(ConnectionPendingException e){
                    err = "registerEx(): throw ConnectionPendingException when socketChannel.connect(): "+e.getMessage();
                }catch(AsynchronousCloseException e){
                    err = "registerEx(): throw AsynchronousCloseException when socketChannel.connect(): "+e.getMessage();
                }catch(ClosedChannelException e){
                    err = "registerEx(): throw ClosedChannelException when socketChannel.connect(): "+e.getMessage();
                }catch(UnresolvedAddressException e){
                    err = "registerEx(): throw UnresolvedAddressException when socketChannel.connect(): "+e.getMessage();
                }catch(UnsupportedAddressTypeException e){
                    err = "registerEx(): throw UnsupportedAddressTypeException when socketChannel.connect(): "+e.getMessage();
                }catch(IllegalArgumentException e){
                    err = "registerEx(): throw IllegalArgumentException when socketChannel.connect(): "+e.getMessage();
                }catch(IOException e){
                    err = "registerEx(): throw IOException when socketChannel.connect(): "+e.getMessage();
                    rt = false;
                    // The specific exceptions above record err and leave the loop through the
                    // check below, also with rt false.
                    break;
                }
                // Reached after one of the specific exceptions, or with err still empty when the
                // connect is pending.
                if(err.length() > 0){
                    rt = false;
                    break;
                }

                //register OP_CONNECT for next pulling connection state
                err = doRegister(selector, sc, SelectionKey.OP_CONNECT, cs);
                if(err != null){
                    rt = false;
                    TLog.e(TAG, "registerEx(): failed to register channel to OP_CONNECT");
                }
            }while(false);

            // Failure is reported to the server listener for a remote socket and to the socket's
            // own listener otherwise. It is then followed by closeEx and connectEx when
            // auto-connect is on and the socket is not closed.
            if(rt == false){
                //notify user exception on trying to connect to remote host
                if(cs.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    cs.getServer().getListener().onException("error on connection to ["+cs.getRemoteIp()+", "+cs.getRemotePort()+"]: "+err);
                }else{
                    cs.getListener().onException("error on connection to ["+cs.getRemoteIp()+", "+cs.getRemotePort()+"]: "+err);
                }
                //try to reconnect to remote host
                if(!cs.isAutoConnect() || cs.isClosed()){
                    ; //do nothing
                }else{
                    TLog.e(TAG, "registerEx(): try to connect to ["+cs.getRemoteIp()+", "+cs.getRemotePort()+"] automatically");
                    cs.closeEx();
                    cs.connectEx();
                }
            }
            // connection errors are reported through the listener
            rt = true;
        }else if(event.operations == 0){
            // Operation 0 means close: the key is cancelled, the channel is closed, and client
            // sockets get their disconnect callback.
            SelectableChannel cs = event.channel;
            SelectionKey key = cs.keyFor(selector);
            if(key != null){
                key.cancel();
            }
            try{
                cs.close();
            }catch(IOException e){
                String err;
                // Local and remote client sockets give their remote address; any other type is cast
                // to Server for its local port.
                if(event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL || event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    err = "["+event.socket.getRemoteIp()+", "+event.socket.getRemotePort()+"]: ";
                }else{
                    err = "server ["+((Server)event.socket).getLocalPort()+"]: ";
                }
                if(event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    event.socket.getServer().getListener().onException("registerEx(): failed to close "+err+e.getMessage());
                }else {
                    event.socket.getListener().onException("registerEx(): failed to close "+err+e.getMessage());
                }
            }
            // Disconnect is reported even if closing the channel threw; a remote client is also
            // removed from its server.
            if(event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_LOCAL){
                ((ClientSocket)event.socket).getListener().onDisconnect();
            }else if(event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                ClientSocket client = ((ClientSocket)event.socket);
                client.getServer().removeClient(client);
                client.getServer().getListener().onDisconnect(client);
            }
        } else{
            //register event.operations
            String err = doRegister(selector, event.channel, event.operations, event.socket);
            if(err != null){
                rt = false;
                if(event.socket.getSocketType() == FtSocket.SOCKET_CLIENT_REMOTE){
                    event.socket.getServer().getListener().onException("registerEx(): failed to register "+event.operations+" into selector"+err);
                }else{
                    event.socket.getListener().onException("registerEx(): failed to register "+event.operations+" into selector"+err);
                }
            }
        }
        return rt;
    }

    /**
     * Returns null on success or a message naming the exception; the listed exceptions are caught
     * here and never propagate.
     */
    private String doRegister(Selector s, SelectableChannel c, int operations, Object attachment){
        String err = null;
        try{
            c.register(s, operations, attachment);
        }catch(ClosedChannelException e){
            err = "doRegister(): ClosedChannelException: "+e.getMessage();
        }catch(IllegalSelectorException e){
            err = "doRegister(): IllegalSelectorException: "+e.getMessage();
        }catch(IllegalArgumentException e){
            err = "doRegister(): IllegalArgumentException: "+e.getMessage();
        }catch(IllegalBlockingModeException e){
            err = "doRegister(): IllegalBlockingModeException: "+e.getMessage();
        }catch(CancelledKeyException e){
            err = "doRegister(): CancelledKeyException: "+e.getMessage();
        }
        return err;
    }

    /**
     * Class initialization creates the single instance once, on the first call to getInstance.
     */
    private static class NetEngineLoader{
        private static final NetEngine instance = new NetEngine();
    }

    public static NetEngine getInstance(){
        return NetEngineLoader.instance;
    }

    /**
     * Writes and reads of state share one lock, so the monitor thread sees changes made by other
     * threads.
     */
    private void setState(byte state){
        synchronized(this.lock){
            this.state = state;
        }
    }

    public byte state(){
        synchronized(this.lock){
            return this.state;
        }
    }
}
