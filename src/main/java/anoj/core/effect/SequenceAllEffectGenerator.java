package anoj.core.effect;

public class SequenceAllEffectGenerator extends SequenceEffectGenerator {
	/**
	 * Each shape appears twice in a row, so the cycle repeats every eight calls.
	 */
	public SequenceAllEffectGenerator(int dupulicate) {
		super(createAllEffects(dupulicate));
	}

	private static Effect[] createAllEffects(int duplicate) {
		return new Effect[] { Effect.Circle, Effect.Circle, Effect.Line,
				Effect.Line, Effect.Triangle, Effect.Triangle,
				Effect.Rectangle, Effect.Rectangle,
				};
	}
}
