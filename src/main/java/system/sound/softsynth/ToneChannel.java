package system.sound.softsynth;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import system.sound.softsynth.oscillator.AbstractToneChannel;
import system.sound.softsynth.oscillator.Oscillator;

/**
 * ファミコン風の単音チャンネル. Sounds the last note-on of any MIDI channel, bent by pitch bend
 * within the sensitivity set through RPN 0; other messages are ignored.
 */
public class ToneChannel extends AbstractToneChannel implements Receiver {
	private int m_volume;
	private int m_transpose;
	/** -1 while silent */
	private volatile int m_note = -1;
	private volatile int m_velocity = 0;
	/** -8192 to 8191 */
	private volatile int m_pitchBend = 0;
	private volatile int m_pitchBendSensitivity = 2;
	/** the RPN selected by controllers 101 and 100; 0, 0 is the pitch bend sensitivity */
	private int m_rpnMsb = 127;
	private int m_rpnLsb = 127;

	/**
	 * @param volume 0 to 127, scaled by each note's velocity
	 * @param transpose semitones added to every note
	 */
	public ToneChannel(int volume, Oscillator oscillator, int transpose) throws MidiUnavailableException {
		super(oscillator);
		m_volume = volume;
		m_transpose = transpose;
		start();
	}

	public void send(MidiMessage message, long timeStamp) {
		if (!(message instanceof ShortMessage)) return;
		ShortMessage m = (ShortMessage) message;
		switch (m.getCommand()) {
		case ShortMessage.NOTE_ON:
			if (m.getData2() > 0) {
				m_velocity = m.getData2();
				m_note = m.getData1();
				break;
			}
			// velocity 0 is a note-off
		case ShortMessage.NOTE_OFF:
			if (m.getData1() == m_note) m_note = -1;
			break;
		case ShortMessage.PITCH_BEND:
			m_pitchBend = m.getData2() * 128 + m.getData1() - 8192;
			break;
		case ShortMessage.CONTROL_CHANGE:
			controlChange(m.getData1(), m.getData2());
			break;
		default:
			break;
		}
	}

	private void controlChange(int controller, int value) {
		switch (controller) {
		case 101:
			m_rpnMsb = value;
			break;
		case 100:
			m_rpnLsb = value;
			break;
		case 6:
			if (m_rpnMsb == 0 && m_rpnLsb == 0) m_pitchBendSensitivity = value;
			break;
		case 121:
			// reset all controllers
			m_pitchBend = 0;
			m_note = -1;
			break;
		case 123:
			// all notes off
			m_note = -1;
			break;
		default:
			break;
		}
	}

	protected double getFrequency() {
		double note = m_note + m_transpose + m_pitchBend * m_pitchBendSensitivity / 8192.0;
		return 440 * Math.pow(2, (note - 69) / 12);
	}

	protected double getAmplitude() {
		if (m_note == -1) return 0;
		return m_volume / 127.0 * m_velocity / 127.0;
	}
}
