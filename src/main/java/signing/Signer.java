/*
 * Declares message signing, signature verification and public-key access on top of SignerBase.
 */
package signing;

import java.security.PublicKey;

public interface Signer extends SignerBase
{
    boolean verify(byte[] signature, PublicKey publicKey, byte[] message);
    String sign(String message);
    PublicKey getPublicKey();
}
