/*
 * Redeclares the inherited OooO00o and OooO0O0, naming OooO00o's arguments input and output.
 */
package app.push.tensor;

import deepboof.OooOO0O_2;

import java.util.List;

public interface BatchTensorOps<T extends OooOO0O_2<T>>
		extends TensorArithmeticOps<T> {

	@Override
	void OooO00o( T input , T output );


	@Override
	void OooO0O0( List<T> input );
}
