/*
 * Event of type TYPE_EFFECT_REQUESTED that carries the component and point where a visual effect
 * should appear, linked through the parent event to the event that caused it.
 */
package anoj.core.output;

import anoj.core.event.AbstractEvent;
import anoj.core.event.Event;

import java.awt.Component;
import java.awt.geom.Point2D;

public class EffectRequestedEvent extends AbstractEvent{

    public static final String TYPE_EFFECT_REQUESTED = "EffectRequested";

    private Point2D m_point;
    private Component m_component;

    public EffectRequestedEvent(Object source, Event parentEvent, Component component, Point2D point) {
        super(source, parentEvent, TYPE_EFFECT_REQUESTED);
        m_component = component;
        m_point = point;
    }
    public Point2D getPoint(){
        return m_point;
    }
    public Component getComponent() {
        return m_component;
    }
}
