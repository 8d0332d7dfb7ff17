/*
 * Drag event for one multitouch pointer: its point is the pointer's position converted to
 * component pixels, and the start point is passed to ScreenDraggedEvent unchanged.
 */
package anoj.core.eventsource.multitouch;

import anoj.core.event.Event;
import anoj.core.eventsource.ScreenDraggedEvent;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MultiTouchDragEvent extends ScreenDraggedEvent {
    public static final String TYPE_POINTER_DRAGGED = "PointerDragged";
    
    private MultiTouchPointer m_pointer;

    public MultiTouchDragEvent(Object source, Event parent, Component component, MultiTouchPointer pointer, Point2D.Float startPoint) {
        // The event source supplies startPoint as the pointer's unconverted first position.
        super(source, parent, TYPE_POINTER_DRAGGED, component, pointer.convertPoint(component), startPoint);
        m_pointer = pointer;
        setTouchId(pointer.getId());
    }

    public MultiTouchPointer getPointer() {
        return m_pointer;
    }
}
