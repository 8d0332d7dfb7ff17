/*
 * Turns the vertical distance of a drag into modulation output requests for a given channel, and
 * resets that channel to zero on release. The signed value last computed for each channel is kept,
 * so a release fires a zero only for a channel that has had a change since its last release.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.output.OutputRequest;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractModulationChangeRequester implements EventSource{
	private AnoJContainer m_anoj;
	private Map<Integer, Integer> m_previousModulationChange = new HashMap<Integer, Integer>();
	
	
	public AbstractModulationChangeRequester(AnoJContainer anoj){
		m_anoj = anoj;
	}
	public String[] getFiringEventType() {
		return new String[]{"OutputRequested"};
	}

	
	protected void modulationChange(Event e, EventDispatcher d, Point2D startPoint, Point2D currentPoint, int channelNumber) {
		final double yy = startPoint.getY() - currentPoint.getY();
		
		// Dragging upward, with the current point above the start, gives a positive value. With
		// the default width of 80, a 40-pixel drag gives (int)(40 / 80 * 127) = 63, and 100 pixels
		// gives 158 before the cap below.
		final int m = (int) (yy / getModulationChangeWidth() * 127);

		Integer p = m_previousModulationChange.get(channelNumber);
		m_previousModulationChange.put(channelNumber, m);
		
		// drag distance in either direction, capped at the MIDI maximum
		final int value = Math.min(m < 0 ? -m : m, 127);
		
		OutputRequest req = m_anoj.getOutputRequestFactory().modulationChange(this, e, value, channelNumber);
		d.fireEvent(req);
	}
	
	protected void modulationReleased(Event e, EventDispatcher d, int channelNumber) {
		Integer m = m_previousModulationChange.remove(channelNumber);
		if(m != null){
			d.fireEvent(m_anoj.getOutputRequestFactory().modulationChange(this, e, 0, channelNumber));
		}
	}
	protected double getModulationChangeWidth() {
		return 80;
	}
	
	public AnoJContainer getAnoJContainer(){
		return m_anoj;
	}
}
