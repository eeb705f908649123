/*
 * Combines OooO0O0_2 and ExtendedOps for the self-bounded type T and adds no methods.
 */
package app.push.tensor;

import deepboof.OooO0O0_2;
import deepboof.OooOO0O_2;

import tensorbase.ExtendedOps;

public interface ExtendedTensorOps<T extends OooOO0O_2<T>>
		extends OooO0O0_2<T>, ExtendedOps<T> {
}
