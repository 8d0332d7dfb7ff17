/*
 * Wraps an OSC message whose first argument is "alive" and collects the remaining arguments as the
 * session ids still active. The event source checks its tracked pointers against this list to
 * decide which have been released.
 */
package anoj.core.eventsource.multitouch;

import com.illposed.osc.OSCMessage;

public class TUIOAliveMessage {
    
    private int[] m_sessionIds;
    private OSCMessage m_message;
    
    public TUIOAliveMessage(OSCMessage message) {
        m_message = message;
        
        // Rejects a message with no arguments, or whose first argument is not "alive" in any
        // letter case, with IllegalArgumentException.
        if(m_message.getArguments().length<1 || !"alive".equalsIgnoreCase(m_message.getArguments()[0].toString())) {
            throw new IllegalArgumentException("not TUIO 1.0 alive message.");
        }
        
        Object[] args = m_message.getArguments();
        // A bare "alive" gives an empty array, meaning no session is alive; a non-Integer id
        // argument throws ClassCastException.
        m_sessionIds = new int[args.length-1];
        for (int i=1; i<args.length; i++) {
            m_sessionIds[i-1] = (Integer)args[i];
        }
    }
    
    public int[] getSessionIds() {
        return m_sessionIds;
    }

    public void setSessionIds(int[] sessionIds) {
        this.m_sessionIds = sessionIds;
    }

    public OSCMessage getMessage() {
        return m_message;
    }

    public void setMessage(OSCMessage message) {
        this.m_message = message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append('[');
        sb.append(m_message.getArguments()[0]);
        sb.append(' ');
        
        for(int id : m_sessionIds) {
            sb.append(id);
            sb.append(' ');
        }
        sb.append(']');
        return sb.toString();
    }

}
