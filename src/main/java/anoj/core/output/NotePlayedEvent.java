/*
 * Event of type TYPE_NOTE_PLAYED announcing that a Note was played on a given MIDI channel number;
 * both values are fixed at construction.
 */
package anoj.core.output;

import anoj.core.event.AbstractEvent;
import anoj.core.event.Event;
import anoj.core.note.Note;

public class NotePlayedEvent extends AbstractEvent implements Event{

	public static final String TYPE_NOTE_PLAYED = "NotePlayed";
	
	private Note m_note;
	private int m_channelNumber;
	
	public NotePlayedEvent(Object source, Note note, int channelNumber) {
		super(source, TYPE_NOTE_PLAYED);
		m_note = note;
		m_channelNumber = channelNumber;
	}
	
	public Note getNote(){
		return m_note;
	}
	public int getChannelNumber() {
		return m_channelNumber;
	}

}
