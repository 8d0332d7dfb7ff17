/*
 * Applies the shared modulation logic to each touch pointer separately, on the MIDI channel that
 * the shared channel manager gave that pointer. Drag points go through the container's
 * convertPoint before the vertical distance is measured. An event for a pointer with no assigned
 * channel, such as a touch that found every slot taken, is dropped without output.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.multitouch.MultiTouchDragEvent;
import anoj.core.eventsource.multitouch.MultiTouchEvent;
import anoj.core.output.requester.MultiTouchMidiChannelManager.MidiChannelAssignFailedException;

import java.awt.geom.Point2D;

public class MultiTouchDragModulationChangeRequester extends AbstractModulationChangeRequester implements EventConsumer{
	private MultiTouchMidiChannelManager m_channelManager;

	public MultiTouchDragModulationChangeRequester(AnoJContainer anoj, MultiTouchMidiChannelManager channelManager) {
		super(anoj);
		m_channelManager = channelManager;
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("PointerDragged")){
			MultiTouchDragEvent e = (MultiTouchDragEvent)event;
			Point2D startPoint = getAnoJContainer().convertPoint(e.getStartPoint());
			Point2D currentPoint = getAnoJContainer().convertPoint(e.getPointer().getPoint());
			try {
				// The manager only looks the pointer up here and assigns nothing. It must be the
				// same instance that assigned channels on touch, or every lookup fails.
				modulationChange(event, dispatcher, startPoint, currentPoint , m_channelManager.assignedChannelNumber(e.getPointer()));
			} catch (MidiChannelAssignFailedException ex) {
				return;
			}
			
		}else if(event.getType().equals("PointerReleased")){
			MultiTouchEvent e = (MultiTouchEvent)event;
			try {
				modulationReleased(event, dispatcher, m_channelManager.assignedChannelNumber(e.getPointer()));
			} catch (MidiChannelAssignFailedException ex) {
				return;
			}
		}
	}
	public String[] getConsumingEventType() {
		return new String[]{"PointerDragged", "PointerReleased"};
	}
}
