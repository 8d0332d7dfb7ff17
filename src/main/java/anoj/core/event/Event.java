package anoj.core.event;

/**
 * findParentEvent and getRootEvent walk getParentEvent, so an event without a parent is its own
 * root.
 */
public interface Event {

	/**
	 * イベントのタイプを返します。
	 * 
	 * @return タイプ名
	 */
	public String getType();

	/**
	 * イベントの発行者を返します。
	 * 
	 * @return イベント発行者
	 */
	public Object getSource();

	/**
	 * 親のイベントを返します。（連鎖的に発行されたイベント以外はnull）。<br>
	 * 連鎖的に発行されたイベントとは、例えばマウスドラッグイベントはマウスムーブイベントなどの元になっているイベントから発行されるため、親イベントが存在します。
	 * 
	 * @return 親のイベント
	 */
	public Event getParentEvent();

	/**
	 * 親のイベントを探し出し、存在すればそれを返します。クラスを指定して、そのクラスのイベントを返します。
	 * 
	 * @param class_
	 * @return class_のクラスの親イベント
	 */
	public <E extends Event> E findParentEvent(Class<E> class_);

	/**
	 * 親イベントを遡り、最も親のイベントを返します。
	 * 
	 * @return 最も親のイベント
	 */
	public Event getRootEvent();

}
