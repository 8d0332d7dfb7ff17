/*
 * Input event carrying one received MIDI message. It is always typed MidiMessageReceived and is
 * created with a source but no parent.
 */
package anoj.core.eventsource;

import anoj.core.event.AbstractInputEvent;

import javax.sound.midi.MidiMessage;

public class MidiInEvent extends AbstractInputEvent{

	public static final String TYPE_MIDI_MESSAGE_RECEIVED="MidiMessageReceived";
	
	private MidiMessage m_message;

	public MidiInEvent(Object source,MidiMessage message) {
		super(source,TYPE_MIDI_MESSAGE_RECEIVED);
		m_message=message;
	}

	public MidiMessage getMessage() {
		return m_message;
	}
	
}
