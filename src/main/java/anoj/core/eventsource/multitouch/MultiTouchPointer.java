/*
 * A touch pointer identified by id, whose point holds the raw device coordinates; getPoint returns
 * the stored object, so a caller that moves it moves the pointer in place.
 */
package anoj.core.eventsource.multitouch;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MultiTouchPointer {
    private int m_id;
    private Point2D.Float m_point;
    
    
    public MultiTouchPointer(int id, float x, float y) {
        m_id = id;
        m_point = new Point2D.Float(x, y);
    }
    
    public MultiTouchPointer(int id, Point2D point) {
        this(id, (float)point.getX(), (float)point.getY());
    }

    public int getId() {
        return m_id;
    }

    public Point2D.Float getPoint() {
        return m_point;
    }
    
    /**
     * Swaps the axes: raw y scales to width and 1 minus raw x scales to height. On a 200x100
     * component, raw (0.25, 0.5) gives (100, 75).
     */
    public Point2D convertPoint(Component component) {
        double x = m_point.getY() * component.getWidth();
        double y = (1 - m_point.getX()) * component.getHeight();
        
        return new Point2D.Double(x, y);
    }
    
}
