package system.sound.softsynth.oscillator;

/**
 * One period of a wave shape.
 */
public interface Oscillator {
	/**
	 * @param phase 0 (inclusive) to 1 (exclusive) within one period
	 * @return the wave's value, -1 to 1
	 */
	public double getValue(double phase);
}
