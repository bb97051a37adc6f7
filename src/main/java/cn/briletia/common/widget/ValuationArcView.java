/*
 * Stacks a dotted-ring image under an ArcView in a FrameLayout and sizes both from this view's
 * measured width. The constructor reads styled attributes with defaults, creates the two children
 * in drawing order, and hands every value to the ArcView through its chained setters. onMeasure
 * then derives the arc's size and top offset from the width and writes new layout params onto both
 * children. setCurrentCount and getArcView let callers drive or reach the arc directly.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.briletia.common.R;

public class ValuationArcView extends FrameLayout {

    private ArcView mStepArcView;
    private ImageView mImageView;
    private Context mContext;
    private int mChildViewWidth;
    private int mChildTop;
    private int mWidth;
    private int mHeight;

    public ValuationArcView(Context context) {
        this(context, null);
    }

    public ValuationArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValuationArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Each attribute left out of the XML falls back to the default in its getter, such as 1000
        // for the animation length and 38 for the border width; sizes are read as plain floats,
        // not dimensions, and passed on unconverted.
        TypedArray  typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValuationArcView);
        int animationLength = typedArray.getInt(R.styleable.ValuationArcView_animationLength, 1000);
        float borderWidth = typedArray.getFloat(R.styleable.ValuationArcView_borderArcWidth, 38f);
        int borderColor = typedArray.getColor(R.styleable.ValuationArcView_borderColor,ContextCompat.getColor(getContext(),R.color.color_f5f5f5));
        float numberTextSize = typedArray.getFloat(R.styleable.ValuationArcView_numberTextSize, 31f);
        int numberTextColor = typedArray.getColor(R.styleable.ValuationArcView_numberTextColor,ContextCompat.getColor(getContext(),R.color.color_333333));
        String moneyText = typedArray.getString(R.styleable.ValuationArcView_moneyText);
        float moneyTextSize = typedArray.getFloat(R.styleable.ValuationArcView_moneyTextSize, 14f);
        int moneyTextColor = typedArray.getColor(R.styleable.ValuationArcView_moneyTextColor,ContextCompat.getColor(getContext(),R.color.color_333333));
        float topTextSize = typedArray.getFloat(R.styleable.ValuationArcView_topTextSize, 11f);
        int topTextColor = typedArray.getColor(R.styleable.ValuationArcView_topTextColor,ContextCompat.getColor(getContext(),R.color.color_333333));
        String topText = typedArray.getString(R.styleable.ValuationArcView_topText);
        float bottomTextSize = typedArray.getFloat(R.styleable.ValuationArcView_bottomTextSize, 11f);
        int bottomTextColor = typedArray.getColor(R.styleable.ValuationArcView_bottomTextColor,ContextCompat.getColor(getContext(),R.color.color_999999));
        String bottomText = typedArray.getString(R.styleable.ValuationArcView_bottomText);
        int offset = typedArray.getInt(R.styleable.ValuationArcView_offset, 3);
        // Null when the attribute is absent, and passed to the ArcView as it is.
        Drawable topDrawable = typedArray.getDrawable(R.styleable.ValuationArcView_topDrawable);
        // Every value is copied out before recycle, because the TypedArray must not be read
        // afterwards.
        typedArray.recycle();

        FrameLayout.LayoutParams layoutParams  = new LayoutParams(mWidth, mHeight);
        layoutParams.gravity= Gravity.CENTER;
        setLayoutParams(layoutParams);

        // Added first, so the dotted image is drawn beneath the arc.
        mImageView = new ImageView(mContext);
        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.arcview_dotted));
        addView(mImageView);

        mStepArcView = new ArcView(mContext);
        addView(mStepArcView);

        mStepArcView.setAnimationLength(animationLength)
                .setBorderWidth(borderWidth)
                .setBorderColor(borderColor)
                .setNumberTextSize(numberTextSize)
                .setNumberTextColor(numberTextColor)
                .setMoneyTextSize(moneyTextSize)
                .setMoneyTextColor(moneyTextColor)
                //money
                .setMoneyText(TextUtils.isEmpty(moneyText)? "¥":moneyText)
                //top
                .setTopTextSize(topTextSize)
                .setTopTextColor(topTextColor)
                .setTopText(TextUtils.isEmpty(topText)? "":topText)
                //bottom
                .setBottomTextSize(bottomTextSize)
                .setBottomTextColor(bottomTextColor)
                .setBottomText(TextUtils.isEmpty(bottomText)? "":bottomText)
                // other
                .setOffset(offset)
                .setTopDrawable(topDrawable);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure has already measured the children with their old params; the sizes set
        // below take effect on a following pass, which setLayoutParams requests.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // For a width of 600 px the arc gets 600 / 1.2 = 500 px and a top margin of (600 - 500) /
        // 1.5, truncated to 66 px.
        mChildViewWidth = (int) (mWidth / 1.2);
        mChildTop = (int) ((mWidth-mChildViewWidth) / 1.5);
        //设置子view的大小
        setChildViewSize();
    }

    /**
     * 设置子view的参数
     */
    private void setChildViewSize() {
        LayoutParams imageViewLayoutParams = (LayoutParams) mImageView.getLayoutParams();
        // The dotted image is made a square as wide as this view, using the width for its height
        // too, so the view's own height does not change the ring's size.
        imageViewLayoutParams.height = mWidth;
        imageViewLayoutParams.width = mWidth;
        imageViewLayoutParams.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(imageViewLayoutParams);

        LayoutParams arcLayoutParams = (LayoutParams) mStepArcView.getLayoutParams();
        // In a FrameLayout a centered child is placed at the middle and then moved down by its top
        // margin, so the arc sits mChildTop pixels below the center of the ring.
        arcLayoutParams.topMargin = mChildTop;
        arcLayoutParams.height = mChildViewWidth;
        arcLayoutParams.width = mChildViewWidth;
        arcLayoutParams.gravity = Gravity.CENTER;
        mStepArcView.setLayoutParams(arcLayoutParams);
    }

    /**
     * Forwards the total, the current count and the animation flag to the ArcView unchanged.
     */
    public void setCurrentCount(int totalStepNum, int currentCounts, boolean isAnimation) {
        if (mStepArcView != null) {
            mStepArcView.setCurrentCount(totalStepNum, currentCounts, isAnimation);
        }
    }
    public ArcView getArcView() {
        return mStepArcView;
    }
}
