/*
 * Base for events that can be chained to a parent event. Each stores a type name and an optional
 * parent, and lookups walk that chain toward its root. toString renders the whole chain, for
 * example Foo[type=a]<-Bar[type=b].
 */
package anoj.core.event;

import java.util.EventObject;

/**
 * 抽象なイベントです。
 * 
 */
public abstract class AbstractEvent extends EventObject implements Event {
	protected Event parentEvent;
	protected String type;

	protected AbstractEvent(Object source, String type) {
		super(source);
		this.type = type;
	}

	protected AbstractEvent(Object source, Event parentEvent, String type) {
		this(source, type);
		this.parentEvent = parentEvent;
	}

	public void setParentEvent(Event parentEvent) {
		this.parentEvent = parentEvent;
	}

	public Event getParentEvent() {
		return parentEvent;
	}

	protected void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Checks this event first, so an event whose own class matches returns itself. Otherwise it
	 * delegates up the chain and returns null once the root is passed with no match.
	 */
	public <E extends Event> E findParentEvent(Class<E> class_) {
		if (class_.isAssignableFrom(getClass())) {
			return class_.cast(this);
		}
		if (parentEvent == null) {
			return null;
		}
		return parentEvent.findParentEvent(class_);
	}

	public Event getRootEvent() {
		if (parentEvent == null) {
			return this;
		}
		return parentEvent.getRootEvent();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "[type=" + type + "]");
		if (parentEvent != null) {
			sb.append("<-");
			sb.append(parentEvent.toString());
		}
		return sb.toString();
	}

}
