/*
 * Creates the program's input sources, wires each to a shared dispatcher and the on-screen
 * component, and closes the device-backed ones on shutdown. init must run before destroy or
 * setOscEventSourceEnabled, since both use the sources it creates. OSC input is off by default and
 * can be toggled. The multitouch source is built on top of the OSC source and is also registered
 * as a consumer.
 */
package anoj.core.eventsource;

import anoj.core.AnoGakki;
import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.multitouch.TUIOMultiTouchEventSource;

import gui.Notifier;

import java.awt.Component;
import java.net.SocketException;

public class EventSourceManager {

	private EventDispatcher m_dispatcher;
	private Component m_component;

	private MouseEventSource m_mouseEventSource;
	private RepeatlessKeyEventSource m_repeatlessKeyEventSource;
	private MidiInEventSource m_midiInEventSource;
	private MidiFileEventSource m_midiFileEventSource;
	private OSCEventSource m_oscEventSource;
	private TUIOMultiTouchEventSource m_tuioMultiTouchEventSource;

	private boolean m_oscEventSourceEnabled = false;

	public EventSourceManager(EventDispatcher dispatcher, Component component) {
		m_dispatcher = dispatcher;
		m_component = component;
	}

	public void init(AnoGakki anoGakki) {
		m_mouseEventSource = new MouseEventSource(m_dispatcher, m_component);
		m_repeatlessKeyEventSource = new RepeatlessKeyEventSource(m_dispatcher, m_component);
		m_midiInEventSource = new MidiInEventSource(m_dispatcher);
		m_midiFileEventSource = new MidiFileEventSource(m_dispatcher, anoGakki);
		m_oscEventSource = new OSCEventSource(m_dispatcher);
		// Applies the stored flag to the freshly built OSC source. With the default false this
		// only closes it, which does nothing while it has never been opened.
		setOscEventSourceEnabled(m_oscEventSourceEnabled);
		m_tuioMultiTouchEventSource = new TUIOMultiTouchEventSource(m_dispatcher, m_oscEventSource, m_component);
		m_dispatcher.addEventConsumer(m_tuioMultiTouchEventSource);
	}

	public void destroy() {
		m_oscEventSource.close();
		m_midiInEventSource.close();
		m_midiFileEventSource.close();
	}

	public MouseEventSource getMouseEventSource() {
		return m_mouseEventSource;
	}

	public void setMouseEventSource(MouseEventSource mouseEventSource) {
		m_mouseEventSource = mouseEventSource;
	}

	public RepeatlessKeyEventSource getRepeatlessKeyEventSource() {
		return m_repeatlessKeyEventSource;
	}

	public void setRepeatlessKeyEventSource(RepeatlessKeyEventSource repeatlessKeyEventSource) {
		m_repeatlessKeyEventSource = repeatlessKeyEventSource;
	}

	public MidiInEventSource getMidiInEventSource() {
		return m_midiInEventSource;
	}

	public OSCEventSource getOscEventSource() {
		return m_oscEventSource;
	}

	public void setOscEventSourceEnabled(boolean b) {
		if (b) {
			// Closing first releases an already open port before a new receiver binds the same
			// port number.
			m_oscEventSource.close();
			try {
				m_oscEventSource.open();
				m_oscEventSourceEnabled = true;
			} catch (SocketException e) {
				Notifier.error(new String[] { "OSCの通信ポートの初期化に失敗しました。", "ポート番号: " + m_oscEventSource.getPortNumber() });
			}
		} else {
			m_oscEventSource.close();
			m_oscEventSourceEnabled = false;
		}
	}

	public boolean isOscEventSourceEnabled() {
		return m_oscEventSourceEnabled;
	}

	public MidiFileEventSource getMidiFileEventSource() {
		return m_midiFileEventSource;
	}

}
