/*
 * Registers one fragment route for the module_flavor group: loadInto adds WtHomeFragment to the
 * caller's route map, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.king.WtHomeFragment;

import java.util.Map;

public class ARouter$$Group$$module_flavor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path passed to build, so looking up that path finds this entry.
    atlas.put("/module_flavor/home", RouteMeta.build(RouteType.FRAGMENT, WtHomeFragment.class, "/module_flavor/home", "module_flavor", null, -1, Integer.MIN_VALUE));
  }
}
