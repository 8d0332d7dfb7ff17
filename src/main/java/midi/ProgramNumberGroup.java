/*
 * Builds the General MIDI instrument table once, as a static array of groups whose constructor
 * turns a first number and a list of names into numbered ProgramNumber objects. The constructor is
 * private, so the groups in that array are the only ones; callers read each group's name and its
 * program array.
 */
package midi;

/**
 * An instrument family of consecutive program numbers.
 */
public class ProgramNumberGroup {
	/**
	 * The 16 General MIDI families of 8 programs each, numbers 0 to 127.
	 */
	public static final ProgramNumberGroup[] GMProgramNumberGroups = {
		new ProgramNumberGroup("Piano", 0, new String[] {"Acoustic Grand Piano", "Bright Acoustic Piano",
			"Electric Grand Piano", "Honky-tonk Piano", "Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavi"}),
		new ProgramNumberGroup("Chromatic Percussion", 8, new String[] {"Celesta", "Glockenspiel", "Music Box",
			"Vibraphone", "Marimba", "Xylophone", "Tubular Bells", "Dulcimer"}),
		new ProgramNumberGroup("Organ", 16, new String[] {"Drawbar Organ", "Percussive Organ", "Rock Organ",
			"Church Organ", "Reed Organ", "Accordion", "Harmonica", "Tango Accordion"}),
		new ProgramNumberGroup("Guitar", 24, new String[] {"Acoustic Guitar (nylon)", "Acoustic Guitar (steel)",
			"Electric Guitar (jazz)", "Electric Guitar (clean)", "Electric Guitar (muted)", "Overdriven Guitar",
			"Distortion Guitar", "Guitar harmonics"}),
		new ProgramNumberGroup("Bass", 32, new String[] {"Acoustic Bass", "Electric Bass (finger)",
			"Electric Bass (pick)", "Fretless Bass", "Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2"}),
		new ProgramNumberGroup("Strings", 40, new String[] {"Violin", "Viola", "Cello", "Contrabass",
			"Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani"}),
		new ProgramNumberGroup("Ensemble", 48, new String[] {"String Ensemble 1", "String Ensemble 2",
			"SynthStrings 1", "SynthStrings 2", "Choir Aahs", "Voice Oohs", "Synth Voice", "Orchestra Hit"}),
		new ProgramNumberGroup("Brass", 56, new String[] {"Trumpet", "Trombone", "Tuba", "Muted Trumpet",
			"French Horn", "Brass Section", "SynthBrass 1", "SynthBrass 2"}),
		new ProgramNumberGroup("Reed", 64, new String[] {"Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax",
			"Oboe", "English Horn", "Bassoon", "Clarinet"}),
		new ProgramNumberGroup("Pipe", 72, new String[] {"Piccolo", "Flute", "Recorder", "Pan Flute",
			"Blown Bottle", "Shakuhachi", "Whistle", "Ocarina"}),
		new ProgramNumberGroup("Synth Lead", 80, new String[] {"Lead 1 (square)", "Lead 2 (sawtooth)",
			"Lead 3 (calliope)", "Lead 4 (chiff)", "Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)",
			"Lead 8 (bass + lead)"}),
		new ProgramNumberGroup("Synth Pad", 88, new String[] {"Pad 1 (new age)", "Pad 2 (warm)",
			"Pad 3 (polysynth)", "Pad 4 (choir)", "Pad 5 (bowed)", "Pad 6 (metallic)", "Pad 7 (halo)",
			"Pad 8 (sweep)"}),
		new ProgramNumberGroup("Synth Effects", 96, new String[] {"FX 1 (rain)", "FX 2 (soundtrack)",
			"FX 3 (crystal)", "FX 4 (atmosphere)", "FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)",
			"FX 8 (sci-fi)"}),
		new ProgramNumberGroup("Ethnic", 104, new String[] {"Sitar", "Banjo", "Shamisen", "Koto", "Kalimba",
			"Bag pipe", "Fiddle", "Shanai"}),
		new ProgramNumberGroup("Percussive", 112, new String[] {"Tinkle Bell", "Agogo", "Steel Drums",
			"Woodblock", "Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal"}),
		new ProgramNumberGroup("Sound Effects", 120, new String[] {"Guitar Fret Noise", "Breath Noise",
			"Seashore", "Bird Tweet", "Telephone Ring", "Helicopter", "Applause", "Gunshot"}),
	};

	/**
	 * The family name shown for the whole group, such as Piano.
	 */
	private String m_name;
	/**
	 * Ordered by number, from firstNumber upwards with no gaps.
	 */
	private ProgramNumber[] m_programNumbers;

	/**
	 * names[i] is the name of program firstNumber + i.
	 */
	private ProgramNumberGroup(String name, int firstNumber, String[] names) {
		m_name = name;
		// Sized by names, so a group holds as many programs as it is given names, not a fixed
		// eight.
		m_programNumbers = new ProgramNumber[names.length];
		for (int i = 0; i < names.length; i++) {
			// For Guitar, with first number 24, names[5] "Overdriven Guitar" becomes program 29;
			// the sixteen groups of eight thus cover 0 to 127.
			m_programNumbers[i] = new ProgramNumber(firstNumber + i, names[i]);
		}
	}

	/**
	 * Used as the group's label; the programs inside carry their own number-and-name strings from
	 * ProgramNumber.toString.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the stored array rather than a copy, so writing into it changes the shared static
	 * table for every caller.
	 */
	public ProgramNumber[] getProgramNumbers() {
		return m_programNumbers;
	}
}
