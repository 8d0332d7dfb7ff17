/*
 * Key event that keeps only the key code and extended modifier bits of an AWT KeyEvent, with
 * factories for the KeyPressed and KeyReleased types.
 */
package anoj.core.eventsource;

import anoj.core.event.AbstractInputEvent;

import java.awt.event.KeyEvent;

public class RepeatlessKeyEvent extends AbstractInputEvent{

	public static final String TYPE_KEY_PRESSED="KeyPressed";
	public static final String TYPE_KEY_RELEASED="KeyReleased";
	
	private int m_keyCode;
	/**
	 * Bits from getModifiersEx, captured when the event is built.
	 */
	private int m_modifiersEx;

	public RepeatlessKeyEvent(Object source,String type,int keyCode,int modifiersEx) {
		super(source,type);
		m_keyCode=keyCode;
		m_modifiersEx=modifiersEx;
	}
	
	public static RepeatlessKeyEvent keyPressedEvent(Object source,KeyEvent keyEvent) {
		return new RepeatlessKeyEvent(source,TYPE_KEY_PRESSED,keyEvent.getKeyCode(),keyEvent.getModifiersEx());
	}
	
	public static RepeatlessKeyEvent keyReleasedEvent(Object source,KeyEvent keyEvent) {
		return new RepeatlessKeyEvent(source,TYPE_KEY_RELEASED,keyEvent.getKeyCode(),keyEvent.getModifiersEx());
	}
	
	public int getKeyCode() {
		return m_keyCode;
	}

	public boolean isShiftDown() {
		// Tests the extended mask, not the older SHIFT_MASK. For modifiers
		// SHIFT_DOWN_MASK|CTRL_DOWN_MASK, this and isControlDown return true while isAltDown
		// returns false.
		if ((m_modifiersEx & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) {
			return true;
		}
		return false;
	}

	public boolean isControlDown() {
		if ((m_modifiersEx & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK) {
			return true;
		}
		return false;
	}
	
	public boolean isAltDown(){
		if ((m_modifiersEx & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK) {
			return true;
		}
		return false;
	}

	public int getModifiersEx() {
		return m_modifiersEx;
	}

}
