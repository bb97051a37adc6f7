/*
 * Full-screen pager over the item photos passed in through start(). onCreate lays the window out
 * under the status bar, binds the views, then runs initView before initData. initView builds the
 * adapter over mImageUrl and installs a page listener. initData refills that same list from the
 * intent extras and calls showData, which notifies the adapter and jumps to the requested page.
 * The page listener and showData keep the caption and the "current/total" counter in step with the
 * visible page.
 */
package com.obvomex.dior.logic.picturepreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.briletia.common.util.DisplayUtils;

import com.obvomex.dior.R;
import com.obvomex.dior.logic.ValuationSaleImage;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 物品图片预览
 *
 */

public class PicturePreviewActivity extends SwipeBackActivity {

    @BindView(R.id.rl_titlebar_bg)
    View mTitleBar;
    @BindView(R.id.tv_titlebar_title)
    TextView mTvTitle;


    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_picture_preview_text)
    TextView mTextPicturePreview;

    @BindView(R.id.tv_picture_preview_current_index)
    TextView mTextPicturePreviewCurrent;

    @BindView(R.id.tv_picture_preview_total_number)
    TextView mTextPicturePreviewTotalNumber;

    /**
     * Created in initView and used by showData, so initView must run before initData.
     */
    private PicturePreviewAdapter mPicturePreviewAdapter;
    /**
     * Handed to the adapter and filled in place, never reassigned, so the adapter and the page
     * listener read the same list object.
     */
    private ArrayList<ValuationSaleImage> mImageUrl = new ArrayList<>();
    /**
     * Zero-based page index from the intent, shown to the user as one-based.
     */
    private int mCurrentIndex = 0;
    private Unbinder mUnbinder;

    public static final String IMAGE_URL = "image_url";
    public static final String CURRENT_INDEX = "current_index";

    /**
     * Sends the image list as a Serializable extra together with the zero-based page to open
     * first.
     */
    public static void start(Context context, ArrayList<ValuationSaleImage> url, int currentIndex) {
        Intent i = new Intent(context, PicturePreviewActivity.class);
        i.putExtra(IMAGE_URL, url);
        i.putExtra(CURRENT_INDEX, currentIndex);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With FLAG_LAYOUT_NO_LIMITS the content draws beneath the status bar, which is why
        // initView later moves the title bar down.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_picture_preview);
        mUnbinder = ButterKnife.bind(this);
        initView();
        initData();


    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the list empty rather than null.
            ArrayList<ValuationSaleImage> arr = (ArrayList<ValuationSaleImage>) intent.getSerializableExtra(IMAGE_URL);
            if (arr != null) {
                mImageUrl.clear();
                mImageUrl.addAll(arr);
            }
            // Opens the first page when the extra is absent.
            mCurrentIndex = intent.getIntExtra(CURRENT_INDEX, 0);
            // The caption is set only when the index is inside the list; with 3 images, an index
            // of 3 leaves it untouched.
            if (mImageUrl.size() > mCurrentIndex) {
                mTextPicturePreview.setText(mImageUrl.get(mCurrentIndex).getImage_part_name());
            }
        }
        showData();


    }

    private void showData() {
        mPicturePreviewAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentIndex);
        // The integer addition happens before string concatenation, so index 2 shows "3"; with 5
        // images the next line adds "/5", giving "3/5".
        mTextPicturePreviewCurrent.setText(mCurrentIndex + 1 + "");
        mTextPicturePreviewTotalNumber.setText("/" + mImageUrl.size());
    }

    protected void initView() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Moves the title bar down by the status bar height because the window layout extends
        // beneath the status bar.
        layoutParams.topMargin = DisplayUtils.getStatusBartHeight(this);
        mTitleBar.setLayoutParams(layoutParams);

        mTvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTvTitle.setText("物品图片");

        mPicturePreviewAdapter = new PicturePreviewAdapter(PicturePreviewActivity.this, mImageUrl);
        mViewPager.setAdapter(mPicturePreviewAdapter);
        //设置viewpager的宽高都是屏幕的宽度
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        // Width and height both take the screen width, which makes the pager square.
        lp.width = DisplayUtils.getScreenWidth(this);
        lp.height = DisplayUtils.getScreenWidth(this);
        mViewPager.setLayoutParams(lp);
        //设置滚动的监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based like mCurrentIndex, so the counter adds one.
                mTextPicturePreviewCurrent.setText(position + 1 + "");
                mTextPicturePreview.setText(mImageUrl.get(position).getImage_part_name());
            }

            @Override

            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The close button in the title bar behaves like the back key.
     */
    @OnClick({R.id.ib_titlebar_close})
    public void onClick(View v) {
        if (v.getId() == R.id.ib_titlebar_close) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate, which clears the view fields.
        mUnbinder.unbind();
    }
}
