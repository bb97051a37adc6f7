/*
 * Supplies a CommonNavigator with titles from IndictorParams, each wrapped in a
 * BadgePagerTitleView so a badge can be attached later, plus a fixed-width rounded underline. The
 * context, strings and params are captured at construction. A tap on a title reads the ViewPager
 * from the params at click time and selects that page.
 */
package com.obvomex.dior.widget.indictor.adapter;

import android.content.Context;
import android.view.View;

import com.obvomex.dior.R;
import com.obvomex.dior.widget.indictor.IndictorParams;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class BadgeIndictorAdapter extends CommonNavigatorAdapter {

    /**
     * Resources for the title and line colours come from this params context, not from the context
     * passed to getTitleView.
     */
    private Context mContext;
    private String[] mStrings;
    private IndictorParams mParamsManager;

    public BadgeIndictorAdapter(final IndictorParams manager) {
        this.mContext = manager.context();
        this.mStrings = manager.strings();
        this.mParamsManager = manager;
    }

    @Override
    public int getCount() {
        // A null strings array gives zero tabs.
        return mStrings == null ? 0 : mStrings.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);

        // Each title gets 18 dp of padding on both sides, and its text size of 16 is in sp.
        titleView.setPadding(DensityUtil.dp2px(18f), 0, DensityUtil.dp2px(18f), 0);
        titleView.setText(mStrings[index]);
        titleView.setTextSize(16f);
        titleView.setNormalColor(mContext.getResources().getColor(R.color.bwg_666666));
        titleView.setSelectedColor(mContext.getResources().getColor(R.color.bwg_ff333333));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParamsManager.viewPager().setCurrentItem(index);
            }
        });
        // The navigator places the wrapper, not the inner title, while the inner title still
        // handles clicks and colour changes.
        badgePagerTitleView.setInnerPagerTitleView(titleView);
        return badgePagerTitleView;
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Exact mode draws a 24 dp line whatever the title width, and the 1.5 dp radius rounds its
        // ends.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(DensityUtil.dp2px(1.5f));
        indicator.setLineWidth(DensityUtil.dp2px(24f));
        indicator.setColors(mContext.getResources().getColor(R.color.bwg_f19722));
        return indicator;
    }

}
