/*
 * Adds add and subtract, each taking and returning a T, to ArithmeticOps and OooO0O0_2.
 */
package app.push.tensor;

import deepboof.OooO0O0_2;
import deepboof.OooOO0O_2;

import tensorbase.ArithmeticOps;

public interface TensorArithmeticOps<T extends OooOO0O_2<T>>
		extends ArithmeticOps, OooO0O0_2<T> {

	T add( T addend);

	T subtract( T addend);
}
