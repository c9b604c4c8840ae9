package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit (a chat sign-in service that can't be had here): a plain
 * sign-in with no network. init makes the client; connect answers through its callback on the
 * main thread: a token is taken as signed in, the token standing for the user id, since no server
 * is there to map it; an empty token is refused. No chat message arrives, so the unread count that
 * a registered listener is told is 0.
 */
public class RongIM {

	/** Told the number of unread messages of the registered conversation types. */
	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	private static final RongIM sInstance = new RongIM();

	private RongIMClient mClient;

	public static void init(Context context) {
		// The context is ignored, while RongIM.init reads the app key from the manifest.
		sInstance.mClient = new RongIMClient();
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIMClient client = sInstance.mClient;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (client == null) {
					callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
				} else if (token == null || token.length() == 0) {
					client.setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
					callback.onTokenIncorrect();
				} else {
					client.setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
					callback.onSuccess(token);
				}
			}
		});
	}

	/** The client, or null before init. */
	public RongIMClient getRongIMClient() {
		return mClient;
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		}
	}

	public void logout() {
		// Same as disconnect here, while RongIM's logout also stops the push messages that
		// disconnect keeps.
		disconnect();
	}

	public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... conversationTypes) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onMessageIncreased(0);
			}
		});
	}
}
