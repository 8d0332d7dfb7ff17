/*
 * Touch and release events for one multitouch pointer. The touched and released factories fix the
 * type string. The constructor converts the pointer's position into the component's pixel space
 * and copies the pointer id into the touch id, so consumers can pair the touch, drag and release
 * events of the same pointer.
 */
package anoj.core.eventsource.multitouch;

import anoj.core.event.Event;
import anoj.core.eventsource.ScreenTouchEvent;

import java.awt.Component;

public class MultiTouchEvent extends ScreenTouchEvent implements Event {
    public static final String TYPE_POINTER_TOUCHED = "PointerTouched";
    public static final String TYPE_POINTER_RELEASED = "PointerReleased";
    
    private MultiTouchPointer m_pointer;

    public MultiTouchEvent(Object source, Event parent, String type, Component component, MultiTouchPointer pointer) {
        super(source, parent, type, component, pointer.convertPoint(component));
        m_pointer = pointer;
        // Replaces the mouse touch id that ScreenTouchEvent sets by default.
        setTouchId(pointer.getId());
    }
    
    public static MultiTouchEvent touched(Object source, Event parent, Component component, MultiTouchPointer pointer) {
        return new MultiTouchEvent(source, parent, TYPE_POINTER_TOUCHED, component, pointer);
    }
    
    public static MultiTouchEvent released(Object source, Event parent, Component component, MultiTouchPointer pointer) {
        return new MultiTouchEvent(source, parent, TYPE_POINTER_RELEASED, component, pointer);
    }

    public MultiTouchPointer getPointer() {
        return m_pointer;
    }
}
