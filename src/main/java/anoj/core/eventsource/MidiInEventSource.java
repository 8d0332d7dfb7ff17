package anoj.core.eventsource;

import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiInEventSource implements EventSource, Receiver {

	private EventDispatcher m_dispatcher;

	private MidiDevice.Info m_midiDeviceInfo;

	private Transmitter m_transmitter;

	public MidiInEventSource(EventDispatcher dispatcher) {
		m_dispatcher = dispatcher;
	}

	public String[] getFiringEventType() {
		return new String[] { "OutputRequested" };
	}

	/**
	 * The old transmitter and its device are closed first so the previous device stops
	 * delivering. Passing null detaches input and leaves no transmitter. An already open device is
	 * not opened again.
	 */
	public void setMidiInDevice(MidiDevice.Info info) throws MidiUnavailableException {
		if (m_transmitter != null) {
			m_transmitter.close();
			MidiSystem.getMidiDevice(m_midiDeviceInfo).close();
		}

		m_midiDeviceInfo = info;
		if (m_midiDeviceInfo == null) {
			m_transmitter = null;
			return;
		}

		MidiDevice device = MidiSystem.getMidiDevice(m_midiDeviceInfo);
		if (!device.isOpen()) {
			device.open();
		}
		m_transmitter = device.getTransmitter();
		m_transmitter.setReceiver(this);

	}

	public void close() {
		if (m_transmitter != null) {
			m_transmitter.close();
		}
	}

	/**
	 * Fires on the thread that delivers the MIDI message, not on the Swing event thread.
	 */
	public void send(MidiMessage message, long timeStamp) {
		m_dispatcher.fireEvent(new MidiInEvent(this, message));
	}

	public MidiDevice.Info getMidiDeviceInfo() {
		return m_midiDeviceInfo;
	}

}
