/*
 * Note output request that builds its MIDI output with the NOTE_OFF command and always reports
 * itself as note-off, instead of asking m_midiOut as the base class does.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;

import javax.sound.midi.ShortMessage;

public class NoteOffOutputRequest extends NoteOutputRequest {

    public NoteOffOutputRequest(Object source, Event parent, int[] notes, AnoJContainer anoGakki) {
        super(source, parent, notes, anoGakki);
    }

    public MidiOut getMidiOut(){
        // note off command
        return getMidiOut(ShortMessage.NOTE_OFF);
    }

    public boolean isNoteOff(){
        return true;
    }

    public boolean isNoteOn(){
        return false;
    }

}
