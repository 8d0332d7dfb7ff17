/*
 * Plays notes from mouse presses and passes drags and releases to the playing manager's pitch-bend
 * style. A press asks the playing mode for a note at the click point and fires a note-on. The note
 * is queued, and a release sends a note-off for each queued note. The class also acts as the
 * NoteRequester handed to the pitch-bend style, with one fixed pointer id for the mouse.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.ScreenDraggedEvent;
import anoj.core.eventsource.ScreenTouchEvent;
import anoj.core.note.Note;
import anoj.core.output.EffectPoint;
import anoj.core.output.NoteOnOutputRequest;

import java.util.LinkedList;

public class MouseButtonNoteRequester implements EventConsumer, EventSource, NoteRequester {
	/**
	 * Every mouse action uses this one id. The pointerId parameters of the NoteRequester methods
	 * are not read here.
	 */
	private static final int POINTER_ID = ScreenTouchEvent.TOUCH_ID_MOUSE;
	private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();
	private AnoJContainer m_anoGakki;
	private boolean m_requestEffect = true;
	
	public MouseButtonNoteRequester(AnoJContainer anoGakki){
		m_anoGakki = anoGakki;
	}
	public String[] getFiringEventType() {
		return new String[]{"OutputRequested"};
	}
	public String[] getConsumingEventType() {
		return new String[]{"MousePressed", "MouseReleased", "MouseDragged"};
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("MousePressed")){
			buttonPressed((ScreenTouchEvent)event, dispatcher);
			
		}else if(event.getType().equals("MouseReleased")){
			buttonReleased((ScreenTouchEvent)event, dispatcher);
			
		}else if(event.getType().equals("MouseDragged")){
			mouseDragged((ScreenDraggedEvent)event, dispatcher);
		}
	}
	
	private void buttonPressed(ScreenTouchEvent e, EventDispatcher dispatcher) {
		if(m_anoGakki.getBackgroundImageManager().getSlideButton().pressed(e.getPoint())){
			return;	// clicks on the slide button do not play a note
		}
		
		//Modeはこの時点で音を決めてもらう。
		Note n = m_anoGakki.getPlayingMode().decideNote(e.getPoint());
		if(n == null){
			return;
		}
		NoteOnOutputRequest req = m_anoGakki.getOutputRequestFactory().noteOn(this, e, n.getNotes());
		// When effects are turned off, the request is fired with no effect point set.
		if(m_requestEffect){
			req.setEffectPoint(new EffectPoint(e.getPoint(), e.getComponent()));
		}
		noteOn(POINTER_ID, req, dispatcher);
		
	}
	
	private void buttonReleased(Event e, EventDispatcher dispatcher) {
		noteOff(POINTER_ID, e, dispatcher);
		
		// The note-off goes out first. Then the pitch-bend style is told of the release, with this
		// object passed as its NoteRequester.
		m_anoGakki.getPlayingManager().getPitchBendStyle().dragReleased(e, dispatcher, POINTER_ID, this);
	}
	
	private void mouseDragged(ScreenDraggedEvent e, EventDispatcher d) {
		m_anoGakki.getPlayingManager().getPitchBendStyle().dragged(e, d, e.getStartPoint(), e.getPoint(), POINTER_ID, this);
	}
	
	public Note currentNote(int pointerId){
		// Returns the oldest queued note, or null when nothing is held.
		return m_lastNoteQueue.peek();
	}
	public int getChannelNumber(int pointerId){
		// Every mouse note plays on the playing manager's current channel, whatever the pointer
		// id.
		return m_anoGakki.getPlayingManager().getChannelNumber();
	}
	public void noteOff(int pointerId, Event parentEvent, EventDispatcher dispatcher){
		for (Note note : m_lastNoteQueue) {
			dispatcher.fireEvent(m_anoGakki.getOutputRequestFactory().noteOff(this, parentEvent, note.getNotes()));
		}
		m_lastNoteQueue.clear();
	}
	public void noteOn(int pointerId, NoteOnOutputRequest request, EventDispatcher dispatcher){
		dispatcher.fireEvent(request);
		m_lastNoteQueue.add(request.getNote());
	}
	
	public boolean isRequestEffect() {
		return m_requestEffect;
	}	
	public void setRequestEffect(boolean requestEffect) {
		m_requestEffect = requestEffect;
	}
}
