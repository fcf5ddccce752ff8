/* Stand-in for AndEngine GLES2's IResolutionPolicy: the view takes the size its layout gives it. */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
