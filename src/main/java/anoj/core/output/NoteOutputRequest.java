/*
 * Shared base for note-on and note-off requests: getMidiOut(command) completes the note's velocity
 * and channel, then builds one ShortMessage per pitch and caches the result in m_midiOut.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class NoteOutputRequest extends OutputRequest {
	
    public NoteOutputRequest(Object source, Event parent, int[] notes, AnoJContainer anoGakki) {
		super(source, parent, notes, anoGakki);
	}

    protected MidiOut getMidiOut(int command){
    	// The cached MidiOut is returned even if a different command is passed later, so the first
    	// call decides the command.
    	if(m_midiOut != null) return m_midiOut;
    	final OutputNote note = completeNote();
    	final MidiMessage[] messages = new MidiMessage[note.getNotes().length];
    	for(int i = 0; i < messages.length; i++){
    		int noteNumber = note.getNotes()[i];
    		// Pitches outside 0..127 get no message and leave a null entry at that index, e.g.
    		// {60, 130} gives one message and one null.
    		if(0 <= noteNumber && 127 >= noteNumber){
    			ShortMessage m = new ShortMessage();
    			try {
    				m.setMessage(command, note.getChannelNumber(), noteNumber, note.getVelocity());
				} catch (InvalidMidiDataException ex) {
					ex.printStackTrace();
				}
    			messages[i] = m;
    		}
    	}
    	m_midiOut =  new MidiOut(messages);
    	return m_midiOut;
    }
}
