/*
 * Plays one note per touch pointer, each on its own MIDI channel taken from a five-slot channel
 * manager, and passes drags and releases to the playing manager's pitch-bend style. A touch picks
 * a note, claims a channel, records the note under the pointer id and fires the note-on. A release
 * fires the note-off on that channel and tells the pitch-bend style. It then hands the freeing of
 * the slot to the dispatcher's runLater rather than doing it at once. Until that runs, lookups by
 * this pointer's id still find its channel.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.multitouch.MultiTouchDragEvent;
import anoj.core.eventsource.multitouch.MultiTouchEvent;
import anoj.core.eventsource.multitouch.MultiTouchPointer;
import anoj.core.note.Note;
import anoj.core.output.EffectPoint;
import anoj.core.output.NoteOnOutputRequest;
import anoj.core.output.OutputRequest;
import anoj.core.output.requester.MultiTouchMidiChannelManager.MidiChannelAssignFailedException;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

public class MultiTouchNoteRequester implements EventConsumer, EventSource, NoteRequester {
	/**
	 * The note sounding for each pointer id. An entry exists only between a note-on that got a
	 * channel and its note-off.
	 */
	private Map<Integer, Note> m_pointerIdToNoteMap = new HashMap<Integer, Note>();
	private int m_numberOfChannel = 5;
	private MultiTouchMidiChannelManager m_channelManager;
	AnoJContainer m_anoj;
	
	public MultiTouchNoteRequester(AnoJContainer anoj){
		m_anoj = anoj;
		m_channelManager = new MultiTouchMidiChannelManager(m_anoj, m_numberOfChannel);
		// The playing manager is given the same channel count that the slots use.
		m_anoj.getPlayingManager().setNumberOfChannel(m_numberOfChannel);
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("PointerTouched")){
			touched((MultiTouchEvent)event, dispatcher);
			
		}else if(event.getType().equals("PointerReleased")){
			released((MultiTouchEvent)event, dispatcher);
			
		}else if(event.getType().equals("PointerDragged")){
			dragged((MultiTouchDragEvent)event, dispatcher);
		}
		
	}
	private void touched(MultiTouchEvent event, EventDispatcher dispatcher) {
		final Point2D point = m_anoj.convertPoint(event.getPointer().getPoint());
		if(m_anoj.getBackgroundImageManager().getSlideButton().pressed(point)){
			return;	// touches on the slide button do not play a note
		}
		//Modeはこの時点で音を決めてもらう。
		Note note = m_anoj.getPlayingMode().decideNote();
		if(note == null){
			note = m_anoj.getPlayingMode().decideNote(point);
		}
		if(note == null){
			return;
		}
		NoteOnOutputRequest req = m_anoj.getOutputRequestFactory().noteOn(this, event, note.getNotes());
		req.setEffectPoint(new EffectPoint(point, m_anoj.getComponent()));
		try {
			// If every slot is taken, the touch plays nothing: its note-off could find no channel.
			req.getNote().setChannelNumber(m_channelManager.assign(event.getPointer()));
		} catch (MidiChannelAssignFailedException e) {
			return;
		}
		noteOn(event.getPointer().getId(), req, dispatcher);
		
	}
	
	private void dragged(MultiTouchDragEvent event, EventDispatcher dispatcher) {
		m_anoj.getPlayingManager().getPitchBendStyle().dragged(event, dispatcher, m_anoj.convertPoint(event.getStartPoint()), m_anoj.convertPoint(event.getPointer().getPoint()), event.getPointer().getId(), this);
		
	}
	private void released(MultiTouchEvent event, EventDispatcher dispatcher) {
		noteOff(event.getPointer().getId(), event, dispatcher);
		m_anoj.getPlayingManager().getPitchBendStyle().dragReleased(event, dispatcher, event.getPointer().getId(), this);
		
		// ChannelReleaser frees the slot when the dispatcher runs it for this event.
		dispatcher.runLater(event, new ChannelReleaser(event.getPointer()));
	}

	
	class ChannelReleaser implements Runnable{
		private MultiTouchPointer m_pointer;

		public ChannelReleaser(MultiTouchPointer pointer) {
			m_pointer = pointer;
		}
		public void run() {
			// A pointer whose slot is already free is ignored.
			try {
				m_channelManager.release(m_pointer);
			} catch (MidiChannelAssignFailedException e) {
			}
		}
	}
	
	
	
	
	
	
	public String[] getConsumingEventType() {
		return new String[]{"PointerTouched", "PointerReleased", "PointerDragged"};
	}
	public String[] getFiringEventType() {
		return new String[]{"OutputRequested"};
	}

	public MultiTouchMidiChannelManager getChannelManager() {
		return m_channelManager;
	}
	
	public Note currentNote(int pointerId){
		return m_pointerIdToNoteMap.get(pointerId);
	}
	public int getChannelNumber(int pointerId){
		try {
			return m_channelManager.assignedChannelNumber(pointerId);
		} catch (MidiChannelAssignFailedException e) {
			e.printStackTrace();
		}
		// Returns 0 when the pointer holds no channel, after printing the stack trace.
		return 0;
	}
	public void noteOff(int pointerId, Event parentEvent, EventDispatcher dispatcher){
		Note note = m_pointerIdToNoteMap.remove(pointerId);
		if(note != null){
			OutputRequest req = m_anoj.getOutputRequestFactory().noteOff(this, parentEvent, note.getNotes());
			try {
				// The note-off is sent on the channel the pointer still holds. If that lookup
				// fails, the note has already left the map and no note-off is fired.
				req.getNote().setChannelNumber(m_channelManager.assignedChannelNumber(pointerId));
				dispatcher.fireEvent(req);
			} catch (MidiChannelAssignFailedException e) {
				e.printStackTrace();
			}
		}
	}
	public void noteOn(int pointerId, NoteOnOutputRequest request, EventDispatcher dispatcher){
		// The note is stored before the request is fired.
		m_pointerIdToNoteMap.put(pointerId, request.getNote());
		dispatcher.fireEvent(request);
	}	
		
}
