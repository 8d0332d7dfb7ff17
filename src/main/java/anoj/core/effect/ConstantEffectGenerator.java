/*
 * Always produces the one Effect given at construction and reports that effect's name; with
 * nothing to advance, reset is empty.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class ConstantEffectGenerator implements EffectGenerator {

	private Effect m_effect;
	
	public ConstantEffectGenerator(Effect effect) {
		m_effect = effect;
	}
	
	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		return m_effect.generate(p, pageSize);
	}

	@Override
	public void reset() {
		
	}

	@Override
	public String getName() {
		return m_effect.getName();
	}

}
