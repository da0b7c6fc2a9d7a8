/*
 * Registers one ARouter route, /module_hw/mine, as a fragment route to HwMyFragment in group
 * module_hw; MainActivity's mine tab gets its fragment through it. ARouter fills its route table
 * through loadInto after MyApplication adds this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.king.HwMyFragment;

import java.util.Map;

public class ARouter$$Group$$module_hw implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name matches the path's first segment, which is how ARouter groups routes.
    atlas.put("/module_hw/mine", RouteMeta.build(RouteType.FRAGMENT, HwMyFragment.class, "/module_hw/mine", "module_hw", null, -1, Integer.MIN_VALUE));
  }
}
