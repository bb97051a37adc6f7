/*
 * Adapter for a CommonNavigator that builds colour-transition titles from the IndictorParams
 * strings. Each title has 18 dp of side padding and a tap handler that moves the params' ViewPager
 * to that title's page. No indicator object is supplied, so selection shows only through the title
 * colours.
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * titles only, without an indicator line
 */
public class NoTabIndictorAdapter extends CommonNavigatorAdapter {

    /**
     * The context from the params is used for colour resources instead of the context the
     * navigator passes in.
     */
    private Context mContext;
    private String[] mStrings;
    private IndictorParams mParamsManager;

    public NoTabIndictorAdapter(IndictorParams manager) {
        this.mContext = manager.context();
        this.mStrings = manager.strings();
        this.mParamsManager = manager;
    }

    @Override
    public int getCount() {
        // Zero when the strings array is null.
        return mStrings == null ? 0 : mStrings.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);

        titleView.setPadding(DensityUtil.dp2px(18f), 0, DensityUtil.dp2px(18f), 0);
        titleView.setText(mStrings[index]);
        titleView.setNormalColor(mContext.getResources().getColor(R.color.bwg_666666));
        titleView.setSelectedColor(mContext.getResources().getColor(R.color.bwg_ff333333));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ViewPager is fetched from the params on each tap, so a tap on title 0
                // selects page 0.
                mParamsManager.viewPager().setCurrentItem(index);
            }
        });
        return titleView;
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null gives the navigator no indicator to draw.
        return null;
    }

}
