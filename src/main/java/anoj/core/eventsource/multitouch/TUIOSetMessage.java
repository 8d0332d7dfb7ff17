/*
 * Parses an OSC "set" message into a session id and an x, y position, which the event source uses
 * to create or move a pointer.
 */
package anoj.core.eventsource.multitouch;

import com.illposed.osc.OSCMessage;

public class TUIOSetMessage {
    private int m_sessionId;
    private float m_x;
    private float m_y;
    
    private OSCMessage m_message;
    
    public TUIOSetMessage(OSCMessage message) {
        m_message = message;
        
        // Needs at least four arguments and a first argument of "set" in any letter case;
        // otherwise it throws IllegalArgumentException.
        if(m_message.getArguments().length<4 || !"set".equalsIgnoreCase(message.getArguments()[0].toString())) {
            throw new IllegalArgumentException("not TUIO 1.0 set message.");
        }

        // The arguments must be Integer, Float and Float in that order, or a ClassCastException
        // follows; any extra arguments are ignored.
        m_sessionId = (Integer)m_message.getArguments()[1];
        m_x = (Float)m_message.getArguments()[2];
        m_y = (Float)m_message.getArguments()[3];
    }

    public int getSessionId() {
        return m_sessionId;
    }

    public float getX() {
        return m_x;
    }

    public float getY() {
        return m_y;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(m_message.getArguments()[0]);
        sb.append(' ');
        sb.append(m_sessionId);
        sb.append(' ');
        sb.append(m_x);
        sb.append(' ');
        sb.append(m_y);
        sb.append(']');
        return sb.toString();
    }
    
}
