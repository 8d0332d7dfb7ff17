/*
 * Maps key presses and releases to note-on and note-off output requests. Seventeen keys laid out
 * like a piano row give notes at fixed offsets, shifted by the playing manager's pitch and octave.
 * Q and W set the half tone to -1 or 1, and Space plays whatever note the playing mode decides.
 * Notes started with Space are queued and are all turned off together when Space is released.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.RepeatlessKeyEvent;
import anoj.core.note.Note;
import anoj.core.output.EffectPoint;
import anoj.core.output.NoteOutputRequest;
import anoj.core.output.OutputRequest;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

public class KeyboardNoteRequester implements EventConsumer , EventSource {
	private static final int SMALLEST_NOTE_NUMBER = 60;
	/**
	 * The position in this array is the semitone offset above note 60, so with zero pitch and
	 * octave Z gives 60 and S gives 61.
	 */
	private static final int[] KEYBOARDS = {KeyEvent.VK_Z, KeyEvent.VK_S, KeyEvent.VK_X, KeyEvent.VK_D, KeyEvent.VK_C, KeyEvent.VK_V, KeyEvent.VK_G, KeyEvent.VK_B, KeyEvent.VK_H, KeyEvent.VK_N, KeyEvent.VK_J, KeyEvent.VK_M, KeyEvent.VK_COMMA, KeyEvent.VK_L, KeyEvent.VK_PERIOD, KeyEvent.VK_SEMICOLON, KeyEvent.VK_SLASH};
	/**
	 * Notes started with Space, held until Space is released.
	 */
	private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();
	private AnoJContainer m_anoGakki ;

	
	public KeyboardNoteRequester(AnoJContainer anoGakki){
		m_anoGakki = anoGakki;
	}
	
	public void eventFired(Event event, EventDispatcher dispatcher) {
		RepeatlessKeyEvent e = (RepeatlessKeyEvent ) event;
		if(e.getType().equals("KeyPressed")){
			keyPressed(e, dispatcher);
			
		}else if(e.getType().equals("KeyReleased")){
			keyReleased(e, dispatcher);
		}
	}

	private void keyPressed(RepeatlessKeyEvent e, EventDispatcher dispatcher) {
		int noteNumber = getNoteNumber( e);
		if(noteNumber != -1){
			NoteOutputRequest req = m_anoGakki.getOutputRequestFactory().noteOn(this, e, noteNumber);
			req.setEffectPoint(decideEffectPoint(e));
			dispatcher.fireEvent(req);
		}else{
			if(e.getKeyCode() == KeyEvent.VK_Q){
				m_anoGakki.getPlayingManager().setHalfTone(-1);
			}else if(e.getKeyCode() == KeyEvent.VK_W){
				m_anoGakki.getPlayingManager().setHalfTone(1);
			}else if(e.getKeyCode() == KeyEvent.VK_SPACE){
				Note n = m_anoGakki.getPlayingMode().decideNote();
				if(n == null){
					return;
				}
				OutputRequest request = m_anoGakki.getOutputRequestFactory().noteOn(this, e, n.getNotes());
				request.requestEffect();
				dispatcher.fireEvent(request);
				m_lastNoteQueue.add(n);
			}
		}
	}

	private void keyReleased(RepeatlessKeyEvent e, EventDispatcher dispatcher) {
		// The note number is computed again from the current pitch and octave, not stored at press
		// time.
		int noteNumber = getNoteNumber( e);
		if(noteNumber != -1){
			dispatcher.fireEvent(m_anoGakki.getOutputRequestFactory().noteOff(this, e, noteNumber));
		}else{
			if(e.getKeyCode() == KeyEvent.VK_SPACE){
				for (Note note : m_lastNoteQueue) {
					dispatcher.fireEvent(m_anoGakki.getOutputRequestFactory().noteOff(this, e, note.getNotes()));
				}
				m_lastNoteQueue.clear();
			}
		}
	}
	
	public int getNoteNumber( RepeatlessKeyEvent e) {
		int index = getKeyboardsIndex(e.getKeyCode());
		if(index == -1){
			return -1;
		}
		PlayingManager playingManager = m_anoGakki.getPlayingManager();
		// Example: C sits at index 4, so with octave 1 and pitch 0 it gives 60 + 4 + 0 + 12 = 76.
		return SMALLEST_NOTE_NUMBER + index + playingManager.getPitch() + playingManager.getOctave() * 12;
	}

	private int getKeyboardsIndex(int keyCode) {
		for (int i = 0; i < KEYBOARDS.length; i++) {
			if(KEYBOARDS[i] == keyCode){
				return i;
			}
		}
		return -1;
	}

	public String[] getConsumingEventType() {
		return new String[]{"KeyPressed", "KeyReleased"};
	}
	public String[] getFiringEventType() {
		return new String[]{"OutputRequested"};
	}
	
	
	private EffectPoint decideEffectPoint(RepeatlessKeyEvent e) {
		EffectPoint p = new EffectPoint();
		// Without a modifier key the effect point keeps its defaults and no component is set.
		if(!e.isShiftDown() && !e.isControlDown() && !e.isAltDown()){
			return p;
		}
		double dy = 0;
		// Shift wins over Control, and Alt mirrors the offset around the middle. Shift gives 0.1
		// of the component height, Control 0.3, Alt with Shift 0.9, Alt with Control 0.7, and Alt
		// alone 0.5.
		if (e.isShiftDown()) dy = -0.4;
		else if (e.isControlDown()) dy = -0.2;
		if (e.isAltDown()) dy = -dy;
		dy += 0.5;
		p.setComponent(m_anoGakki.getComponent());
		p.setY(m_anoGakki.getComponent().getHeight() * dy);
		return p;
	}

	
	
}
