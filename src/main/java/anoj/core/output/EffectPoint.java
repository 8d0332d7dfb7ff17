/*
 * A Point2D.Double that records, through a PropertyStatus, which of x, y and the AWT component
 * have been assigned, so callers can later fill only the missing parts. The no-argument
 * constructor leaves all three unset even though the coordinates read as 0.0.
 */
package anoj.core.output;

import java.awt.Component;
import java.awt.geom.Point2D;

public class EffectPoint extends Point2D.Double{
    enum Property{
        X, Y, Component
    }

    private PropertyStatus m_ps = new PropertyStatus();
    private Component m_component;
    
    public EffectPoint(){
    }
    public EffectPoint(Point2D point, Component component){
        setX(point.getX());
        setY(point.getY());
        setComponent(component);
    }

    public void setX(double x){
        this.x = x;
        m_ps.set(Property.X);
    }
    public boolean isXSet(){
        return m_ps.isSet(Property.X);
    }

    public void setY(double y){
        this.y = y;
        m_ps.set(Property.Y);
    }
    public boolean isYSet(){
        return m_ps.isSet(Property.Y);
    }

    public Component getComponent() {
        return m_component;
    }
    public void setComponent(Component component) {
        m_component = component;
        m_ps.set(Property.Component);
    }
    public boolean isComponentSet(){
        return m_ps.isSet(Property.Component);
    }

    /**
     * Overridden so that setting both coordinates from a point also marks X and Y as set.
     */
    public void setLocation(Point2D p){
        super.setLocation(p);
        m_ps.set(Property.X);
        m_ps.set(Property.Y);
    }
}
