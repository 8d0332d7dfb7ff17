/*
 * Mouse drag event with a fixed MouseDragged type, no parent, and the point where the press began.
 */
package anoj.core.eventsource;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MouseDragEvent extends ScreenDraggedEvent{

	public static final String TYPE_MOUSE_DRAGGED="MouseDragged";
	
	public MouseDragEvent(Object source, Component component, Point2D point, Point2D startPoint) {
		super(source, null, TYPE_MOUSE_DRAGGED, component, point,startPoint);
	}

}
