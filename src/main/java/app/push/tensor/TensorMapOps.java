/*
 * Joins MapOps and OooO0O0_2 for the type T and adds no methods.
 */
package app.push.tensor;

import deepboof.OooO0O0_2;
import deepboof.OooOO0O_2;

import tensorbase.MapOps;

public interface TensorMapOps<T extends OooOO0O_2<T>>
	extends MapOps<T>, OooO0O0_2<T> {
}
