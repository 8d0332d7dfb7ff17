/*
 * Turns incoming MIDI messages into output requests. A note-on either passes through as the
 * received note or is replaced by the note the playing mode decides, and either way it keeps the
 * incoming velocity. A note-off either releases every decided note or passes through. Any other
 * message, and any note-on for which the mode decides nothing, is wrapped as it is by the
 * factory's create.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.MidiInEvent;
import anoj.core.note.Note;
import anoj.core.output.OutputRequest;

import java.util.LinkedList;

import javax.sound.midi.MidiMessage;

import midi.MidiUtil;

public class MidiInOutputRequester implements EventSource, EventConsumer {
	/**
	 * Notes chosen by the playing mode, held until the next note-off arrives.
	 */
	private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();
	private AnoJContainer m_anoGakki;
	
	public MidiInOutputRequester(AnoJContainer anoGakki){
		m_anoGakki = anoGakki;
	}
	
	public String[] getFiringEventType(){
		return new String[]{"OutputRequested"};
	}
	
	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("MidiMessageReceived")){
			MidiInEvent e = (MidiInEvent)event;
			midiMessageReceived(e, dispatcher);
		}
	}

	
	private void midiMessageReceived(MidiInEvent event, EventDispatcher dispatcher) {
		OutputRequest request = null;
		MidiMessage message = event.getMessage();
		if(MidiUtil.isNoteOn(message)){
			Note n = null;
			// In a note message, byte 2 is the velocity and byte 1 the note number. MIDI data
			// bytes lie in 0..127, so reading them as signed bytes gives their values directly.
			final int velocity = message.getMessage()[2];
			// A note taken straight from the input is not queued; its note-off is sent on the
			// playing channel, as this note-on is.
			if(m_anoGakki.getPlayingMode().isNoteChangedByPoint()){
				final int noteNumber = message.getMessage()[1];
				n = new Note(noteNumber, velocity);
			}else{
				n = m_anoGakki.getPlayingMode().decideNote();
				if (n != null) {
					m_lastNoteQueue.add(n);
				}
			}
			if (n!= null){
				request = m_anoGakki.getOutputRequestFactory().noteOn(this, event, n.getNotes());
				// The velocity set by the factory is replaced with the one received.
				request.getNote().setVelocity(velocity);
				request.requestEffect();
			}
		}else if(MidiUtil.isNoteOff(message)){
			// A note-off turns off all queued notes instead of being forwarded. With an empty
			// queue it ends its note on the playing channel.
			if (!m_lastNoteQueue.isEmpty()) {
				buttonReleased(event, dispatcher);
				return;
			}
			request = m_anoGakki.getOutputRequestFactory().noteOff(this, event, message.getMessage()[1]);
		}
		if(request == null){
			request = m_anoGakki.getOutputRequestFactory().create(this, event, event.getMessage());
		}
		dispatcher.fireEvent(request);
	}
	
	private void buttonReleased(Event e, EventDispatcher dispatcher) {
		// Each queued note gets its own note-off and then the queue is emptied, whatever note the
		// incoming note-off named.
		for (Note note : m_lastNoteQueue) {
			dispatcher.fireEvent(m_anoGakki.getOutputRequestFactory().noteOff(this, e, note.getNotes()));
		} 
		m_lastNoteQueue.clear();
	}

	public String[] getConsumingEventType() {
		return new String[]{"MidiMessageReceived"};
	}
	
	
}
