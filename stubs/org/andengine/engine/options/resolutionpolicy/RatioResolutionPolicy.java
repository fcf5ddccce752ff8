/* Stand-in for AndEngine GLES2's RatioResolutionPolicy: takes the ratio; the view is not letterboxed. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {

	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
