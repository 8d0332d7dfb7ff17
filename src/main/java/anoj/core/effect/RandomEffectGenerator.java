/*
 * Picks one of four shape effects uniformly at random for each request; Negi and NegiRotation are
 * not among them. Nothing carries over between calls, so reset is empty.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Random;

public class RandomEffectGenerator implements EffectGenerator {
	private Effect[] m_effects;
	private Random m_random = new Random();
	
	public RandomEffectGenerator() {
		m_effects = new Effect[] {
				Effect.Circle,
				Effect.Line,
				Effect.Triangle,
				Effect.Rectangle
		};
	}
	
	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		int i = m_random.nextInt(m_effects.length);
		
		return m_effects[i].generate(p, pageSize);
	}
	
	@Override
	public void reset() {
		
	}
	
	@Override
	public String getName() {
		return "クリック毎に変わる(ランダム)";
	}
}
