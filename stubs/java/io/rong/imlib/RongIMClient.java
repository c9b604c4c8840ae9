package io.rong.imlib;

/**
 * Stand-in for the RongCloud IM client (a chat sign-in service that can't be had here): holds the
 * connection status that io.rong.imkit.RongIM's plain sign-in sets.
 */
public class RongIMClient {

	/** Answer of RongIM.connect. */
	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	public enum ErrorCode {
		/** connect was called before RongIM.init. */
		NOT_INITIALIZED
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			/**
			 * Two states only, while RongCloud's enum also has CONNECTING, NETWORK_UNAVAILABLE and
			 * KICKED_OFFLINE_BY_OTHER_CLIENT.
			 */
			CONNECTED, DISCONNECTED
		}
	}

	private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return mStatus;
	}

	public void setConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
		mStatus = status;
	}
}
