package com.quanevan.tyty.inst.ui.opw.ui;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import java.util.Map;

/**
 * The route table of the "course" group, which callers open by path. ARouter.init finds route
 * tables only by scanning the app's dex files, so register() adds this group, and ARouter's own
 * group (its interceptor service, looked up during init), itself. Call it before ARouter.init.
 */
public class CourseRoutes implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/course/series", RouteMeta.build(RouteType.ACTIVITY, CourseSeriesActivity.class, "/course/series", "course", null, -1, Integer.MIN_VALUE));
        atlas.put("/course/outline", RouteMeta.build(RouteType.ACTIVITY, CourseOutlineActivity.class, "/course/outline", "course", null, -1, Integer.MIN_VALUE));
        atlas.put("/course/teachflow", RouteMeta.build(RouteType.ACTIVITY, TeachFlowActivity.class, "/course/teachflow", "course", null, -1, Integer.MIN_VALUE));
    }

    public static void register() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("course", new CourseRoutes());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
