/*
 * Base for keyboard-like playing modes, keeping the component size read at construction
 * (replaceable through setComponentSize) and choosing a vertical spawn position for a note from
 * its velocity.
 */
package anoj.core.playingmode;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;
import anoj.core.note.Note;

import java.awt.geom.Dimension2D;

public abstract class AbstractKeyboardStylePlayingMode extends
AbstractPlayingMode implements PlayingMode {

	protected Dimension2D m_componentSize;

	/**
	 * コンストラクタ
	 *
	 */
	public AbstractKeyboardStylePlayingMode(AnoJContainer anoGakki) {
		super(anoGakki);
		m_componentSize = m_anoGakki.getComponent().getSize();
	}

	protected Dimension2D getComponentSize() {
		return m_componentSize;
	}
	
	/**
	 * m_componentSizeを変更する。
	 */
	protected void setComponentSize(Dimension2D areaSize) {
		m_componentSize = areaSize;
	}


	/**
	 * 縦幅によって音を立ち上げる
	 * @param note
	 * @return
	 */
	protected double getYFrom(Note note) {
		// velocityによってy座標の値変える。
		final PlayingManager pm = m_anoGakki.getPlayingManager();
		double y;
		if (pm.isControllVelocityByPosition()) {
			// デフォルトのvelocityを地面とし、velocityがそれよりも大きい音だけは高い位置から、そしてサイズが小さいものは低い位置から生成させる。
			final double velocity = note.getVelocity();
			// -1 <= dy <= 1
			double dy;
			final double base = pm.getVelocity();
			if ( velocity > base ) {
				// dy runs from -1 at velocity 127 to 1 at velocity 0 and is 0 at the default
				// velocity; example: base 100 and velocity 127 give dy -1 and y 0, the top edge,
				// while velocity 50 gives dy 0.5 and y at three quarters of the height.
				dy = ( base - velocity ) / ( 127D - base );
			} else {
				dy = ( base  - velocity ) / base ;
			}
			y = 0.5D * m_componentSize.getHeight() * (1D + dy );
		} else {
			y = m_componentSize.getHeight() * Math.random();
		}
		return y;
	}

	/**
	 * デフォルトではnullを返す
	 */
	public Note decideNote() {
		return null;
	}
	
	
	/**
	 * @see anoj.core.playingmode.PlayingMode#isNoteChangedByPoint()
	 */
	public boolean isNoteChangedByPoint() {
		//今のマウス位置からNoteが特定できる演奏モード
		return true;
	}
}
