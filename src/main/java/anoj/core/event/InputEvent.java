package anoj.core.event;

/**
 * ユーザーの入力（キーボード・マウス・MIDIなど）などで直接発生するイベント用のインターフェース。
 *
 */
public interface InputEvent extends Event{

}
