/* Stand-in for AndEngine GLES2's EaseElasticIn: swings back past the start, then leaves for the target (Penner's elastic-in). */
package org.andengine.util.modifier.ease;

public class EaseElasticIn implements IEaseFunction {

	private static final EaseElasticIn INSTANCE = new EaseElasticIn();

	private EaseElasticIn() {
	}

	public static EaseElasticIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		if (t <= 0 || t >= 1) {
			return t <= 0 ? 0 : 1;
		}
		final double period = 0.3;
		return (float) (-Math.pow(2, 10 * (t - 1)) * Math.sin((t - 1 - period / 4) * 2 * Math.PI / period));
	}
}
