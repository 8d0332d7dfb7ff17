/*
 * Note output request that builds NOTE_ON messages and always reports itself as note-on. The int
 * constructor wraps one pitch in a one-element array. getMidiOut caches its result in the parent,
 * so velocity and channel are fixed on the first call.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;

import javax.sound.midi.ShortMessage;

public class NoteOnOutputRequest extends NoteOutputRequest {

    public NoteOnOutputRequest(Object source, Event parentEvent, int[] notes, AnoJContainer anoGakki) {
        super(source, parentEvent, notes, anoGakki);
    }
    public NoteOnOutputRequest(Object source, Event parentEvent, int note, AnoJContainer anoGakki) {
        this(source, parentEvent, new int[]{note}, anoGakki);
    }

    public MidiOut getMidiOut(){
        // note on command
        return getMidiOut(ShortMessage.NOTE_ON);
    }
    public boolean isNoteOn(){
        return true;
    }
    public boolean isNoteOff(){
        return false;
    }
}
