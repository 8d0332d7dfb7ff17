/*
 * Plays a MIDI file through a sequencer and turns every message it emits into an OutputRequest
 * event on the dispatcher. It then passes the raw message to the current MIDI device controller.
 * The sequencer is created with the first file and reused afterward. Loop mode is remembered, so
 * it applies whenever the sequencer exists.
 */
package anoj.core.eventsource;

import anoj.core.AnoGakki;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.output.OutputRequest;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Transmitter;

import midi.MidiUtil;

public class MidiFileEventSource implements EventSource, Receiver {

	private EventDispatcher m_dispatcher;
	private AnoGakki m_anoGakki;

	private Sequencer m_sequencer;
	private Transmitter m_transmitter;

	private boolean m_loop=true;

	public MidiFileEventSource(EventDispatcher dispatcher, AnoGakki anoGakki) {
		m_dispatcher = dispatcher;
		m_anoGakki = anoGakki;
	}

	public String[] getFiringEventType() {
		return new String[] { "OutputRequested" };
	}

	/**
	 * 指定したMIDIファイルを再生します
	 * 
	 * @param midiFile
	 * @throws MidiUnavailableException
	 * @throws InvalidMidiDataException
	 * @throws IOException
	 */
	public void setMidiFile(File midiFile) throws MidiUnavailableException, InvalidMidiDataException, IOException {
		if (m_sequencer == null) {
			// The sequencer is fetched without its default device connection, so the messages it
			// plays reach the program only through the receiver set below.
			m_sequencer = MidiSystem.getSequencer(false);
			m_sequencer.open();
			m_transmitter = m_sequencer.getTransmitter();
			m_sequencer.getTransmitter().setReceiver(this);
			setLoop(m_loop);
		} else {
			m_sequencer.stop();
		}

		// A later call stops the running sequence and replaces it with the new file's sequence
		// before starting again.
		m_sequencer.setSequence(MidiSystem.getSequence(midiFile));
		m_sequencer.start();

	}

	/**
	 * ファイルの再生を終了します
	 */
	public void stop() {
		if (m_sequencer != null) {
			m_sequencer.stop();
		}
	}

	public void setLoop(boolean b) {
		m_loop=b;
		if (m_sequencer != null) {
			if (b) {
				// -1 repeats the sequence without end, and 0 plays it once.
				m_sequencer.setLoopCount(-1);
			} else {
				m_sequencer.setLoopCount(0);
			}
		}
	}

	public void close() {
		if (m_sequencer != null) {
			m_sequencer.close();
		}
	}

	public void send(MidiMessage message, long timeStamp) {
		OutputRequest req = m_anoGakki.getOutputRequestFactory().create(this, null, message);
		req.setOutputNoMidiDevice(true);// このあとMidiDeviceControllerへMidiMessageを転送する

		if (MidiUtil.isNoteOn(message)) {
			// The velocity is the third byte of the note-on message. For bytes 0x90 0x3C 0x64 it
			// is 100.
			int velocity = message.getMessage()[2];
			req.getNote().setVelocity(velocity);
			req.requestEffect();
		}
		m_dispatcher.fireEvent(req);
		// The device of this moment, so a reset or a device change does not cut the file off.
		m_anoGakki.getPlayingManager().getMidiDeviceController().send(new MidiMessage[] { message });
	}

}
