/*
 * Creates output requests bound to one AnoJContainer: note on and off from pitch numbers,
 * modulation and pitch bend from MidiOut subclasses, and requests from any raw MidiMessage. Raw
 * note messages become note requests with velocity and channel already marked set, so completeNote
 * leaves them alone. Other messages become plain requests that carry the message unchanged.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.note.Note;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

import midi.MidiUtil;

public class OutputRequestFactory {

    private AnoJContainer m_anoj = null;

    public OutputRequestFactory(AnoJContainer anoj){
        m_anoj = anoj;
    }

    public NoteOnOutputRequest noteOn(Object source, Event parent, int[] notes) {
        return new NoteOnOutputRequest(source, parent, notes, m_anoj);
    }

    public NoteOnOutputRequest noteOn(Object source, Event parent, int note) {
        return noteOn(source, parent, new int[]{note});
    }

    public NoteOffOutputRequest noteOff(Object source, Event parent, int[] notes) {
        return new NoteOffOutputRequest(source, parent, notes, m_anoj);
    }

    public NoteOffOutputRequest noteOff(Object source, Event parent, int note) {
        return noteOff(source, parent, new int[]{note});
    }

    public OutputRequest modulationChange(Object source, Event parent, int modulation, int channelNumber){
        return create(source, parent, new ModulationChangeMidiOut(modulation, channelNumber));
    }

    public OutputRequest pitchBend(Object source, Event parent, int channelNumber, Note fromNote, Note toNote, double delta, AnoJContainer anoGakki){
        return create(source, parent, new PitchBendMidiOut(channelNumber, fromNote, toNote, delta, anoGakki));
    }

    public OutputRequest pitchBend(Object source, Event parent, int channelNumber, int pitchBend, AnoJContainer anoGakki){
        return create(source, parent, new PitchBendMidiOut(channelNumber, pitchBend, anoGakki));
    }

    public OutputRequest create(Object source, Event parent, MidiMessage message){
        int status = MidiUtil.getStatusMaskChannelNumber(message);
        if(status == ShortMessage.NOTE_ON || status == ShortMessage.NOTE_OFF){
            // Byte 0 of the raw message is the status, so index 1 holds the note number and index
            // 2 the velocity.
            final int noteNumber = message.getMessage()[1];
            final int velocity = message.getMessage()[2];
            // The low nibble of the status byte is the channel, e.g. 0x93 gives channel 3.
            final int channelNumber = message.getStatus() & 0x0f;
            NoteOutputRequest request = null;
            // A NOTE_ON with velocity 0 is treated as note-off, as MIDI does; e.g. status 0x90,
            // note 60, velocity 0 yields a NoteOffOutputRequest.
            if(status == ShortMessage.NOTE_ON && velocity > 0){
                request = noteOn(source, parent, noteNumber);
            } else {
                request = noteOff(source, parent, noteNumber);
            }
            request.getNote().setVelocity(velocity);
            request.getNote().setChannelNumber(channelNumber);
            // Presetting the original message means getMidiOut returns it from the cache instead
            // of rebuilding messages.
            request.setMidiOut(new MidiOut(message));
            return request;
        }else{
            return create(source, parent, new MidiOut(new MidiMessage[]{message}));
        }
    }

    private OutputRequest create(Object source, Event parent, MidiOut midiOut){
        return new OutputRequest(source, parent, midiOut, m_anoj);
    }
}
