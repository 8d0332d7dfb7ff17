package midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

/**
 * Reads MIDI status bytes. A note-on with velocity 0 counts as a note-off, and messages shorter
 * than three bytes are neither.
 */
public class MidiUtil {
	public static boolean isNoteOn(MidiMessage message) {
		return message.getLength() >= 3
			&& getStatusMaskChannelNumber(message) == ShortMessage.NOTE_ON
			&& message.getMessage()[2] > 0;
	}

	public static boolean isNoteOff(MidiMessage message) {
		if (message.getLength() < 3) return false;
		int status = getStatusMaskChannelNumber(message);
		return status == ShortMessage.NOTE_OFF
			|| (status == ShortMessage.NOTE_ON && message.getMessage()[2] == 0);
	}

	/**
	 * The status byte without its channel bits, e.g. 0x93 gives 0x90.
	 */
	public static int getStatusMaskChannelNumber(MidiMessage message) {
		return message.getStatus() & 0xF0;
	}
}
