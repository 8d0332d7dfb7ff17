/*
 * Input event with a mutable source and type and no parent. It is always its own root, and
 * findParentEvent matches only this object's own class, otherwise returning null.
 */
package anoj.core.event;

public class AbstractInputEvent implements InputEvent{
	
	private Object m_source;
	private String m_type;
	
	public AbstractInputEvent(Object source,String type) {
		m_source=source;
		m_type=type;
	}


	public <E extends Event> E findParentEvent(Class<E> class_) {
		if (class_.isAssignableFrom(getClass())) {
			return class_.cast(this);
		}
		return null;
	}


	public Event getParentEvent() {
		return null;
	}


	public Event getRootEvent() {
		return this;
	}


	public Object getSource() {
		return m_source;
	}


	public void setSource(Object source) {
		m_source = source;
	}


	public String getType() {
		return m_type;
	}


	public void setType(String type) {
		m_type=type;
	}

}
