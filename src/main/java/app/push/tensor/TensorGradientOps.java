/*
 * Extends no other interface, so an implementer supplies just setRegularizer, scale by alpha, and
 * the five-argument computeGradients.
 */
package app.push.tensor;

import deepboof.OooO0o_2;
import deepboof.OooOO0O_2;

import java.util.List;

public interface TensorGradientOps<T extends OooOO0O_2<T>> {

	void setRegularizer(OooO0o_2<T> regularizer);

	void scale(double alpha);

	void computeGradients( T outputDerivative , List<T> bias,
						   T inputDerivative ,
						   T weightDerivative , List<T> derivativesB);

}
