package anoj.core.effect;

public class SequenceAllEffectGenerator extends SequenceEffectGenerator {
	/**
	 * Each shape appears duplicate times in a row; with 2 the cycle repeats every eight calls.
	 */
	public SequenceAllEffectGenerator(int duplicate) {
		super(createAllEffects(duplicate));
	}

	private static Effect[] createAllEffects(int duplicate) {
		Effect[] shapes = new Effect[] { Effect.Circle, Effect.Line, Effect.Triangle, Effect.Rectangle };
		Effect[] effects = new Effect[shapes.length * duplicate];
		for (int i = 0; i < effects.length; i++) {
			effects[i] = shapes[i / duplicate];
		}
		return effects;
	}
}
