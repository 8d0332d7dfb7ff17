package anoj.core.event;

/**
 * The types are read again on removal, so they should stay the same while registered.
 */
public interface EventConsumer {
	
	/**
	 * イベントが発生したことを知らせます。
	 * @param e 発生したイベント
	 * @param dispatcher イベントを発行したEventDispatcher
	 */
	public void eventFired(Event e,EventDispatcher dispatcher);
	
	/**
	 * このコンシューマが受け取りたいイベントタイプを返します。<br>
	 * @return 受け取るイベントのタイプ
	 */
	public String[] getConsumingEventType();

}
