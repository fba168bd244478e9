/*
 * Event identified only by an int messageType, which the no-arg constructor leaves at 0.
 */
package com.priviren.xcloud.app.domain.envent;

public class MessageEvent extends BaseEvent {
	public int messageType;

	public MessageEvent(int messageType) {
		this.messageType = messageType;
	}

	public MessageEvent(){

	}
}
