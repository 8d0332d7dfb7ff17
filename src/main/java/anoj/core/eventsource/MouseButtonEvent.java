/*
 * Screen touch event for a mouse press or release. The type argument tells which, and the parent
 * is always null.
 */
package anoj.core.eventsource;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MouseButtonEvent extends ScreenTouchEvent {

	public static final String TYPE_MOUSE_PRESSED = "MousePressed";
	public static final String TYPE_MOUSE_RELEASED = "MouseReleased";

	public MouseButtonEvent(Object source, String type, Component component, Point2D point) {
		super(source, null, type, component, point);
	}

}
