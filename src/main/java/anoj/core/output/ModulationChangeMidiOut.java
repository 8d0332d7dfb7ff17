/*
 * Builds a single control-change message for the modulation controller on the given channel,
 * clamping the value to 0..127 before the ShortMessage is filled.
 */
package anoj.core.output;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class ModulationChangeMidiOut extends MidiOut {

    public ModulationChangeMidiOut(int modulation, int channelNumber){
        super(makeMidiMessage(modulation, channelNumber));
    }

    private static MidiMessage[] makeMidiMessage(int modulation, int channelNumber){
        // Clamping keeps the data byte legal, e.g. 200 becomes 127 and -5 becomes 0. The channel
        // is not clamped, so an out-of-range channel still reaches the catch below.
        if(modulation < 0){
            modulation = 0;
        }
        if(modulation > 127){
            modulation = 127;
        }
        final ShortMessage sm = new ShortMessage();
        try {
            // controller 1 = modulation
            sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 1, modulation);
        } catch (InvalidMidiDataException e) {
            // On failure the stack trace is printed and no message is sent.
            e.printStackTrace();
            return new MidiMessage[0];
        }
        return new MidiMessage[]{sm};
    }
}
