/*
 * Lays out a run of semitone keys with PianoStyleKeyAreaGenerator and maps between screen points
 * and notes. updateKeyArea must run first: it stores the component size and fills m_clickAreas,
 * which every lookup scans. Each click area keeps an untransposed note number and adds the playing
 * manager's pitch and octave whenever it is read, so transposition changes need no rebuild.
 * decideVelocity derives velocity from the vertical position within a key, and getYFrom maps a
 * velocity back to a height.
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
import java.util.LinkedList;
import java.util.List;

public class PianoStylePlayingMode extends AbstractKeyboardStylePlayingMode implements PlayingMode, KeyboardStylePlayingMode {
	private class KeyboardClickArea extends KeyArea {
		private Note m_note;

		public KeyboardClickArea(KeyArea keyArea,Note note){
			super(keyArea.getDisplayShape(),keyArea.getControllShape());
			m_note = note;
		}

		public Rectangle getRectangle() {
			return getDisplayShape().getBounds();
		}

		/**
		 * Transposes on every read, e.g. stored 60 with pitch 2 and octave 1 gives 74; decideNote
		 * and the note lookup both see this value.
		 */
		public Note getNote(){
			return m_note.transpose(m_anoGakki.getPlayingManager().getPitch()
									+ m_anoGakki.getPlayingManager().getOctave() * 12);
		}
	}

	private static final boolean[] WHITE_KEY = {
		true, false, true, false, true, true, false, true, false, true, false, true
	};

    /**
     * The setters only store the key count and leftmost note; a new layout appears at the next
     * updateKeyArea call.
     */
    private int m_numberOfKey = 18;
    private int m_leftmostNote = 60;
    /**
     * Null until the first updateKeyArea call.
     */
    private KeyboardClickArea[] m_clickAreas;
    private boolean m_inversion = false;

    public PianoStylePlayingMode(AnoJContainer anoGakki) {
    	super(anoGakki);
    }

    public KeyArea[] updateKeyArea(Dimension2D componentSize) {
        setComponentSize(componentSize);

        updateKeyArea();

        return m_clickAreas;
    }

    private void updateKeyArea(){
        int note = m_leftmostNote;
        PianoStyleKeyAreaGenerator keyAreaGenerator = new PianoStyleKeyAreaGenerator(m_componentSize, note, m_numberOfKey);
        keyAreaGenerator.setInversion(m_inversion);
        List<KeyboardClickArea> keyAreaList = new LinkedList<KeyboardClickArea>();

        // Note numbers rise by one per generated key, so with leftmost 60 the third key holds 62,
        // matching the one-semitone steps of getLeftNote and getRightNote.
        while (keyAreaGenerator.hasNext()) {
            keyAreaList.add(new KeyboardClickArea(keyAreaGenerator.nextKeyArea(),new Note(note,Integer.MIN_VALUE)));
            note++;
        }

    	m_clickAreas = keyAreaList.toArray(new KeyboardClickArea[keyAreaList.size()]);
    }

    public Note decideNote(Point2D point) {
    	KeyboardClickArea k = findKeyboardClickArea(point);
    	if(k != null) return k.getNote();
    	return null;
    }

	/**
	 * The first area in generator order whose display shape contains the point wins.
	 */
	private KeyboardClickArea findKeyboardClickArea(Point2D point) {
		for (KeyboardClickArea k : m_clickAreas) {
            if (k.getDisplayShape().contains(point)) return k;
        }
		return null;
	}
    public MouseButtonNote decideMouseButtonNote(Point2D point){
    	KeyboardClickArea k = findKeyboardClickArea(point);
    	if (k == null) {
    		return null;
    	}

    	return new MouseButtonNote(k.getNote(), k.calcDiffFromCenter(point));
    }

    public int getDiffMinNoteAndMaxNote() {
        return m_numberOfKey;
    }

    public Shape getKeyShapeFrom(Note note) {
    	KeyboardClickArea k = findKeyboardClickArea(note);
    	if(k != null) return k.getDisplayShape();
    	return null;
    }

   private KeyboardClickArea findKeyboardClickArea(Note note) {
		for( KeyboardClickArea k : m_clickAreas){
   	 // Compares only the transposed first note numbers, so the argument must already include pitch
   	 // and octave; velocity is ignored.
   	 if (k.getNote().getNotes()[0] == note.getNotes()[0]) {
         	return k;
         }
   }
   return null;
	}

	public int getLeftNote(int note) {
    	return note - 1;
    }

    public int getRightNote(int note) {
    	return note + 1;
    }

    public Point2D getPointFrom(Note note) {
    	KeyboardClickArea k = findKeyboardClickArea(note);
    	if(k != null){
    		return new Point2D.Double(k.getControllShape().getCenterX(), getYFrom(note, k));
    	}

    	// A note with no key gets a random point in the component.
    	return new Point2D.Double(
				getComponentSize().getWidth() * Math.random(),
				getComponentSize().getHeight() * Math.random()
				);

    }

	/**
	 * Mirrors decideVelocity: the base velocity maps to the key's vertical centre, 127 to its bottom
	 * edge and 0 to its top edge, the other way round under inversion. Example with base 64:
	 * velocity 32 gives dy 0.5, a quarter of the height below the top.
	 */
	protected double getYFrom(Note note, KeyboardClickArea k) {
		double y;
		PlayingManager pm = m_anoGakki.getPlayingManager();
		if (pm.isControllVelocityByPosition()) {
			double velocity = note.getVelocity();
			double base = pm.getVelocity();
			double dy;
			if (velocity > base) {
				// Above base the gap is scaled against the room up to 127, below it against base,
				// so both halves span half the key height.
				dy = (base - velocity) / (127.0 - base);
			} else {
				dy = (base - velocity) / base;
			}
			if (!m_inversion) dy = -dy;
			 y = k.getControllShape().getMinY() + k.getControllShape().getHeight() * (1+dy) / 2;

		} else {
			y = k.getControllShape().getCenterY();
		}
		return y;
	}

	public int getLeftmostNote() {
		return m_leftmostNote;
	}

	public void setLeftmostNote(int leftmostNote) {
		m_leftmostNote = leftmostNote;
	}

	public int getNumberOfKey() {
		return m_numberOfKey;
	}

	public void setNumberOfKey(int numberOfKey) {
		m_numberOfKey = numberOfKey;
	}

	/**
	 * Starts from the manager's base velocity, which is returned unchanged off the keys. After the
	 * inversion flip, a positive vertical offset adds that share of the room up to 127 and a
	 * negative one removes that share of the base, truncated: base 64 with offset 0.5 gives 95,
	 * and with -0.5 gives 32.
	 */
	@Override
	public int decideVelocity(Point2D point) {
		KeyboardClickArea k = findKeyboardClickArea(point);
		PlayingManager pm = m_anoGakki.getPlayingManager();
		int velocity= pm.getVelocity();
		if(k != null){
			double y = k.calcDiffFromCenter(point).getY();
            if (m_inversion) y = -y;
            if (y > 0) {
                velocity += (int) ((127 - velocity) * y);
            } else {
                velocity += (int) (velocity * y);
            }
		}
		return velocity;
	}

	public KeyArea getKeyArea(Point2D point) {
		return findKeyboardClickArea(point);
	}

	public void setInversion(boolean inversion) {
		this.m_inversion = inversion;
	}

	@Override
	public boolean isInversion(){
		return m_inversion;
	}
}
