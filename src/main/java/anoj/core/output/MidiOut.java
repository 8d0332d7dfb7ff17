/*
 * Wraps an array of MIDI messages to send. In this base class the note-on and note-off queries
 * return false and getNote returns null.
 */
package anoj.core.output;

import anoj.core.note.Note;

import javax.sound.midi.MidiMessage;

public class MidiOut {

	private MidiMessage[] m_messages; 
	
	public MidiOut(MidiMessage[] midiMessages){
		m_messages = midiMessages;
	}
	
	public MidiOut(MidiMessage midiMessage){
		this(new MidiMessage[]{midiMessage});
	}

	public MidiMessage[] getMessages(){
		return m_messages;
	}
	public boolean isNoteOn(){
		return false;
	}
	public boolean isNoteOff(){
		return false;
	}
	public Note getNote(){
		return null;
	}
}
