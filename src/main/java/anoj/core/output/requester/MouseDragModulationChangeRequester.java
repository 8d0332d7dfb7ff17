/*
 * Feeds mouse drags into the shared modulation logic and resets modulation when the mouse is
 * released. The channel is read from the playing manager on each event rather than stored, so the
 * drag and the release use whatever channel is current when each of them arrives.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.eventsource.ScreenDraggedEvent;

public class MouseDragModulationChangeRequester extends AbstractModulationChangeRequester implements EventConsumer, EventSource{

	public MouseDragModulationChangeRequester(AnoJContainer anoj) {
		super(anoj);
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("MouseDragged")){
			ScreenDraggedEvent e = (ScreenDraggedEvent)event;
			modulationChange(event, dispatcher, e.getStartPoint(), e.getPoint(), getAnoJContainer().getPlayingManager().getChannelNumber());
			
		}else if(event.getType().equals("MouseReleased")){
			modulationReleased(event, dispatcher, getAnoJContainer().getPlayingManager().getChannelNumber());
		}
	}
	public String[] getConsumingEventType() {
		return new String[]{"MouseDragged", "MouseReleased"};
	}
}
