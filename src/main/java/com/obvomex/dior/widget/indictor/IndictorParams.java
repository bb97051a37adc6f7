/*
 * Holds the inputs for building a MagicIndicator tab bar over a ViewPager: context, title strings,
 * pager, indicator view, adjust mode, divider flag and an optional adapter factory. Instances come
 * from the nested Builder, whose values are copied field by field, and newBulder copies them back
 * so a variant can be derived. config() hands the params to IndictorHelper.executed, which asks
 * adapterFactory() for an adapter and does the wiring. The static config method does similar
 * wiring inline with fixed styling and no params object.
 */
package com.obvomex.dior.widget.indictor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obvomex.dior.R;
import com.obvomex.dior.widget.indictor.factory.IndictorAdapterFactory;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @see IndictorHelper
 *  simple use
 *
 *  IndictorParams.config(context, strings, vp, indicator);
 *
 *  or
 *
 *  IndictorParams params = new IndictorParams.Builder()
 *                 .context(this)
 *                 .stringS(strings)
 *                 .viewpager(vp)
 *                 .magicIndictor(binding.indictor1)
 *                 .adjustMode(true)
 *                 .build();
 *
 *  params.config();
 *
 */
public class IndictorParams {

    private Context mContext;
    private String[] mStrings;
    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    /**
     * When true the navigator spreads the titles across its width instead of laying them out to
     * scroll; the Builder defaults it to true.
     */
    private boolean adjustMode;
    private boolean needMiddleDivider;
    /**
     * May be null, in which case adapterFactory() supplies the default factory.
     */
    private IndictorAdapterFactory mIndictorFactory;

    /**
     * Takes the Builder defaults: adjust mode on, no divider, and null for every object field,
     * which this class offers no setters to change.
     */
    public IndictorParams() {
        this(new Builder());
    }

    /**
     * The strings array is stored by reference, so these params and any adapter built from them
     * share one array.
     */
    public IndictorParams(Builder builder) {
        this.mContext = builder.mContext;
        this.mStrings = builder.mStrings;
        this.mViewPager = builder.mViewPager;
        this.mMagicIndicator = builder.mMagicIndictor;
        this.adjustMode = builder.adjustMode;
        this.needMiddleDivider = builder.needMiddleDivider;
        this.mIndictorFactory = builder.mIndictorFactory;
    }

    public Context context() {
        return mContext;
    }

    public String[] strings() {
        return mStrings;
    }

    public ViewPager viewPager() {
        return mViewPager;
    }

    public MagicIndicator magicIndictor() {
        return mMagicIndicator;
    }

    public boolean adjustMode() {
        return adjustMode;
    }

    public boolean needMiddleDivider() {
        return needMiddleDivider;
    }

    public IndictorAdapterFactory adapterFactory() {
        // A null factory yields a new SimpleIndictorFactor on each call, and that factory produces
        // a DefaultIndictorAdapter.
        return mIndictorFactory == null ? new SimpleIndictorFactor() : mIndictorFactory;
    }


    /**
     * Returns the helper so the caller can reach the CommonNavigator that was created.
     */
    public IndictorHelper config() {
        IndictorHelper config = IndictorHelper.executed(this);
        return config;
    }

    /**
     * Starts a Builder preloaded with these values, so one setting can be changed and a new params
     * built without touching this one.
     */
    public Builder newBulder() {
        return new Builder(this);
    }


    public static class Builder {
        private Context mContext;
        private String[] mStrings;
        private ViewPager mViewPager;
        private MagicIndicator mMagicIndictor;
        /**
         * Defaults: titles fill the width, and no divider is drawn unless needMiddlerDivider(true)
         * is called.
         */
        private boolean adjustMode = true;
        private boolean needMiddleDivider = false;
        private IndictorAdapterFactory mIndictorFactory;

        public Builder() {

        }

        public Builder(IndictorParams configUtils) {
            this.mContext = configUtils.mContext;
            this.mStrings = configUtils.mStrings;
            this.mViewPager = configUtils.mViewPager;
            this.mMagicIndictor = configUtils.mMagicIndicator;
            this.adjustMode = configUtils.adjustMode;
            this.needMiddleDivider = configUtils.needMiddleDivider;
            this.mIndictorFactory = configUtils.mIndictorFactory;
        }

        public Builder context(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder stringS(String[] mStrings) {
            this.mStrings = mStrings;
            return this;
        }

        public Builder viewpager(ViewPager mViewPager) {
            this.mViewPager = mViewPager;
            return this;
        }

        public Builder magicIndictor(MagicIndicator mMagicIndictor) {
            this.mMagicIndictor = mMagicIndictor;
            return this;
        }

        public Builder adjustMode(boolean adjustMode) {
            this.adjustMode = adjustMode;
            return this;
        }

        public Builder needMiddlerDivider(boolean need) {
            this.needMiddleDivider = need;
            return this;
        }

        public Builder indictorFactory(IndictorAdapterFactory indictorFactory) {
            this.mIndictorFactory = indictorFactory;
            return this;
        }

        public IndictorParams build() {
            return new IndictorParams(this);
        }

    }


    /**
     * Builds a bar like executed does, but with fixed choices: adjust mode always on, middle
     * dividers always shown, a wrap-content underline, and an inline adapter instead of one from a
     * factory.
     */
    public static void config(Context context, String[] strings, ViewPager viewPager, MagicIndicator indicator) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null array gives zero titles, so no title view is requested.
                return strings == null ? 0 : strings.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Colour transition blends the normal and selected colours as the pager scrolls
                // between pages.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(strings[index]);
                titleView.setNormalColor(context.getResources().getColor(R.color.bwg_666666));
                titleView.setSelectedColor(context.getResources().getColor(R.color.bwg_ff333333));
                // Each listener captures its own index, so tapping the title at index 2 selects
                // page 2.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline matches the width of each title's text rather than a fixed length.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(context.getResources().getColor(R.color.tab_line_ff_D12920));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // Dividers appear only between titles, so three titles get two dividers.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(context, 15));
        // The overridden intrinsic width sets a 15 dp gap; dip2px scales by density, so at density
        // 2 it gives 30 px.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 15);
            }
        });

        // Forwards the pager's scroll and selection events to the indicator, so swipes move the
        // highlight while title taps move the pager.
        ViewPagerHelper.bind(indicator, viewPager);
    }

}
