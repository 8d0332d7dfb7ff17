/*
 * Turns TUIO cursor messages into pointer touch, drag and release events. The constructor
 * registers the cursor address with the OSC source, and eventFired routes each received message. A
 * "set" for an unknown session id stores a new pointer and fires a touched event; a "set" with a
 * new position moves that pointer and fires a drag. An "alive" message releases each stored
 * pointer whose id it no longer lists. The fired events share the pointer objects held in the
 * queue.
 */
package anoj.core.eventsource.multitouch;

import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.OSCEventSource;
import anoj.core.eventsource.OSCMessageEvent;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TUIOMultiTouchEventSource implements EventConsumer, EventSource {
    private static final String ADDRESS = "/tuio/2Dcur";
    
    /**
     * Per-session state: the live pointer plus a copy of its first position, kept separately
     * because the pointer's own point is moved in place on every drag.
     */
    private class PointerStatus {
        public MultiTouchPointer pointer;
        public Point2D.Float startPoint;

        public PointerStatus(MultiTouchPointer pointer) {
            this.pointer = pointer;
            startPoint = (Point2D.Float)pointer.getPoint().clone();
        }
    }
    /**
     * Because the queue is concurrent, aliveMessageAccepted can remove entries while it iterates
     * without a ConcurrentModificationException.
     */
    private Queue<PointerStatus> m_pointers = new ConcurrentLinkedQueue<PointerStatus>();
    private EventDispatcher m_dispatcher;
    private Component m_component;

    public TUIOMultiTouchEventSource(EventDispatcher dispatcher, OSCEventSource oscEventSource, Component component) {
        m_dispatcher = dispatcher;
        m_component = component;
        
        oscEventSource.addAcceptingAddress(ADDRESS);
    }
    
    @Override
    public void eventFired(Event event, EventDispatcher dispatcher) {
        if(event.getType().equals("OSCMessageReceived")) {
            OSCMessageEvent e = (OSCMessageEvent)event;
            // The first argument selects the command, and any command other than set or alive is
            // ignored; a message with no arguments throws here.
            String type = e.getMessage().getArguments()[0].toString();
            
            if("set".equalsIgnoreCase(type)) {
                setMessageAccepted(e);
                
            } else if ("alive".equalsIgnoreCase(type)) {
                aliveMessageAccepted(e);
            }
        }
    }

    private void setMessageAccepted(OSCMessageEvent e) {
        TUIOSetMessage m = new TUIOSetMessage(e.getMessage());
        PointerStatus ps = findPointer(m.getSessionId());
        
        if(ps==null) {
            pointerTouched(m, e);
            
        } else if (m.getX() != ps.pointer.getPoint().x || m.getY() != ps.pointer.getPoint().y) {
            pointerDragged(ps, m, e);
            
        }
    }
    
    private PointerStatus findPointer(int id) {
        for (PointerStatus p : m_pointers) {
            if(p.pointer.getId() == id) return p;
        }
        return null;
    }
    
    private void pointerTouched(TUIOSetMessage m, OSCMessageEvent e) {
        PointerStatus ps = new PointerStatus(new MultiTouchPointer(
                m.getSessionId(),
                m.getX(),
                m.getY()));
        m_pointers.add(ps);
        
        m_dispatcher.fireEvent(MultiTouchEvent.touched(this, e, m_component, ps.pointer));
    }
    
    private void pointerDragged(PointerStatus ps, TUIOSetMessage m, OSCMessageEvent e) {
        // Moves the stored point in place, so getPointer() on earlier events for this session also
        // reports the new position.
        ps.pointer.getPoint().setLocation(m.getX(), m.getY());
        
        m_dispatcher.fireEvent(new MultiTouchDragEvent(this, e, m_component, ps.pointer, ps.startPoint));
    }

    private void aliveMessageAccepted(OSCMessageEvent e) {
        TUIOAliveMessage m = new TUIOAliveMessage(e.getMessage());

        for (PointerStatus ps : m_pointers) {
            if(!isAlive(ps.pointer, m)) {
                pointerReleased(ps, m, e);
            }
        }
    }
    
    private void pointerReleased(PointerStatus ps, TUIOAliveMessage m, OSCMessageEvent e) {
        // Removed before the release fires, so a consumer reacting to it no longer finds the
        // pointer tracked.
        m_pointers.remove(ps);
        
        m_dispatcher.fireEvent(MultiTouchEvent.released(this, e, m_component, ps.pointer));
    }

    private boolean isAlive(MultiTouchPointer p, TUIOAliveMessage m) {
        for (int id : m.getSessionIds()) {
            if(p.getId() == id) return true;
        }
        return false;
    }

    @Override
    public String[] getConsumingEventType() {
        return new String[] {"OSCMessageReceived"};
    }

    @Override
    public String[] getFiringEventType() {
        return new String[] {MultiTouchEvent.TYPE_POINTER_TOUCHED, MultiTouchEvent.TYPE_POINTER_RELEASED, MultiTouchDragEvent.TYPE_POINTER_DRAGGED};
    }
    
}
