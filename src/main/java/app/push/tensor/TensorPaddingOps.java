/*
 * Adds applyCrop by radius and applyPadding by width and height to PaddingOps, without extending
 * OooO0O0_2.
 */
package app.push.tensor;

import deepboof.OooOO0O_2;

import tensorbase.PaddingOps;

public interface TensorPaddingOps<T extends OooOO0O_2<T>>
		extends PaddingOps<T> {

	void applyCrop( T input, int radius, T output );

	void applyPadding( T input, int width, int height, T padded );
}
