/*
 * Tests the soft synth three ways: opened as the MIDI output of a full Rig and played by press,
 * drag and release; one ToneChannel fed raw MIDI messages; and both waveforms sampled at quarter
 * phases, reading frequency and amplitude back after each step.
 */
package system.sound.softsynth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import anoj.Rig;
import anoj.core.output.player.MIDIDeviceController;
import anoj.core.output.player.SoftSynthInfo;
import anoj.core.output.requester.PitchBendStyle;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

import system.sound.softsynth.oscillator.AbstractToneChannel;
import system.sound.softsynth.oscillator.impl.RectWave;
import system.sound.softsynth.oscillator.impl.TryWave;

/**
 * Job 11: the sound device choices and the built-in soft synth (on the sound device stand-in that
 * the build gives the tests).
 */
class SoftSynthTest {

	/**
	 * Wraps a message on MIDI channel 3 with timestamp -1, which javax.sound.midi receivers take
	 * as no timestamp.
	 */
	private static void send(ToneChannel t, int command, int data1, int data2) throws Exception {
		t.send(new ShortMessage(command, 3, data1, data2), -1);
	}

	@Test
	void job11_softSynthSoundsTheClickedKeyBendsWithTheDragAndReopensWithTheBufferSize() throws Exception {
		Rig r = new Rig();
		MIDIDeviceController device = r.gakki.getPlayingManager().getMidiDeviceController();
		assertNull(device.getCurrentMidiDeviceInfo());
		device.open(SoftSynthInfo.Triangle);
		r.gakki.getPlayingManager().initChannel();
		ToneChannel tone = (ToneChannel) device.getReceiver();
		assertEquals(0, tone.getAmplitude());

		r.gakki.getPlayingManager().setPitchBendStyle(new PitchBendStyle.NormalPitchBend(r.gakki));
		r.press(400, 250);
		assertEquals(440, tone.getFrequency(), 0.01);
		assertEquals(64 / 127.0 * 93 / 127.0, tone.getAmplitude(), 1e-9);
		r.drag(450, 250);
		// Dragging from x 400 to 450 bends up two semitones: 440 × 2^(2/12) ≈ 493.9 Hz.
		assertEquals(440 * Math.pow(2, 2 / 12.0), tone.getFrequency(), 0.1);
		r.release(450, 250);
		assertEquals(0, tone.getAmplitude());
		r.press(400, 250);
		// A fresh press sounds at 440 again, so the drag's bend does not carry over.
		assertEquals(440, tone.getFrequency(), 0.01);

		device.setSoftSynthBufferSize(4000);
		device.reopen();
		// Reopening applies the new size to the static BUF_SIZE and builds a new receiver while
		// keeping the chosen device.
		assertEquals(4000, AbstractToneChannel.BUF_SIZE);
		assertNotSame(tone, device.getReceiver());
		assertSame(SoftSynthInfo.Triangle, device.getCurrentMidiDeviceInfo());
		device.open(null);
		assertNull(device.getCurrentMidiDeviceInfo());
	}

	@Test
	void oneVoiceFollowsTheLastNoteTheRpnSensitivityAndTheResets() throws Exception {
		ToneChannel t = new ToneChannel(127, new RectWave(), 24);
		try {
			send(t, ShortMessage.NOTE_ON, 57, 127);
			send(t, ShortMessage.NOTE_ON, 45, 127);
			// Releasing the older note 57 leaves the voice on the last pressed note 45 at full
			// amplitude.
			send(t, ShortMessage.NOTE_OFF, 57, 0);
			assertEquals(1.0, t.getAmplitude());
			assertEquals(440, t.getFrequency(), 0.01);
			// data entry counts only for RPN 0
			send(t, ShortMessage.CONTROL_CHANGE, 101, 0);
			send(t, ShortMessage.CONTROL_CHANGE, 100, 1);
			send(t, ShortMessage.CONTROL_CHANGE, 6, 12);
			// Bend 0,0 is the full downward bend; with the RPN 1 entry ignored it still drops two
			// semitones, 440 × 2^(-2/12) ≈ 392.0 Hz.
			send(t, ShortMessage.PITCH_BEND, 0, 0);
			assertEquals(440 * Math.pow(2, -2 / 12.0), t.getFrequency(), 0.01);
			send(t, ShortMessage.CONTROL_CHANGE, 100, 0);
			send(t, ShortMessage.CONTROL_CHANGE, 6, 12);
			// Data entry under RPN 0 sets the range to 12 semitones, so the held full-down bend
			// halves 440 to 220 Hz.
			assertEquals(220, t.getFrequency(), 0.01);
			send(t, ShortMessage.CONTROL_CHANGE, 121, 0);
			assertEquals(0, t.getAmplitude());
			send(t, ShortMessage.NOTE_ON, 45, 64);
			// After reset all controllers a new note sounds at 440, with no bend left.
			assertEquals(440, t.getFrequency(), 0.01);
			send(t, ShortMessage.CONTROL_CHANGE, 123, 0);
			assertEquals(0, t.getAmplitude());
			send(t, ShortMessage.NOTE_ON, 45, 64);
			// A note-on with velocity 0 acts as a note-off.
			send(t, ShortMessage.NOTE_ON, 45, 0);
			assertEquals(0, t.getAmplitude());
		} finally {
			t.close();
		}
	}

	@Test
	void wavesAreATriangleAndASquare() {
		double[] phases = {0, 0.25, 0.5, 0.75};
		double[] triangle = {-1, 0, 1, 0};
		double[] square = {1, 1, -1, -1};
		for (int i = 0; i < phases.length; i++) {
			// Over one cycle the triangle rises from -1 at phase 0 to 1 at 0.5, while the square
			// is 1 in the first half and -1 in the second.
			assertEquals(triangle[i], new TryWave().getValue(phases[i]), 1e-9);
			assertEquals(square[i], new RectWave().getValue(phases[i]), 1e-9);
		}
	}
}
