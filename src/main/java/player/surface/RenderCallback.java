/*
 * Callback reporting an OooO00o_2 instance together with a url, a texture id and a GL-surface
 * flag.
 */
package player.surface;

import com.shuyu.gsyvideoplayer.render.glrender.OooO00o_2;

public interface RenderCallback {
    void onRenderChanged(OooO00o_2 render, String url, int textureId, boolean isNeedGlSurfaceView);
}
