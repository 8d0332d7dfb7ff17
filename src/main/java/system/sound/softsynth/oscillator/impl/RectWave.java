package system.sound.softsynth.oscillator.impl;

import system.sound.softsynth.oscillator.Oscillator;

/**
 * 矩形波: 1 in the first half period, -1 in the second.
 */
public class RectWave implements Oscillator {
	public double getValue(double phase) {
		return phase < 0.5 ? 1 : -1;
	}
}
