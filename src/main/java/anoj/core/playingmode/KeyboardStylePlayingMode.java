/*
 * Playing mode that also exposes its leftmost note and key count for reading and setting.
 */
package anoj.core.playingmode;

/**
 * 基本的な違いは無いが、leftmostNoteとかがあるので、そういうインターフェースを用意しただけ。
 * 
 */
public interface KeyboardStylePlayingMode extends PlayingMode {
	public abstract int getLeftmostNote();

	public abstract void setLeftmostNote(int leftMostNote);

	public abstract int getNumberOfKey();

	public abstract void setNumberOfKey(int numberOfKey);
	
}
