/* Stand-in for AndEngine GLES2's FillResolutionPolicy. */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
