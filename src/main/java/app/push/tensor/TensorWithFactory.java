/*
 * Fixes TensorPaddingOps to deepboof.tensors.OooO0O0_2 and also extends that package's OooOO0O_2.
 */
package app.push.tensor;

import deepboof.tensors.OooO0O0_2;
import deepboof.tensors.OooOO0O_2;

public interface TensorWithFactory extends TensorPaddingOps<OooO0O0_2>, OooOO0O_2 {
}
