/*
 * Sets Glide's in-memory bitmap cache to an LRU capped at a fixed share of the app heap, and
 * switches off manifest-declared module scanning.
 */
package ltd.deepblue.eip.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import androidx.annotation.Keep;

@Keep
public class CustomAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cast applies to maxMemory() before the division, giving one eighth of the maximum
        // heap in bytes, e.g. a 256 MB heap allows a 32 MB cache.
        final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(cacheSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
