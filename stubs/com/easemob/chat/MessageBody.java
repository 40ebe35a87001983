/* Part of the chat SDK stand-in: the body of a message. */
package com.easemob.chat;

public abstract class MessageBody {

	/** The body as the stand-in chat server stores it. */
	abstract String toText();
}
