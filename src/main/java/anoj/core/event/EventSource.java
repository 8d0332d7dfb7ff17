/*
 * Declares which event type names an implementation passes to the dispatcher.
 */
package anoj.core.event;

public interface EventSource {
	
	/**
	 * このEventSourceが発行するEventのタイプを返します<br>
	 * 例えばRepeatlessKeyEventSourceはgetFiringEventType()が"KeyPressed","KeyReleased"を返す。<br>
	 * @return このEventSourceが発行するイベントのタイプ
	 */
	public String[] getFiringEventType();

}
