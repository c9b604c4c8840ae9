package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM conversation model (a chat service that can't be had here): the
 * conversation types a listener registers for.
 */
public class Conversation {

	public enum ConversationType {
		/**
		 * RongCloud also has GROUP, DISCUSSION, CHATROOM and SYSTEM.
		 */
		PRIVATE
	}
}
