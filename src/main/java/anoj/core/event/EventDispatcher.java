/*
 * Routes events by type name to registered consumers, either at once on the caller's thread or
 * later on the Swing event thread through a queue. A consumer is registered under every type its
 * getConsumingEventType returns. Runnables attached to an event with runLater run once, right
 * after that event's consumers, when the event is fired.
 */
package anoj.core.event;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.swing.SwingUtilities;

public class EventDispatcher {

	private Map<String, List<EventConsumer>> m_eventConsumerMap = new HashMap<String, List<EventConsumer>>();

	public void addEventConsumer(EventConsumer consumer) {
		for (String type : consumer.getConsumingEventType()) {
			addEventConsumer(consumer, type);
		}
	}

	private void addEventConsumer(EventConsumer consumer, String type) {
		List<EventConsumer> l = getEventConsumerList(type);
		l.add(consumer);
	}

	private List<EventConsumer> getEventConsumerList(String type) {
		List<EventConsumer> l = m_eventConsumerMap.get(type);
		if (l == null) {
			l = new LinkedList<EventConsumer>();
			m_eventConsumerMap.put(type, l);
		}
		return l;
	}

	public void removeEventConsumer(EventConsumer consumer) {
		for (String type : consumer.getConsumingEventType()) {
			removeEventConsumer(consumer, type);
		}
	}

	private void removeEventConsumer(EventConsumer consumer, String type) {
		List<EventConsumer> l = getEventConsumerList(type);
		l.remove(consumer);
	}

	/**
	 * Consumers run in registration order. The attached runnable is removed before it runs, so
	 * firing the same event again does not repeat it.
	 */
	public void fireEvent(Event e) {
		List<EventConsumer> l = m_eventConsumerMap.get(e.getType());
		if (l != null)
			for (EventConsumer ec : l) {
				ec.eventFired(e, this);
			}
		Runnable r=m_runLaterMap.remove(e);
		if(r!=null) r.run();
	}

	// /////////////////////////
	// イベント処理後に実行するrunnable

	private Queue<Event> m_eventQueue = new LinkedList<Event>();
	
	private Map<Event, Runnable> m_runLaterMap = new HashMap<Event, Runnable>();
	
	/**
	 * イベントを「後で」発行します。
	 * @param e 発行するイベント
	 */
	public synchronized void fireEventLater(Event e) {
		m_eventQueue.offer(e);
		m_invoker.invokeLater();
	}

	private class DispatchQueuedEventInvoker implements Runnable {

		private boolean m_invokeLater = false;

		/**
		 * Several fireEventLater calls made before the Swing thread gets to run coalesce into one
		 * invokeLater. For example, three queued events are then fired in FIFO order by a single
		 * dispatchQueuedEvent.
		 */
		public void invokeLater() {
			if (!m_invokeLater) {
				m_invokeLater = true;
				SwingUtilities.invokeLater(this);
			}
		}

		public void run() {
			// The flag is cleared before draining, so an event queued after this point schedules a
			// fresh run instead of waiting in the queue.
			m_invokeLater = false;
			EventDispatcher.this.dispatchQueuedEvent();
		}
	}

	private DispatchQueuedEventInvoker m_invoker = new DispatchQueuedEventInvoker();

	static class ConcatinatedRunnable implements Runnable {

		private Runnable m_runnable1;
		private Runnable m_runnable2;

		public ConcatinatedRunnable(Runnable runnable1, Runnable runnable2) {
			m_runnable1 = runnable1;
			m_runnable2 = runnable2;
		}

		public void run() {
			m_runnable1.run();
			m_runnable2.run();
		}

	}

	/**
	 * Event発行時に処理するrunnableを登録します（一度しか実行しない）
	 * @param e イベント
	 * @param r 実行するrunnable
	 */
	public void runLater(Event e, Runnable r) {

		// Attaching a second runnable to the same event chains the two, so both run in the order
		// they were added.
		Runnable r0 = m_runLaterMap.get(e);
		if (r0 == null) {
			m_runLaterMap.put(e, r);
		} else {
			m_runLaterMap.put(e, new ConcatinatedRunnable(r0, r));
		}
	}

	public synchronized void dispatchQueuedEvent() {
		while(! m_eventQueue.isEmpty()) {
			Event e=m_eventQueue.poll();
			fireEvent(e);
		}
	}

}
