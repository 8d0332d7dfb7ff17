package midi;

/**
 * A program number (0 to 127) with its instrument name. Equal when the numbers are equal.
 */
public class ProgramNumber {
	private int m_number;
	private String m_name;

	public ProgramNumber(int number, String name) {
		m_number = number;
		m_name = name;
	}

	public int getNumber() {
		return m_number;
	}

	@Override
	public String toString() {
		return m_number + ": " + m_name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ProgramNumber && ((ProgramNumber) obj).m_number == m_number;
	}

	@Override
	public int hashCode() {
		return m_number;
	}
}
