/*
 * Carries the AWT component and point where a screen touch happened, plus a touch id that tells
 * pointers apart. Subclasses fix the event type through the constructor, and the setters let a
 * handler retarget the event's component, point or source after it is created.
 */
package anoj.core.eventsource;

import anoj.core.event.AbstractEvent;
import anoj.core.event.Event;
import anoj.core.event.InputEvent;

import java.awt.Component;
import java.awt.geom.Point2D;

public abstract class ScreenTouchEvent extends AbstractEvent implements
        InputEvent {
    private Component m_component;
    private Point2D m_point;

    /**
     * Defaults to TOUCH_ID_MOUSE (-10), so an event whose id is never set reads as mouse input;
     * the multitouch subclasses overwrite it with the pointer id.
     */
    private int m_touchId = TOUCH_ID_MOUSE;
    public static final int TOUCH_ID_MOUSE = -10;

    protected ScreenTouchEvent(Object source, Event parentEvent, String type,
            Component component, Point2D point) {
        super(source, parentEvent, type);
        m_component = component;
        m_point = point;

    }

    public Component getComponent() {
        return m_component;
    }

    public Point2D getPoint() {
        return m_point;
    }

    public void setComponent(Component component) {
        m_component = component;
    }

    public void setPoint(Point2D point) {
        m_point = point;
    }

    public void setSource(Object source) {
        super.source = source;
    }

    public int getTouchId() {
        return m_touchId;
    }

    public void setTouchId(int touchId) {
        m_touchId = touchId;
    }

}
