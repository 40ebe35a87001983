/* Part of the chat SDK stand-in: a chat message, to one user or to a group. */
package com.easemob.chat;

public class EMMessage {

	/**
	 * Only text messages exist here; the real SDK also has image, voice, video, location and file
	 * messages.
	 */
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private Direct direct;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	static EMMessage received(String from, String to, ChatType chatType, String text, long time, String me) {
		EMMessage message = new EMMessage(Type.TXT);
		message.from = from;
		message.to = to;
		message.chatType = chatType;
		message.body = new TextMessageBody(text);
		message.msgTime = time;
		message.direct = from.equals(me) ? Direct.SEND : Direct.RECEIVE;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Direct getDirect() {
		return direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}
}
