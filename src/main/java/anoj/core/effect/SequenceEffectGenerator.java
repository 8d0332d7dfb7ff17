/*
 * Cycles through a fixed array of effects, one per request, wrapping back to the start; reset
 * returns to the first effect.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class SequenceEffectGenerator implements EffectGenerator {
	private Effect[] m_effects;
	private int m_index = 0;

	public SequenceEffectGenerator(Effect[] effects) {
		m_effects = effects;
	}

	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		// With three effects, successive calls use indices 0, 1, 2, 0; an empty array fails here
		// with an index error.
		EffectAnimation ea= m_effects[m_index].generate(p, pageSize);
		m_index++;
		if (m_index >= m_effects.length) {
			m_index = 0;
		}
		return ea;
	}

	@Override
	public void reset() {
		m_index = 0;
	}

	@Override
	public String getName() {
		return "クリック毎に変わる(順番)";
	}

}
