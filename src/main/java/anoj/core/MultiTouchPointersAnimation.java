/*
 * Keeps the live set of touch pointers, fed by touch, release and drag events from the dispatcher,
 * and draws each one as a small filled square with a one-pixel dark outline. Incoming coordinates
 * are converted to component pixels when a pointer is added or dragged, so display only reads
 * points that are already stored. The constructor does not register with the dispatcher;
 * setEnabled(true) does.
 */
package anoj.core;

import animation.AnimationSupport;
import animation.java2d.Java2DAnimation;

import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.multitouch.MultiTouchDragEvent;
import anoj.core.eventsource.multitouch.MultiTouchEvent;
import anoj.core.eventsource.multitouch.MultiTouchPointer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MultiTouchPointersAnimation extends AnimationSupport implements EventConsumer, Java2DAnimation{

	private int m_pointerSize = 5;
	private Color m_color = Color.WHITE;
	private Color m_gridColor = Color.BLACK;
	/**
	 * An iterator over a ConcurrentLinkedQueue never throws ConcurrentModificationException, so
	 * display can walk the queue while events add or remove pointers.
	 */
	private Queue<MultiTouchPointer> m_pointers = new ConcurrentLinkedQueue<MultiTouchPointer>();
	private boolean m_enabled = true; 
	private EventDispatcher m_eventDispatcher;
	private Component m_component;
	
	public MultiTouchPointersAnimation(EventDispatcher dispatcher, Component component) {
		m_eventDispatcher = dispatcher;
		m_component = component;
	}
	
	public void display(Graphics2D g) {
		if (!m_enabled)
			return;
		
		g.setStroke(new BasicStroke(1));
		// With size 5, diff is 2. A pointer at (100, 50) gets a fill from (98, 48) of size 5 and
		// an outline from (97, 47) of size 7.
		int diff = m_pointerSize / 2;
		int gridSize = 1;
		for (MultiTouchPointer p : m_pointers) {
			//枠表示
			g.setColor(m_gridColor);
			g.drawRect((int)p.getPoint().getX() - diff - gridSize,
					(int)p.getPoint().getY() - diff - gridSize,
					m_pointerSize + gridSize * 2, m_pointerSize +  gridSize * 2);
			g.setColor(m_color);
			g.fillRect((int)p.getPoint().getX() - diff, (int)p.getPoint().getY() - diff,
					m_pointerSize, m_pointerSize);
		}
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		// The event type string decides the cast, so each type must arrive with the matching event
		// class.
		if (event.getType().equals("PointerTouched"))
			addPointer(((MultiTouchEvent)event).getPointer());
		else if (event.getType().equals("PointerReleased"))
			removePointer(((MultiTouchEvent)event).getPointer());
		else if (event.getType().equals("PointerDragged"))
			updatePointer(((MultiTouchDragEvent)event).getPointer());
	}
	
	private void addPointer(MultiTouchPointer p){
		// A new pointer holding the converted point is stored, rather than the incoming one.
		MultiTouchPointer pp = new MultiTouchPointer(p.getId(), convertPoint(p.getPoint()));
		m_pointers.add(pp);
	}
	
	private void removePointer(MultiTouchPointer p) {
		// Only the first stored pointer with the same id is removed; an unknown id leaves the
		// queue unchanged.
		for (Iterator<MultiTouchPointer> itr = m_pointers.iterator(); itr.hasNext();) {
			MultiTouchPointer pp = itr.next();
			if (pp.getId() == p.getId()) {
				itr.remove();
				break;
			}
		}
	}
	
	private void updatePointer(MultiTouchPointer p) {
		for (MultiTouchPointer pp : m_pointers) {
			if (pp.getId() == p.getId()) {
				// The stored point is moved in place, so no new pointer enters the queue.
				pp.getPoint().setLocation(convertPoint(p.getPoint()));
				break;
			}
		}
	}

	public String[] getConsumingEventType() {
		return new String[]{ "PointerTouched", "PointerReleased", "PointerDragged" };
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
		// The consumer is always removed first and added back only when enabling, so disabling
		// stops event delivery to this animation.
		m_eventDispatcher.removeEventConsumer(this);
		if (m_enabled)
			m_eventDispatcher.addEventConsumer(this);
	}
	
	private Point2D convertPoint(Point2D p) {
		// The axes are swapped and the vertical one is flipped: input y is scaled across the
		// width, and input x grows upward from the bottom edge. With an 800 by 600 component,
		// (0.25, 0.5) maps to (400, 450).
		double x = p.getY() * m_component.getWidth();
		double y = (1 - p.getX()) * m_component.getHeight();
		return new Point2D.Double(x, y);
	}
}
