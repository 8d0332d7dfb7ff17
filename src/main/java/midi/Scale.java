package midi;

/**
 * The seven natural notes with their semitone within the octave.
 */
public enum Scale {
	C(0), D(2), E(4), F(5), G(7), A(9), B(11);

	private int m_noteNumber;

	private Scale(int noteNumber) {
		m_noteNumber = noteNumber;
	}

	public int getNoteNumber() {
		return m_noteNumber;
	}

	/**
	 * The natural note of noteNumber % 12; a sharp gives the natural below it.
	 */
	public static Scale toScale(int noteNumber) {
		Scale scale = C;
		for (Scale s : values()) {
			if (s.m_noteNumber <= noteNumber % 12) scale = s;
		}
		return scale;
	}

	/**
	 * The next natural note up; B wraps to C.
	 */
	public Scale next() {
		return values()[(ordinal() + 1) % values().length];
	}
}
