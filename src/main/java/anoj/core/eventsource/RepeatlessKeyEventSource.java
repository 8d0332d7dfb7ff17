/*
 * Turns AWT key events on one component into RepeatlessKeyEvents, dropping the repeated presses
 * that key auto-repeat produces while a key is held.
 */
package anoj.core.eventsource;

import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

public class RepeatlessKeyEventSource implements EventSource, KeyListener {

	private EventDispatcher m_eventDispatcher;

	public RepeatlessKeyEventSource(EventDispatcher dispatcher, Component component) {

		m_eventDispatcher = dispatcher;
		component.addKeyListener(this);
	}

	public String[] getFiringEventType() {
		return new String[] { RepeatlessKeyEvent.TYPE_KEY_PRESSED, RepeatlessKeyEvent.TYPE_KEY_RELEASED };
	}

	/**
	 * Maps each key code seen to whether it is currently held. Entries stay after release, set to
	 * false.
	 */
	private Map<Integer, Boolean> m_keyPressingMap = new HashMap<Integer, Boolean>();

	public void keyPressed(KeyEvent e) {
		// Holding A so that AWT sends press, press, press, release yields one KeyPressed and one
		// KeyReleased.
		if (isKeyPressing(e))
			return;

		setKeyPressing(e, true);
		m_eventDispatcher.fireEvent(RepeatlessKeyEvent.keyPressedEvent(this, e));
	}
	private void setKeyPressing(KeyEvent e, boolean b) {
		m_keyPressingMap.put(e.getKeyCode(), b);
	}

	private boolean isKeyPressing(KeyEvent e) {
		Boolean b = m_keyPressingMap.get(e.getKeyCode());
		if (b == null)
			return false;
		return b.booleanValue();
	}

	public void keyReleased(KeyEvent e) {
		// Release always fires and clears the flag, so the next press of that key fires again.
		setKeyPressing(e, false);

		m_eventDispatcher.fireEvent(RepeatlessKeyEvent.keyReleasedEvent(this, e));
	}

	public void keyTyped(KeyEvent e) {

	}

}
