/*
 * Shared base for playing modes that derives a note velocity from the pointer's vertical position
 * and reports no inversion by default.
 */
package anoj.core.playingmode;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;

import java.awt.geom.Point2D;

public abstract class AbstractPlayingMode implements PlayingMode {

	protected AnoJContainer m_anoGakki;

	public AbstractPlayingMode(AnoJContainer anoGakki) {
		this.m_anoGakki = anoGakki;
	}

	public int decideVelocity(Point2D p) {
		final PlayingManager pm = m_anoGakki.getPlayingManager();
		int velocity = pm.getVelocity();
		if (pm.isControllVelocityByPosition() && p != null ) {
			final double h = m_anoGakki.getComponent().getHeight();
			// -1  <= dy <= 1
			final double dy = ( ( h - p.getY() ) / h * 2D - 1D );
			// dy is 1 at the top edge, 0 at mid-height and -1 at the bottom; example: default 100
			// and a point a quarter of the way down give dy 0.5 and velocity 100 + 13 = 113.
			if ( dy > 0 ) {
				// マウス位置が上の場合、velocity値は大きくする。
				velocity += ( (int) (( 127 - velocity ) * dy ) );
			} else {
				velocity += ( (int) ( velocity * dy ) );
			}
		}
		return velocity;
	}

	/**
	 * @return Returns the component.
	 */
	public AnoJContainer getAnoGakki() {
		return m_anoGakki;
	}

	/* (非 Javadoc)
	 * @see anoj.core.playingmode.PlayingMode#isInversion()
	 */
	public boolean isInversion() {
		return false;
	}
}
