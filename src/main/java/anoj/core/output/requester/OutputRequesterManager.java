/*
 * Builds the six event consumers that turn input events into output requests and registers each
 * with the container's event dispatcher as soon as the manager is constructed. The multi-touch
 * drag modulation requester is given the channel manager of the multi-touch note requester, so
 * both share one channel assignment and the note requester has to exist first. Only the mouse drag
 * modulation requester can be swapped later; the others stay registered for the manager's
 * lifetime.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;

public class OutputRequesterManager {

	private AnoJContainer m_anoj;

	private MouseButtonNoteRequester m_mouseButtonNoteRequester;
	/**
	 * Held as a plain EventConsumer so that setModulationChangeRequester can put any consumer, or
	 * none, in its place.
	 */
	private EventConsumer m_mouseDragModulationChangeRequester;
	private KeyboardNoteRequester m_keyboardNoteRequester;
	private MidiInOutputRequester m_midiInOutputRequester;
	private MultiTouchNoteRequester m_multiTouchNoteRequester;
	private MultiTouchDragModulationChangeRequester m_multiTouchDragModulationChangeRequester;

	public OutputRequesterManager(AnoJContainer anoGakki) {
		m_anoj = anoGakki;
		init();
    }

	private void init() {
		EventDispatcher dispatcher = m_anoj.getEventDispatcher();
		m_mouseButtonNoteRequester = new MouseButtonNoteRequester(m_anoj);
		dispatcher.addEventConsumer(m_mouseButtonNoteRequester);
		
		m_mouseDragModulationChangeRequester = new MouseDragModulationChangeRequester(m_anoj);
		dispatcher.addEventConsumer(m_mouseDragModulationChangeRequester);

		m_keyboardNoteRequester = new KeyboardNoteRequester(m_anoj);
		dispatcher.addEventConsumer(m_keyboardNoteRequester);
		
		m_midiInOutputRequester = new MidiInOutputRequester(m_anoj);
		dispatcher.addEventConsumer(m_midiInOutputRequester);
		
		m_multiTouchNoteRequester = new MultiTouchNoteRequester(m_anoj);
		dispatcher.addEventConsumer(m_multiTouchNoteRequester);
	
		// Has to come after the multi-touch note requester is built, because it reads that
		// requester's channel manager.
		m_multiTouchDragModulationChangeRequester = new MultiTouchDragModulationChangeRequester(
				m_anoj, m_multiTouchNoteRequester.getChannelManager());
		dispatcher.addEventConsumer(m_multiTouchDragModulationChangeRequester);
	}

	/**
	 * @return the mouse drag modulation change requester
	 */
	public EventConsumer getModulationChangeRequester() {
		return m_mouseDragModulationChangeRequester;
	}

	/**
	 * @param mouseDragModulationChangeRequester null可
	 */
	public void setModulationChangeRequester(EventConsumer mouseDragModulationChangeRequester) {
		// The current consumer is unregistered before the new one is stored, so the dispatcher
		// never holds both; passing null leaves no mouse drag modulation consumer registered.
		EventDispatcher dispatcher = m_anoj.getEventDispatcher();
		if ( m_mouseDragModulationChangeRequester != null ) {
			dispatcher.removeEventConsumer( m_mouseDragModulationChangeRequester );
		}
		m_mouseDragModulationChangeRequester = mouseDragModulationChangeRequester;
		if ( m_mouseDragModulationChangeRequester != null ) {
			dispatcher.addEventConsumer( m_mouseDragModulationChangeRequester );
		}
	}

	/**
	 * @return keyboardNoteRequester
	 */
	public KeyboardNoteRequester getKeyboardNoteRequester() {
		return m_keyboardNoteRequester;
	}
	
	/**
	 * @return mouseButtonNoteRequester
	 */
	public MouseButtonNoteRequester getMouseButtonNoteRequester() {
		return m_mouseButtonNoteRequester;
	}

	/**
	 * @return midiInOutputRequester
	 */
	public MidiInOutputRequester getMidiInOutputRequester() {
		return m_midiInOutputRequester;
	}

}
