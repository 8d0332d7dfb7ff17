/*
 * Abstract screen touch event that also holds the point where the drag began, next to the current
 * point handed to the superclass. The start point can be replaced later.
 */
package anoj.core.eventsource;

import anoj.core.event.Event;

import java.awt.Component;
import java.awt.geom.Point2D;

abstract public class ScreenDraggedEvent extends ScreenTouchEvent {

	private Point2D m_startPoint;

	protected ScreenDraggedEvent(Object source, Event parentEvent, String type, Component component, Point2D point, Point2D startPoint) {
		super(source, parentEvent, type, component, point);
		m_startPoint = startPoint;
	}

	public Point2D getStartPoint() {
		return m_startPoint;
	}

	public void setStartPoint(Point2D startPoint) {
		m_startPoint = startPoint;
	}

}
