/*
 * Default CommonNavigator adapter, built by SimpleIndictorFactor when IndictorParams has no
 * factory. It makes one colour-transition title per string and a fixed 24 dp underline. It keeps
 * the params so that each title tap reads the ViewPager at click time and selects that page.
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

public class DefaultIndictorAdapter extends CommonNavigatorAdapter {

    private Context mContext;
    private String[] mStrings;
    private IndictorParams mParamsManager;

    public DefaultIndictorAdapter(final IndictorParams manager) {
        this.mContext = manager.context();
        this.mStrings = manager.strings();
        this.mParamsManager = manager;
    }

    @Override
    public int getCount() {
        // A null strings array gives zero tabs, so getTitleView is not asked for any index.
        return mStrings == null ? 0 : mStrings.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Unlike the badge and no-tab adapters, no padding or text size is set here, so the view's
        // defaults apply.
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);

        titleView.setText(mStrings[index]);
        titleView.setNormalColor(mContext.getResources().getColor(R.color.bwg_666666));
        titleView.setSelectedColor(mContext.getResources().getColor(R.color.bwg_ff333333));
        // The index is final and captured, so the title at position 1 selects page 1.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParamsManager.viewPager().setCurrentItem(index);
            }
        });
        return titleView;
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Exact mode fixes the line at 24 dp regardless of title width, and the 1.5 dp radius
        // rounds its ends.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtil.dp2px(24f));
        indicator.setRoundRadius(DensityUtil.dp2px(1.5f));
        indicator.setColors(mParamsManager.context().getResources().getColor(R.color.bwg_f19722));
        return indicator;
    }

}
