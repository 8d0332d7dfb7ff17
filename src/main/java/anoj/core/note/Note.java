/*
 * Models a chord or a single pitch as an array of MIDI note numbers, plus a velocity and a flag
 * saying a space follows. transpose works on a deep copy made through the copy constructor, so the
 * receiver's array stays unchanged. toString gives pitch names without octave, and brackets chords
 * with no separator, e.g. {60, 64} becomes "[ce]".
 */
package anoj.core.note;

public class Note{

    private static String[] NOTES = {"c", "c#", "d", "d#", "e", "f", "f#", "g", "g#", "a", "a#", "b"};

    private int []m_notes;
    private int m_velocity;
    private boolean m_spaceFollows = false;

    public Note(int[] notes, int velocity){
        m_notes = notes;
        m_velocity = velocity;
    }

    public Note(int note, int velocity){
        this(new int[]{note}, velocity);
    }
    
    public Note(Note n){
    	this(copy(n.getNotes()), n.getVelocity());
    }
    
    private static int[] copy(int[] n){
    	int[] ret = new int[n.length];
    	for(int i = 0; i < n.length; i++ ){
    		ret[i] = n[i];
    	}
    	return ret;
    }

    public int[] getNotes(){
        return m_notes;
    }
    
    public void setNotes(int[] notes){
    	m_notes = notes;
    }

    /**
     * Shifts every pitch by n semitones in a new Note, e.g. {60, 64} transposed by 2 gives {62,
     * 66}; the space-follows flag is not carried over and starts false.
     */
    public Note transpose(int n){
    	final Note note = new Note(this);
    	for(int i = 0; i < note.getNotes().length; i++){
    		note.getNotes()[i] += n;
    	}
    	return note;
    }
    
    public String toString(){
    	if(m_notes.length == 0) return "";
    	if(m_notes.length == 1) return noteToString(m_notes[0]);
    	
    	final StringBuilder sb = new StringBuilder("[");
    	for(int n: m_notes){
    		sb.append(noteToString(n));
    	}
    	sb.append("]");
    	return sb.toString();
    }
    
    private static String noteToString(int note){
    	// floorMod keeps negative numbers within 0..11, so -1 maps to "b" and 13 to "c#".
    	return NOTES[Math.floorMod(note, 12)];
    }

    public boolean isSpaceFollows() {
        return m_spaceFollows;
    }
    
    public void setSpaceFollows(boolean spaceFollows) {
        this.m_spaceFollows = spaceFollows;
    }

    public int getVelocity() {
        return m_velocity;
    }

    public void setVelocity(int velocity) {
        this.m_velocity = velocity;
    }
}
