/*
 * Receives OSC messages on a UDP port and fires each one as an OSCMessageEvent. Listening
 * addresses are kept in a list so that open can register all of them on each new receiver.
 */
package anoj.core.eventsource;

import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortIn;

import java.net.SocketException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OSCEventSource implements EventSource {

	private EventDispatcher m_dispatcher;

	/**
	 * Only open reads the port, so a change made through setPortNumber applies at the next open.
	 */
	private int m_portNumber = 3939;

	private OSCPortIn m_receiver;

	private List<String> m_acceptingAddresses = new LinkedList<String>();

	public OSCEventSource(EventDispatcher dispatcher) {
		m_dispatcher = dispatcher;
	}

	public void open() throws SocketException {
		m_receiver = new OSCPortIn(m_portNumber);
		m_receiver.startListening();
		for (String address : m_acceptingAddresses) {
			addOSCListener(address);
		}
	}

	public void addAcceptingAddress(String address) {
		m_acceptingAddresses.add(address);
		// Before the first open there is no receiver yet. The address is only recorded, and open
		// registers it later.
		if (m_receiver != null) {
			addOSCListener(address);
		}
	}

	private void addOSCListener(String address) {
		m_receiver.addListener(address, new OSCListener() {
			public void acceptMessage(Date time, OSCMessage message) {
				// The event is fired from inside the OSC library's callback, on whatever thread
				// delivers it.
				messageAccepted(message);
			}
		});
	}

	public void close() {
		if (m_receiver != null) {
			m_receiver.stopListening();
			m_receiver.close();
		}
	}

	private void messageAccepted(OSCMessage message) {
		m_dispatcher.fireEvent(new OSCMessageEvent(this, message));
	}

	public String[] getFiringEventType() {
		return new String[] { OSCMessageEvent.OSC_MESSAGE_RECEIVED };
	}

	public int getPortNumber() {
		return m_portNumber;
	}

	public void setPortNumber(int portNumber) {
		m_portNumber = portNumber;
	}

}
