/*
 * Builds a single pitch-bend message for a channel, either from a raw signed bend or from the
 * interval between two notes' first pitches plus a fractional offset. Both paths clamp to
 * -8192..8191 and then shift into the unsigned 14-bit range the message expects.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.note.Note;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class PitchBendMidiOut extends MidiOut {

    public PitchBendMidiOut(int channelNumber, Note fromNote, Note toNote, double delta, AnoJContainer anoGakki) {
        super(makeMidiMessage(channelNumber, fromNote, toNote, delta, anoGakki));
    }

    public PitchBendMidiOut(int channelNumber, int pitchBend, AnoJContainer anoGakki) {
        super(makeMidiMessage(channelNumber, pitchBend, anoGakki));
    }

    private static MidiMessage[] makeMidiMessage(int channelNumber, Note fromNote, Note toNote, double delta, AnoJContainer anoGakki){
        final int noteDelta = toNote.getNotes()[0] - fromNote.getNotes()[0];
        // One semitone spans 8192 divided by the bend sensitivity. With sensitivity 2 that is
        // 4096, so going from 60 to 62 with delta 0.5 gives (2 + 0.5) * 4096 = 10240, which is
        // clamped to 8191.
        final double  pitchBendDeltaByNote = 8192.0 / anoGakki.getPlayingManager().getPitchBendSensitivity();
        int pitchBend = (int)((noteDelta + delta) * pitchBendDeltaByNote);
        if(pitchBend < -8192){
            pitchBend = -8192;
        }
        if(pitchBend > 8191){
            pitchBend = 8191;
        }
        return makeMidiMessage(channelNumber, pitchBend, anoGakki);
    }

    private static MidiMessage[] makeMidiMessage(int channelNumber, int pitchBend, AnoJContainer anoGakki){
        if(pitchBend < -8192){
            pitchBend = -8192;
        }
        if(pitchBend > 8191){
            pitchBend = 8191;
        }
        // Offsetting by 8192 maps -8192..8191 onto 0..16383; e.g. a bend of -4096 gives 4096, sent
        // as data1 0 and data2 32.
        final int value = 8192 + pitchBend;
        // 上位7bit
        final int data2 = value / 128;
        // 下位7bit
        final int data1 = value & 0x7F;
        final ShortMessage sm = new ShortMessage();
        try {
            // pitch bend command
            sm.setMessage(ShortMessage.PITCH_BEND, channelNumber, data1, data2);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
            return new MidiMessage[0];
        }
        return new MidiMessage[]{sm};
    }
}
