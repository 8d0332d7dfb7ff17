package system.sound.softsynth.oscillator.impl;

import system.sound.softsynth.oscillator.Oscillator;

/**
 * 三角波: rises from -1 to 1 in the first half period and falls back in the second.
 */
public class TryWave implements Oscillator {
	public double getValue(double phase) {
		return phase < 0.5 ? 4 * phase - 1 : 3 - 4 * phase;
	}
}
