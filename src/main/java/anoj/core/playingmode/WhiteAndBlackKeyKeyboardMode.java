/*
 * Splits the component width into equal slots, one per semitone from m_leftmostNote, and maps
 * points to notes by slot index alone. Only white keys get a KeyArea for drawing, yet clicks on
 * black-key slots still produce notes because decideMouseButtonNote never consults the areas.
 * Pitch and octave from the playing manager are added when a note is decided and subtracted in
 * getPointFrom and getKeyShapeFrom, so the two directions agree. m_componentSize must be set by
 * updateKeyArea(Dimension2D) before any of these run.
 */
package anoj.core.playingmode;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;
import anoj.core.note.MouseButtonNote;
import anoj.core.note.Note;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

public class WhiteAndBlackKeyKeyboardMode extends AbstractKeyboardStylePlayingMode implements KeyboardStylePlayingMode {
    /**
     * Indexed by note % 12; entries set to true get a drawn area, e.g. note 61 falls on index 1,
     * which is false, so its slot stays empty.
     */
    private static final boolean[] WHITE_KEY = { true, false, true, false, true,
            true, false, true, false, true, false, true };
    private int m_numberOfKey = 18;
    private int m_leftmostNote = 60;

    public WhiteAndBlackKeyKeyboardMode(AnoJContainer anoGakki) {
        super(anoGakki);
    }

    /**
     * The key index is truncated toward zero, so x between -w and 0 still maps to key 0; a point
     * left of that or past the last key gives null. Offsets run -1 to 1 across the key. Example
     * with w 40 and x 50: key 1, centre 60, x offset -0.5.
     */
    public MouseButtonNote decideMouseButtonNote(Point2D point) {
        double w = m_componentSize.getWidth() / getNumberOfKey();
        double h = m_componentSize.getHeight();

        int i = (int) (point.getX() / w);
        if (i < 0 || getNumberOfKey() <= i) {
            return null;
        }

        Point2D center = new Point2D.Double(w * i + w / 2, h / 2);
        Point2D diffFromCenter = new Point2D.Double((point.getX() - center.getX()) / (w / 2), (point.getY() - center.getY()) / (h / 2));

        PlayingManager p = getAnoGakki().getPlayingManager();
        // The transposition added here is what getPointFrom and getKeyShapeFrom subtract before
        // locating the slot.
        int noteNumber = m_leftmostNote + i + p.getPitch() + p.getOctave() * 12;

        // Velocity comes from the inherited decideVelocity, evaluated at the same point.
        Note n = new Note(noteNumber, decideVelocity(point));

        return new MouseButtonNote(n, diffFromCenter);
    }

    public Note decideNote(Point2D point) {
        MouseButtonNote mbn = decideMouseButtonNote(point);
        if (mbn == null) return null;

        return mbn.getNote();
    }

    public KeyArea[] updateKeyArea(Dimension2D componentSize) {
        m_componentSize = componentSize;
        return updateKeyArea();
    }

    private KeyArea[] updateKeyArea() {
        double h = getComponentSize().getHeight();
        double w = getComponentSize().getWidth() / getNumberOfKey();

        List<KeyArea> keyAreas = new LinkedList<KeyArea>();

        for (int i = 0, note = m_leftmostNote; i < getNumberOfKey(); i++, note++) {
            if (WHITE_KEY[note % 12]) {
                double x = w * i;
                // The display rectangle is two pixels narrower than the slot, leaving a gap
                // between neighbours; the control rectangle covers the full slot.
                KeyArea keyArea = new KeyArea(new Rectangle2D.Double(x, 0, w - 2, h), new Rectangle2D.Double(x, 0, w, h));
                keyArea.setFill(true);
                keyAreas.add(keyArea);
            }
        }

        return keyAreas.toArray(new KeyArea[keyAreas.size()]);
    }

    public int getNumberOfKey() {
        return m_numberOfKey;
    }

    public void setNumberOfKey(int numberOfKey) {
        m_numberOfKey = numberOfKey;
    }

    public int getDiffMinNoteAndMaxNote() {
        return getNumberOfKey();
    }

    /**
     * Every semitone has its own slot, so neighbours are one note number away.
     */
    public int getLeftNote(int note) {
        return note - 1;
    }

    public int getRightNote(int note) {
        return note + 1;
    }

    public Point2D getPointFrom(Note note) {
        PlayingManager s = getAnoGakki().getPlayingManager();
        // Undoes the transposition, then accepts only untransposed numbers in [leftmost, leftmost
        // + count); e.g. leftmost 60, 18 keys and width 720 give w 40, and note 65 lands at index
        // 5, x 220.
        int noteNumber = note.getNotes()[0] - s.getPitch() - s.getOctave() * 12;

        if (noteNumber >= m_leftmostNote &&
                m_leftmostNote + getNumberOfKey() > noteNumber) {
            int index = noteNumber - m_leftmostNote;
            double w = m_componentSize.getWidth() / getNumberOfKey();
            return new Point2D.Double(w * index + w / 2, getYFrom(note));
        } else {
            // Notes outside the range get a random point within the component.
            return new Point2D.Double(m_componentSize.getWidth() * Math.random(),
                m_componentSize.getHeight() * Math.random());
        }
    }

    public Shape getKeyShapeFrom(Note note) {
        PlayingManager s = getAnoGakki().getPlayingManager();
        int noteNumber = note.getNotes()[0] - s.getPitch() - s.getOctave() * 12;

        if (noteNumber >= m_leftmostNote &&
                m_leftmostNote + getNumberOfKey() > noteNumber) {
            int index = noteNumber - m_leftmostNote;
            double w = m_componentSize.getWidth() / getNumberOfKey();

            // The integer rectangle covers the whole slot, black keys included, truncated to whole
            // pixels; 65 in the example above gives (200, 0, 40, height).
            return new Rectangle((int) (w * index), 0, (int) w,
                (int) m_componentSize.getHeight());
        } else {
            return null;
        }
    }

    public int getLeftmostNote() {
        return m_leftmostNote;
    }

    public void setLeftmostNote(int leftmostNote) {
        this.m_leftmostNote = leftmostNote;
        updateKeyArea();
    }
}
