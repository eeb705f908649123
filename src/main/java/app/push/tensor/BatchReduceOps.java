/*
 * Redeclares OooO00o(T, T) and OooO0O0(List<T>), which @Override requires a supertype to declare,
 * and adds no methods.
 */
package app.push.tensor;

import deepboof.OooOO0O_2;

import java.util.List;

public interface BatchReduceOps<T extends OooOO0O_2<T>>
		extends TensorArithmeticOps<T> {

	@Override
	void OooO00o( T arg1 , T arg2 );


	@Override
	void OooO0O0( List<T> input );
}
