package ltd.deepblue.eip.utils.arouter;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * The route table: each path the screens navigate to, and the class that answers it. ARouter
 * normally finds generated tables in the APK's dex files; this app hands its table over at start.
 */
public class RouteTable implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/service/json", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/service/json", "service", null, -1, Integer.MIN_VALUE));
    }

    public static void register() {
        ARouter.getInstance().addRouteGroup(new RouteTable());
    }
}
