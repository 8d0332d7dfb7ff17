/*
 * Input event wrapping one OSC message under the OSCMessageReceived type.
 */
package anoj.core.eventsource;

import anoj.core.event.AbstractInputEvent;
import anoj.core.event.InputEvent;

import com.illposed.osc.OSCMessage;

public class OSCMessageEvent extends AbstractInputEvent implements InputEvent {

	public static final String OSC_MESSAGE_RECEIVED = "OSCMessageReceived";

	private OSCMessage m_message;

	/**
	 * Leaves source and message null. They can be filled in afterward with setSource and
	 * setMessage.
	 */
	public OSCMessageEvent() {
		super(null, OSC_MESSAGE_RECEIVED);
	}

	public OSCMessageEvent(Object source, OSCMessage message) {
		super(source, OSC_MESSAGE_RECEIVED);
		m_message = message;
	}

	public OSCMessage getMessage() {
		return m_message;
	}

	public void setMessage(OSCMessage message) {
		m_message = message;
	}
}
