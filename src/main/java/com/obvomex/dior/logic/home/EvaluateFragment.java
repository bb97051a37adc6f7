/*
 * Tabbed list screen in two modes, picked by a boolean argument. In evaluate mode it shows two
 * pages, for the VALUATING and VALUATED stages; otherwise it shows seven pages, for COMING through
 * REFUNDING. initView builds the tab indicator from a string array, and initData creates one
 * EvaluatePendingFragment per stage and registers this fragment as its count callback. Each child
 * then reports its count through showCount, which maps the stage code back to a tab and adds the
 * count to that tab's title.
 */
package com.obvomex.dior.logic.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obvomex.dior.R;
import com.obvomex.dior.base.BaseLazyFragment;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.home.adapter.HomePagerAdapter;
import com.obvomex.dior.widget.indictor.IndictorHelper;
import com.obvomex.dior.widget.indictor.IndictorParams;
import com.obvomex.dior.widget.indictor.factory.NoTabIndictorFactory;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class EvaluateFragment extends BaseLazyFragment implements EvaluatePendingFragment.CallBackCountInterface {
    /**
     * Captured in onAttach and passed to the indicator builder in initView.
     */
    private Context mContext;
    @BindView(R.id.magic_indictor_evaluate)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager_evaluate)
    ViewPager mViewPager;
    /**
     * Assigned only in initView; showCount uses it, so a count arriving before initView throws
     * NullPointerException.
     */
    private IndictorHelper mConfigHelper;
    private static final String IS_EVALUATE = "is_evaluate";

    private List<EvaluatePendingFragment> mPendingFragments = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Starts with capacity 4, but initData replaces it with a new list.
     */
    private List<Fragment> mFragments = new ArrayList<>(4);

    /**
     * The fragment must be created here, since initView, initData and showCount all call
     * getArguments() and a fragment without arguments fails there.
     */
    public static EvaluateFragment newInstance(boolean isEvaluate) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EVALUATE, isEvaluate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void initView() {
        boolean isEvaluate = getArguments().getBoolean(IS_EVALUATE, false);
        String[] stringS;
        boolean adjustMode;
        if (isEvaluate) {
            // Evaluate mode has only two tabs, so adjustMode is true and the titles share the bar;
            // the seven recycle tabs keep it false.
            stringS = getResources().getStringArray(R.array.evaluate_tab);
            adjustMode = true;
        } else {
            stringS = getResources().getStringArray(R.array.recycler_tab);
            adjustMode = false;
        }
        IndictorParams params = new IndictorParams.Builder()
            .context(mContext)
            .magicIndictor(mMagicIndicator)
            .needMiddlerDivider(true)
            .adjustMode(adjustMode)
            .indictorFactory(new NoTabIndictorFactory())
            .viewpager(mViewPager)
            .stringS(stringS)
            .build();
        mConfigHelper = params.config();
        // Sets the indicator's scroll pivot to a quarter of its width instead of the centre.
        mConfigHelper.getCommonNavigator().setScrollPivotX(0.25f);
        // The limit equals the tab count, so every page stays in memory and keeps its state when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(stringS.length);

    }

    @Override
    protected void initData() {
        boolean isEvaluate = getArguments().getBoolean(IS_EVALUATE, false);
        // Rebuilt on each call; the order added must match the titles in the string array, because
        // showCount finds a tab by position.
        mFragments = new ArrayList<>();
        if (isEvaluate) {
            EvaluatePendingFragment evaluatePendingFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.VALUATING.value);
            EvaluatePendingFragment evaluateCompleteFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.VALUATED.value);

            mFragments.add(evaluatePendingFragment);
            mFragments.add(evaluateCompleteFragment);
        } else {
            EvaluatePendingFragment pendingFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.COMING.value);
            EvaluatePendingFragment pendingSellFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.QUOTING.value);
            EvaluatePendingFragment pendingbackFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.LEAVING.value);
            EvaluatePendingFragment pendingConfirmFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.WAIT_CONFIRM.value);
            EvaluatePendingFragment recyclerFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.RECYCLED.value);
            EvaluatePendingFragment cancelRecyclerFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.CANCELED.value);
            EvaluatePendingFragment onSellFragment = EvaluatePendingFragment.newInstance(ValuationRecycleOrderStage.REFUNDING.value);
            mFragments.add(pendingFragment);
            mFragments.add(pendingSellFragment);
            mFragments.add(pendingbackFragment);
            mFragments.add(pendingConfirmFragment);
            mFragments.add(recyclerFragment);
            mFragments.add(cancelRecyclerFragment);
            mFragments.add(onSellFragment);
        }
        // Listeners are set before the adapter, so each child already has its callback when the
        // pager creates it.
        setOnFragmentListener(mFragments);
        // Uses the child fragment manager, so the pages are owned by this fragment.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Casts each entry, so the list may hold only EvaluatePendingFragment instances, or a
     * ClassCastException is thrown.
     */
    private void setOnFragmentListener(List<Fragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            EvaluatePendingFragment fragment = (EvaluatePendingFragment) fragments.get(i);
            fragment.setOnCallBackCountListener(this);
        }
    }


    @Override
    public void showCount(int count, int state) {
        // recycle stages start at 3, so shift them down to tab positions
        if (state > 2) {
            state = state - 2;
        }
        // Example: LEAVING reports state 5, which becomes 3 and selects tab index 2, the third
        // title; VALUATED reports 2, which is left as is and selects tab index 1.
        SimplePagerTitleView commonPagerTitleView = (SimplePagerTitleView) mConfigHelper.getCommonNavigator().getPagerTitleView(state - 1);
        String[] stringS;
        // Titles are re-read from the string array on each call, so the new count replaces the old
        // suffix instead of adding to it.
        boolean isEvaluate = getArguments().getBoolean(IS_EVALUATE, false);
        if (isEvaluate) {
            stringS = getResources().getStringArray(R.array.evaluate_tab);
        } else {
            stringS = getResources().getStringArray(R.array.recycler_tab);
        }
        String text = "";
        // A count of 0 shows the bare title; a count of 4 turns the title into title + "(4)".
        if (count != 0) {
            text = "(" + count + ")";
        }
        commonPagerTitleView.setText(stringS[state - 1] + text);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Fragment> getFragments() {
        return mFragments;
    }

    /**
     * tabIndex is 1-based: tabIndex 1 shows the first page; the switch is instant, with no scroll
     * animation.
     */
    public void showViewPager(int tabIndex) {
        mViewPager.setCurrentItem(tabIndex - 1, false);
    }

}
