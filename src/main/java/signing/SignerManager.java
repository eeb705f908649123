/*
 * Lazily builds one shared instance holding a KeyStoreSigner, created from the application context
 * after OooO0OO_2.OooO0OO processes it, plus a DefaultSignerBase.
 */
package signing;

import android.content.Context;

import com.vivo.push.util.OooO0OO_2;

public class SignerManager
{
    private SignerBase keyProvider;
    private Signer signer;
    private Context appContext;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SignerManager instance;

    private SignerManager(Context context)
    {
        if (signer == null)
        {
            appContext = OooO0OO_2.OooO0OO(context.getApplicationContext());
            signer  = new KeyStoreSigner(appContext);
        }
        if (keyProvider == null)
            keyProvider = new DefaultSignerBase();
    }

    public static SignerManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (SignerManager.class)
            {
                if (instance == null)
                {
                    // A null context leaves instance unset, so this call returns null, but a later
                    // call with a context can still create it.
                    if (context != null)
                        instance = new SignerManager(context);
                }
            }
        }
        return instance;
    }

    public final Signer getSigner()
    {
        return signer;
    }
}
