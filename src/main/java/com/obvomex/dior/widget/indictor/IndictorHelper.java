/*
 * Creates and wires a CommonNavigator from an IndictorParams. The params' adapter factory supplies
 * the adapter for the titles and the indicator. The navigator is then attached to the params'
 * MagicIndicator, optional spacing dividers are added, and the indicator is bound to the
 * ViewPager. The returned helper only keeps the navigator for later access.
 */
package com.obvomex.dior.widget.indictor;

import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class IndictorHelper {

    private CommonNavigator navigator;

    public IndictorHelper(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * config process
     */
    public static IndictorHelper executed(IndictorParams params) {
        CommonNavigator commonNavigator = new CommonNavigator(params.context());
        IndictorHelper indictorHelper = new IndictorHelper(commonNavigator);
        // Adjust mode and the adapter are set before setNavigator, because that call attaches the
        // navigator and lays out its titles.
        commonNavigator.setAdjustMode(params.adjustMode());
        commonNavigator.setAdapter(params.adapterFactory().create(params));
        params.magicIndictor().setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();

        if (params.needMiddleDivider()) {
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerPadding(UIUtil.dip2px(params.context(), 15));
            // The drawable has no size of its own, so this override gives it a 15 dp width, which
            // becomes the gap between titles.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(params.context(), 15);
                }
            });
        }

        ViewPagerHelper.bind(params.magicIndictor(), params.viewPager());
        return indictorHelper;
    }

    public CommonNavigator getCommonNavigator() {
        return navigator;
    }

}
