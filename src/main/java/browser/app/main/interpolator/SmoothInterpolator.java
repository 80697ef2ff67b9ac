package browser.app.main.interpolator;

import android.view.animation.Interpolator;

/**
 * Starts and ends slowly: a half cosine wave from 0 to 1.
 */
public class SmoothInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (float) (1 - Math.cos(input * Math.PI)) / 2f;
	}
}
