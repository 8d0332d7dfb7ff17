/*
 * Lays out only the notes listed in m_notes, the consecutive white keys from a leftmost note, one
 * per equal-width slot. m_notes is the single source for key count, range and neighbour lookup.
 * Clicks map to m_notes by slot index, with half tone, pitch and octave added. getPointFrom and
 * getKeyShapeFrom remove only pitch and octave before searching m_notes. Changing the leftmost
 * note or key count rebuilds m_notes, while key shapes wait for the next updateKeyArea.
 */
package anoj.core.playingmode;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;
import anoj.core.note.MouseButtonNote;
import anoj.core.note.Note;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import midi.Scale;

public class WhiteKeyKeyboardMode extends AbstractKeyboardStylePlayingMode implements KeyboardStylePlayingMode {

	private int[] m_notes;

	public WhiteKeyKeyboardMode(AnoJContainer anoGakki){
		super(anoGakki);
		updateNotes(60, 11);
	}

	private void updateNotes(int leftmostNote, int numberOfKey) {
		m_notes = new int[numberOfKey];
		for(int i = 0, currentNote = leftmostNote;i < numberOfKey;i++){
			m_notes[i] = currentNote;

			// Steps by Scale.next from each note's scale degree; when the next degree is Scale.C
			// the octave is bumped, so numbering keeps rising past each octave boundary.
			int octave = currentNote / 12;
			Scale nextScale = Scale.toScale(currentNote).next();
			if(nextScale == Scale.C){
				octave++;
			}

			currentNote = octave * 12 + nextScale.getNoteNumber();
		}
	}

	public Note decideNote(Point2D point) {
		MouseButtonNote mbn = decideMouseButtonNote(point);
		if(mbn == null) return null;

	    return mbn.getNote();
	}

	public MouseButtonNote decideMouseButtonNote(Point2D point) {
		double w = m_componentSize.getWidth() / getNumberOfKey();
		double h = m_componentSize.getHeight();

		int i = (int)(point.getX() / w);

		if(i < 0 || m_notes.length <= i){
			return null;
		}

		Point2D center = new Point2D.Double(w * i + w / 2, h / 2);
	    Point2D diffFromCenter =
	    	new Point2D.Double(
	    			(point.getX() - center.getX()) / (w / 2), (point.getY() - center.getY()) / (h / 2)
	    	);

		PlayingManager p = m_anoGakki.getPlayingManager();
	    // The half tone is added only here; the reverse lookups do not subtract it.
	    int noteNumber = m_notes[i] + p.getHalfTone() + p.getPitch() + p.getOctave() * 12;

	    Note n = new Note(noteNumber, decideVelocity(point));

	    return new MouseButtonNote(n, diffFromCenter);
	}


	/**
	 * Uses the live component width instead of the stored m_componentSize that the other methods
	 * rely on.
	 */
	protected double getKeyWidth() {
		return m_anoGakki.getComponent().getWidth() / getNumberOfKey();
	}

	public int getNumberOfKey() {
		return m_notes.length;
	}

	public KeyArea[] updateKeyArea(Dimension2D componentSize) {
		setComponentSize(componentSize);

	    KeyArea[] areas = new KeyArea[getNumberOfKey()];

	    double h = componentSize.getHeight();
	    double gh = h / 10;

	    double w = componentSize.getWidth() / getNumberOfKey();

	    for(int i = 0;i < getNumberOfKey();i++){
	    	int x = (int)(w * i);
	    	// The display shape is a vertical line at the slot's left edge, a tenth of the height
	    	// tall; the control rectangle spans the whole slot. E.g. width 440 and 11 keys give w
	    	// 40, so key 3 starts at x 120.
	    	areas[i] = new KeyArea(new Line2D.Double(x, 0, x, gh), new Rectangle2D.Double(x, 0, w, h));
	    }

	    return areas;
	}

	public int getDiffMinNoteAndMaxNote(){
		// 17 for the default 11 keys from 60 to 77.
		return m_notes[m_notes.length - 1] - m_notes[0];
	}

	/**
	 * Only numbers present in m_notes have neighbours: an unknown note yields index -1,
	 * decremented to -2, and comes back unchanged, as does the leftmost key. With m_notes
	 * beginning 60, 62, getLeftNote(62) is 60 and getLeftNote(61) is 61.
	 */
	public int getLeftNote(int note) {
		int index = findIndexInNotes(note);
		if(--index < 0){
			return note;
		} else {
			return m_notes[index];
		}
	}

	/**
	 * Returns the note unchanged when it is not in m_notes or is already the rightmost key.
	 */
	public int getRightNote(int note) {
		int index = findIndexInNotes(note);
		if(index == -1){
			return note;
		} else {
			index++;
			if( m_notes.length <= index){
				return note;
			} else {
				return m_notes[index];
			}
		}
	}

	private int findIndexInNotes(int note) {
		int index = -1;
		for(int i = 0;i < m_notes.length;i++){
		    if(note == m_notes[i]){
		    	index = i;
		    	break;
		    }
		}
		return index;
	}

	public Point2D getPointFrom(Note note) {
		PlayingManager playingManager = m_anoGakki.getPlayingManager();
		int noteNumber = note.getNotes()[0] - playingManager.getPitch() - playingManager.getOctave() * 12;

		// After pitch and octave are removed, numbers outside m_notes[0] to the last entry get a
		// random point.
		if(noteNumber < m_notes[0] || m_notes[m_notes.length - 1] < noteNumber){
			return new Point2D.Double(
					getComponentSize().getWidth() * Math.random(), getComponentSize().getHeight() * Math.random()
					);
		}

		int index = findIndexInNotes(noteNumber);

		// a note between white keys is shown on the key below it
		if(index == -1){
			index = findIndexInNotes(noteNumber - 1);
		}

		double w = m_componentSize.getWidth() / m_notes.length;
		double y = getYFrom(note);

		return new Point2D.Double(
				w * index + w / 2, y
				);
	}

	public Shape getKeyShapeFrom(Note note) {
		PlayingManager playingManager = m_anoGakki.getPlayingManager();
		int noteNumber = note.getNotes()[0] - playingManager.getPitch() - playingManager.getOctave() * 12;

		if(noteNumber < m_notes[0] || m_notes[m_notes.length - 1] < noteNumber){
			return null;
		}

		int index = findIndexInNotes(noteNumber);

		if(index == -1){
			index = findIndexInNotes(noteNumber - 1);
		}
		double w = m_componentSize.getWidth() / m_notes.length;
		// Same slot arithmetic as getPointFrom, returning the whole slot as an integer rectangle.
		return new Rectangle((int) (w * index), 0, (int) w,
		                (int) m_componentSize.getHeight());
	}

	public int getLeftmostNote() {
		return m_notes[0];
	}

	/**
	 * Keeps the key count and rebuilds m_notes; key areas follow at the next updateKeyArea call.
	 */
	public void setLeftmostNote(int leftmostNote) {
		updateNotes(leftmostNote, getNumberOfKey());
	}
	/**
	 * Keeps the leftmost note, so a longer keyboard extends to the right.
	 */
	public void setNumberOfKey(int numberOfKey) {
		updateNotes(getLeftmostNote(), numberOfKey);
	}
}
