/*
 * Contract between the key-drawing component and a keyboard layout. updateKeyArea lays keys out
 * for a component size. The decide methods turn a pressed point into a note, a velocity or an
 * offset from the key centre. getPointFrom and getKeyShapeFrom map a note back to where it is
 * drawn. The implementations shown return null from decideNote and decideMouseButtonNote for
 * points off every key.
 */
package anoj.core.playingmode;

import anoj.core.note.MouseButtonNote;
import anoj.core.note.Note;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface PlayingMode {
    /**
     * コンポーネントの大きさからキーエリアを生成して返します。
     * @param componentSize コンポーネントのサイズ
     * @return キーエリア
     */
    public KeyArea[] updateKeyArea(Dimension2D componentSize);

    /**
     * おしたフレイティングモードのおかれたコンポーネント上の座標を受け取り, それに対応する音を返します。
     */
    public Note decideNote(Point2D p);

    public boolean isNoteChangedByPoint();

    public Note decideNote();

    /**
     * おしたフレイティングモードのおかれたコンポーネント上の座標を受け取り, それに対応する音を返します。
     */
    public MouseButtonNote decideMouseButtonNote(Point2D p);
    /**
     * コンポーネント上で一個右にある音を取得します
     */
    public int getRightNote(int note);
    /**
     * コンポーネント上で一個左にある音を取得します
     */
    public int getLeftNote(int note);
    /**
     * 音の幅を返します
     */
    public int getDiffMinNoteAndMaxNote();
    /**
     * コンポーネント上でこの音が表示される座標を取得します
     */
    public Point2D getPointFrom(Note note);

    public int decideVelocity(Point2D point);

    public Shape getKeyShapeFrom(Note note);

	public boolean isInversion();
}
