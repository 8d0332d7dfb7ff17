/*
 * Offers one MIDI input device only while the anoj.stub.midiin property is set; its transmitter
 * plays the named MIDI file through a MidiSystem sequencer into the receiver, starting once one is
 * set.
 */
package stub;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for a MIDI keyboard (not part of AnoJ; compiled with the tests, never in the jar).
 * Offers one input device when the system property anoj.stub.midiin names a standard MIDI file:
 * its transmitter plays that file through a Sequencer from MidiSystem, starting when a receiver
 * is set on it.
 */
public class MidiFileKeyboardProvider extends MidiDeviceProvider {
	public static final String PROPERTY = "anoj.stub.midiin";

	private static final MidiDevice.Info INFO =
		new MidiDevice.Info("MIDI file keyboard", "stub", "plays -D" + PROPERTY, "1.0") { };

	private static MidiFileKeyboard s_device;

	public MidiDevice.Info[] getDeviceInfo() {
		if (System.getProperty(PROPERTY) == null) return new MidiDevice.Info[0];
		return new MidiDevice.Info[] { INFO };
	}

	public synchronized MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO) throw new IllegalArgumentException("not supported: " + info);
		if (s_device == null) s_device = new MidiFileKeyboard();
		return s_device;
	}

	private static class MidiFileKeyboard implements MidiDevice {
		private Sequencer m_sequencer;

		public MidiDevice.Info getDeviceInfo() {
			return INFO;
		}

		public void open() throws MidiUnavailableException {
			Sequencer sequencer = MidiSystem.getSequencer(false);
			sequencer.open();
			try {
				sequencer.setSequence(MidiSystem.getSequence(new File(System.getProperty(PROPERTY))));
			} catch (InvalidMidiDataException e) {
				sequencer.close();
				throw new MidiUnavailableException(e.getMessage());
			} catch (IOException e) {
				sequencer.close();
				throw new MidiUnavailableException(e.getMessage());
			}
			m_sequencer = sequencer;
		}

		public void close() {
			if (m_sequencer != null) m_sequencer.close();
			m_sequencer = null;
		}

		public boolean isOpen() {
			return m_sequencer != null;
		}

		public long getMicrosecondPosition() {
			return -1;
		}

		public int getMaxReceivers() {
			return 0;
		}

		public int getMaxTransmitters() {
			return -1;
		}

		public Receiver getReceiver() throws MidiUnavailableException {
			throw new MidiUnavailableException("input only");
		}

		public List<Receiver> getReceivers() {
			return Collections.emptyList();
		}

		public Transmitter getTransmitter() throws MidiUnavailableException {
			final Sequencer sequencer = m_sequencer;
			final Transmitter transmitter = sequencer.getTransmitter();
			return new Transmitter() {
				public void setReceiver(Receiver receiver) {
					transmitter.setReceiver(receiver);
					sequencer.start();
				}

				public Receiver getReceiver() {
					return transmitter.getReceiver();
				}

				public void close() {
					sequencer.stop();
					transmitter.close();
				}
			};
		}

		/**
		 * Stays empty even with transmitters handed out, unlike MidiDevice, whose list holds the
		 * open transmitters.
		 */
		public List<Transmitter> getTransmitters() {
			return Collections.emptyList();
		}
	}
}
