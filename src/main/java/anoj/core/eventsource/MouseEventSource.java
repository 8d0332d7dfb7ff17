/*
 * Listens for mouse presses, releases and drags on one component and fires them to the dispatcher
 * as screen events. The press point is kept so each drag event can carry where the drag started.
 */
package anoj.core.eventsource;

import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseEventSource implements EventSource, MouseListener, MouseMotionListener {

	private EventDispatcher m_eventDispatcher;

	private Point m_lastClickPoint = new Point();

	public MouseEventSource(EventDispatcher dispatcher, Component component) {
		m_eventDispatcher = dispatcher;
		initEventListener(component);
	}

	private void initEventListener(Component component) {
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			// Popup-trigger presses are skipped entirely, so they neither fire an event nor move
			// the remembered start point.
			m_lastClickPoint = e.getPoint();
			m_eventDispatcher.fireEvent(new MouseButtonEvent(this, MouseButtonEvent.TYPE_MOUSE_PRESSED, e.getComponent(), e.getPoint()));
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Releases fire with no popup-trigger check, so a release can arrive after a press that
		// produced no event.
		m_eventDispatcher.fireEvent(new MouseButtonEvent(this, MouseButtonEvent.TYPE_MOUSE_RELEASED, e.getComponent(), e.getPoint()));
	}

	public void mouseDragged(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			// Before any press, the start point is the origin (0,0).
			m_eventDispatcher.fireEvent(new MouseDragEvent(this, e.getComponent(), e.getPoint(), m_lastClickPoint));
		}
	}

	public void mouseMoved(MouseEvent e) {

	}

	public String[] getFiringEventType() {
		return new String[] { MouseButtonEvent.TYPE_MOUSE_PRESSED, MouseButtonEvent.TYPE_MOUSE_RELEASED, MouseDragEvent.TYPE_MOUSE_DRAGGED };
	}

}
