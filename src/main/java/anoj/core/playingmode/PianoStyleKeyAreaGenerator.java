/*
 * Produces piano-style key areas left to right, one per nextKeyArea call, from a starting note
 * while counting down the keys left. White keys split the component width equally; black keys take
 * the upper half between them, and a white key beside a black key gets a notched display shape but
 * a full control rectangle. The cursor, the next note and the previous key's colour carry over
 * between calls, and inversion applies only to areas produced after it is set.
 */
package anoj.core.playingmode;

import java.awt.Polygon;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class PianoStyleKeyAreaGenerator {
	private Point2D.Double m_nextPoint = new Point2D.Double( 0, 0 );
	private boolean m_inversion = false;
	private Dimension2D m_size;

	private Rectangle2D.Double m_basicKeySize;
	private int m_nextNoteNumber;
	private int m_numberOfKey;
	
	private boolean m_leftKeyIsBlackKey;
	
	/**
	 * @param size このジェネレータで生成されるキーエリアが適用されるコンポーネントのサイズ
	 * @param leftMostNoteNumber 一番左端のMIDIノートナンバー 
	 * @param numberOfKey 鍵盤の数
	 */
	public PianoStyleKeyAreaGenerator( Dimension2D size, int leftMostNoteNumber, int numberOfKey ) {
		m_size = size;
		m_numberOfKey = numberOfKey;
		// m_numberOfKey has to be set first because the white-key count uses it; example: width
		// 700 from note 60 with 12 keys counts 7 white keys, so each is 100 wide.
		m_basicKeySize = new Rectangle2D.Double( 0 , 0 , size.getWidth() / calcNumberOfWhiteKey( leftMostNoteNumber ), size.getHeight() );
		m_nextNoteNumber = leftMostNoteNumber;
	}
	
	public KeyArea nextKeyArea() {
		if ( !hasNext() ) {
			return null;
		} 
		final KeyArea k;
		if ( isWhiteKey( m_nextNoteNumber ) ) {
			k = generateWhiteKeyArea();
			m_leftKeyIsBlackKey = false;
		} else {
			k = generateBlackKeyArea();
			m_leftKeyIsBlackKey = true;
		}
		m_nextNoteNumber ++;
		m_numberOfKey --;
		return k;
	}

	private KeyArea generateWhiteKeyArea() {
		int[] x = { (int) m_nextPoint.x , (int)(m_nextPoint.x + m_basicKeySize.width / 3D ) , (int)(m_nextPoint.x + ( m_basicKeySize.width / 3D * 2 ) ) , (int)(m_nextPoint.x + m_basicKeySize.width ) };
		int[] y = { 0 , (int)(m_basicKeySize.height / 2D) , (int)(m_basicKeySize.height) };
		if ( m_inversion ) {
			inverseX( x );
			inverseY( y );
		}
		
		final Rectangle2D.Double controllShape;
		if ( m_inversion ) {
			// After mirroring, x[3] and y[2] are the smallest coordinates, so they give the
			// rectangle's top-left corner.
			controllShape = new Rectangle2D.Double( x[3] , y[2] , m_basicKeySize.width , m_basicKeySize.height );
		} else {
			controllShape = new Rectangle2D.Double( x[0] , y[0] , m_basicKeySize.width , m_basicKeySize.height );
		}
		// The count still includes this key, so above two the black key that follows will pass
		// hasNext; the cursor then moves two thirds of a white key, e.g. 66.67 of 100, which is
		// where that black key starts.
		if ( m_numberOfKey > 2 && !isWhiteKey( m_nextNoteNumber + 1 ) ) {
			m_nextPoint.x += ( m_basicKeySize.width / 3D * 2 );
			if ( m_leftKeyIsBlackKey ) {
				// 左が真っ黒
				final Polygon p = new Polygon();
				// This outline leaves out the upper left third, under the previous black key, and
				// the upper right third, under the next one.
				p.addPoint( x[1] , y[0] );
				p.addPoint( x[2] , y[0] );
				p.addPoint( x[2] , y[1] );
				p.addPoint( x[3] , y[1] );
				p.addPoint( x[3] , y[2] );
				p.addPoint( x[0] , y[2] );
				p.addPoint( x[0] , y[1] );
				p.addPoint( x[1] , y[1] );
				return new KeyArea( p , controllShape );
			} else {
				// 左が白
				final Polygon p = new Polygon();
				p.addPoint( x[0] , y[0] );
				p.addPoint( x[2] , y[0] );
				p.addPoint( x[2] , y[1] );
				p.addPoint( x[3] , y[1] );
				p.addPoint( x[3] , y[2] );
				p.addPoint( x[0] , y[2] );
				return new KeyArea( p , controllShape );
			}
		} else if ( m_leftKeyIsBlackKey ) {
			m_nextPoint.x += m_basicKeySize.width;
			// 左が真っ黒
			final Polygon p = new Polygon();
			p.addPoint( x[1] , y[0] );
			p.addPoint( x[3] , y[0] );
			p.addPoint( x[3] , y[2] );
			p.addPoint( x[0] , y[2] );
			p.addPoint( x[0] , y[1] );
			p.addPoint( x[1] , y[1] );
			return new KeyArea( p , controllShape );
		} else {
			// 黒鍵が無い場合
			m_nextPoint.x += m_basicKeySize.width;
			// 左が白
			return new KeyArea( controllShape );
		}
	}
	
	private void inverseX( int[] x ) {
		for ( int i = 0; i < x.length; i++ ) {
			x[i] = (int) m_size.getWidth() - x[i];
		}
	}

	private void inverseY( int[] y ) {
		for ( int i = 0; i < y.length; i++ ) {
			y[i] = (int) m_size.getHeight() - y[i];
		}
	}

	/**
	 * Indexed by note number mod 12; example: note 61 gives index 1, which is false, so it is laid
	 * out as a black key.
	 */
	private static final boolean[] WHITE_KEY = new boolean[]{ 
		true, false, true, false, true, true,false,true,false,true,false,true
	};
	
	private KeyArea generateBlackKeyArea() {
		final RectangularShape rs;
		if ( m_inversion ) {
			double w = m_basicKeySize.width / 3D * 2;
			double h = m_basicKeySize.height / 2D;
			rs =  new Rectangle2D.Double( m_size.getWidth() - ( m_nextPoint.x + w ), m_size.getHeight() - h , w , h );
		} else {
			rs =  new Rectangle2D.Double( m_nextPoint.x , 0 , m_basicKeySize.width / 3D * 2, m_basicKeySize.height / 2D );
		}
		final KeyArea k = new KeyArea( rs );
		// A black key advances the cursor by half its width, one third of a white key, so with the
		// two-thirds step before it the next white key starts one white width after the previous
		// one, e.g. 66.67 + 33.33 = 100.
		m_nextPoint.x += k.getControllShape().getWidth() / 2;
		return k;
	}
	
	public boolean hasNext() {
		// A trailing black key is never produced, which is why generateWhiteKeyArea leaves room
		// for a following black key only when more than two keys remain.
		if ( m_numberOfKey == 0 ) {
			// 鍵盤が残っていない
			return false;
		} else if ( m_numberOfKey == 1 && !isWhiteKey( m_nextNoteNumber ) ) {
			// 最後の鍵盤が黒鍵
			// 端のポイント的な意味合いで黒鍵鍵盤をつけるとしても最後の黒鍵鍵盤は作成しない
			return false;
		}
		return true;
	}
	
	private int calcNumberOfWhiteKey( int leftMostNote ) {
		int numberOfWhiteKey = 0;
		for ( int n = leftMostNote; n < leftMostNote + m_numberOfKey; n++ ) {
			if ( isWhiteKey( n ) ) {
				numberOfWhiteKey ++;
			}
		}
		return numberOfWhiteKey;
	}

	private boolean isWhiteKey( int noteNumber ) {
		return WHITE_KEY[ noteNumber % 12 ];
	}

	public void setInversion(boolean inversion) {
		m_inversion = inversion;
	}
	
	public boolean isInversion() {
		return m_inversion;
	}
	
}
