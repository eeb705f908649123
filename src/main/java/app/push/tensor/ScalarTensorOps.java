/*
 * Adds getScalar, which returns a double, to OooO0O0_2 for the type T.
 */
package app.push.tensor;

import deepboof.OooO0O0_2;
import deepboof.OooOO0O_2;

public interface ScalarTensorOps<T extends OooOO0O_2<T>>
		extends OooO0O0_2<T> {

	double getScalar();
}
