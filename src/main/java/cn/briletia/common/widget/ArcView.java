/*
 * Draws a gauge: a grey ring arc with a progress arc over it, plus a top caption with an optional
 * clickable icon, a currency symbol beside a centred number, and a bottom caption. onDraw paints
 * the layers in a fixed order: background arc, progress arc, top text and icon, number and symbol,
 * bottom text. setCurrentCount turns a count into the sweep held in currentAngleLength, either at
 * once or through a ValueAnimator that redraws each frame. The fluent setters only store values,
 * so a caller chains them and then calls init() or setCurrentCount to repaint. Touch handling uses
 * the icon rectangle that the last draw recorded.
 */
package cn.briletia.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.briletia.common.R;
import cn.briletia.common.util.DisplayUtils;

public class ArcView extends View
{

    public ArcView(Context context)
    {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initialisers run after super(context…) in every constructor, so getContext() is
     * already set here; the result is a resolved colour int, not a resource id.
     */
    private int borderColor = ContextCompat.getColor(getContext(), R.color.color_f5f5f5);
    /**
     * Used unchanged as pixels for the stroke width and for the inset of the arc rectangle, with
     * no dp conversion.
     */
    private float borderWidth = 38f;

    // 中间的数字的大小
    private float numberTextSize = 31;
    // 中间的数字的颜色
    private int numberTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);

    // 中间的字的大小
    private float moneyTextSize = 14;
    // 中间的字的颜色
    private int moneyTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);

    // 货币符号
    private String moneyText = "¥";

    // 顶部的字的大小
    private float topTextSize = 11;
    // 顶部的字的颜色
    private int topTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);
    // 顶部字的内容
    private String topText = "";

    // 底部的字的大小
    private float bottomTextSize = 11;
    // 底部的字的颜色
    private int bottomTextColor = ContextCompat.getColor(getContext(), R.color.color_999999);
    // 底部字的内容
    private String bottomText = "";

    // 圆弧内部文字
    private String stepNumber = "0";

    // 开始的角度
    private float startAngle = 148;
    // 扫过的角度
    private float angleLength = 243;

    /**
     * Sweep in degrees that the progress arc actually draws; it runs from 0 up to angleLength and
     * is written by setCurrentCount or by the animator.
     */
    private float currentAngleLength = 0;

    private int animationLength = 1000;

    private Drawable topDrawable;

    /**
     * When non-null this replaces the single colour with a sweep gradient around the view centre.
     */
    private int[] mArcColors;

    /**
     * Passed to the gradient only when its length equals mArcColors.length; otherwise null is
     * passed and the colours are spread evenly.
     */
    private float[] positions = {0, 0.45f, 1.0f};

    /**
     * A colour resource id that is resolved on each draw, unlike borderColor, which is a colour
     * int, so setArcColor needs an R.color id.
     */
    private int mArcColor = R.color.tab_line_D12920;

    /**
     * Vertical nudge in dp, added to the baselines of the top caption, the currency symbol and the
     * bottom caption.
     */
    private int offset = 3;

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Integer division, so an odd width rounds down; only the width is read, and the arc box
        // is a square of that width.
        float center = getWidth() / 2;
        // The box is inset by the full borderWidth while the stroke is centred on the path, so
        // half a stroke width of margin remains at each edge.
        RectF rect = new RectF(0 + borderWidth, borderWidth, 2 * center - borderWidth, 2 * center - borderWidth);

        // 画底部弧形
        drawArcBackBround(canvas, rect);
        // 画渐变色的弧形
        drawArc(canvas, rect, center);
        // 画数字上面的字
        drawTextTopString(canvas, center);
        // 画数字
        drawTextNumber(canvas, center);
        // 画底部的字符串
        drawTextStepString(canvas, center);

    }

    private void drawArcBackBround(Canvas canvas, RectF rectF)
    {
        Paint paint = new Paint();

        paint.setColor(borderColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);

        // Android measures angles clockwise from 3 o'clock: starting at 148° and sweeping 243°
        // ends at 391°, which is 31°, leaving a 117° gap centred near the bottom.
        canvas.drawArc(rectF, startAngle, angleLength, false, paint);
    }

    private void drawArc(Canvas canvas, RectF rectF, float center)
    {
        Paint paint_Current = new Paint();

        paint_Current.setStrokeJoin(Paint.Join.ROUND);
        paint_Current.setStrokeCap(Paint.Cap.ROUND);
        paint_Current.setStyle(Paint.Style.STROKE);
        paint_Current.setAntiAlias(true);
        paint_Current.setStrokeWidth(borderWidth);

        if (mArcColors != null)
        {
            SweepGradient sweepGradient = new SweepGradient(center, center, mArcColors,
                    positions != null && mArcColors.length == positions.length ? positions : null);
            paint_Current.setShader(sweepGradient);
        }
        else
        {
            // Resolved on every draw because mArcColor holds a resource id.
            paint_Current.setColor(ContextCompat.getColor(getContext(), mArcColor));
        }

        // Same start and rectangle as the background, so the progress arc sits exactly over the
        // grey track and grows clockwise.
        canvas.drawArc(rectF, startAngle, currentAngleLength, false, paint_Current);
    }

    private void drawTextTopString(Canvas canvas, float center)
    {
        Paint v_textPaint = new Paint();
        v_textPaint.setTextSize(dipToPx(topTextSize));
        v_textPaint.setTextAlign(Paint.Align.CENTER);
        v_textPaint.setAntiAlias(true);
        v_textPaint.setColor(topTextColor);
        Rect bounds = new Rect();
        // A null or empty caption is stored back as "", so the field itself is normalised after
        // the first draw.
        topText = !TextUtils.isEmpty(topText) ? topText : "";
        v_textPaint.getTextBounds(topText, 0, topText.length(), bounds);
        // The baseline sits above the middle by the caption's own height plus the height of the
        // number text, then moves down by offset dp.
        canvas.drawText(topText, center, (float) (getHeight() / 2 - bounds.height() - getFontHeight(dipToPx(numberTextSize)))
                + dipToPx(offset), v_textPaint);
        if (topDrawable != null)
        {
            Paint drawablePaint = new Paint();
            // The drawable is painted into a new bitmap on each draw; it must report a positive
            // intrinsic width and height, since createBitmap rejects zero or negative sizes.
            Bitmap bitmap = Bitmap
                    .createBitmap(topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight(), topDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
            Canvas bitmapCanvas = new Canvas(bitmap);
            topDrawable.draw(bitmapCanvas);
            //画的时候重新计算位置，记录到  drawableRect 中
            drawableRect = new Rect((int) (center + getFontWidth(dipToPx(topTextSize), topText) * 0.6) - DisplayUtils.getPixel(getContext(), 5f), getHeight() / 2 - bounds.height() * 2 - getFontHeight(dipToPx(numberTextSize)) - DisplayUtils.getPixel(getContext(), 5f), (int) (center + getFontWidth(dipToPx(topTextSize),
                    topText) * 0.6 + DisplayUtils.getPixel(getContext(), 25f)),getHeight() / 2 - bounds.height() * 2 - getFontHeight(dipToPx(numberTextSize)) + DisplayUtils.getPixel(getContext(), 25f));
            // The icon's top-left is to the right of the caption, at 0.6 of its width past the
            // centre, and one caption height higher than the caption baseline formula.
            canvas.drawBitmap(bitmap, (float) (center + getFontWidth(dipToPx(topTextSize), topText) * 0.6), getHeight() / 2
                    - bounds.height() * 2 - getFontHeight(dipToPx(numberTextSize)), drawablePaint);
        }
    }

    public OnPriceDescClickBack mClickBack;
    private boolean isActionDown = false;
    /**
     * Stays null until a draw with a top drawable has run, so touches do nothing before then.
     */
    private Rect drawableRect;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only a press that lands inside the icon area arms the click.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (drawableRect != null && drawableRect.contains(x, y))
            {
                isActionDown = true;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The click fires only when both the press and the release fall inside drawableRect
            // and a listener is set.
            if (drawableRect != null && drawableRect.contains(x, y) && isActionDown && mClickBack != null)
            {
                mClickBack.onPriceDescClick();
            }
            // Cleared on every release, so a press that strays out and back in needs a new press.
            isActionDown = false;
        }
        // Returns true for every event, so this view takes the whole gesture from its parent, even
        // outside the icon.
        return true;
    }

    /**
     * 价格说明图标点击事件
     */
    public interface OnPriceDescClickBack
    {
        void onPriceDescClick();
    }

    public void setOnPriceDescClickBack(OnPriceDescClickBack listener)
    {
        mClickBack = listener;
    }

    private void drawTextNumber(Canvas canvas, float center)
    {
        Paint v_textPaint = new Paint();
        v_textPaint.setTextAlign(Paint.Align.CENTER);
        v_textPaint.setAntiAlias(true);
        v_textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        v_textPaint.setTextSize(dipToPx(numberTextSize));
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        v_textPaint.setTypeface(font);
        v_textPaint.setColor(numberTextColor);
        Rect bounds_Number = new Rect();
        v_textPaint.getTextBounds(stepNumber, 0, stepNumber.length(), bounds_Number);

        Paint moneyPaint = new Paint();
        moneyPaint.setTextSize(dipToPx(moneyTextSize));
        moneyPaint.setTextAlign(Paint.Align.CENTER);
        moneyPaint.setAntiAlias(true);
        moneyPaint.setColor(moneyTextColor);
        Rect bounds = new Rect();
        moneyText = !TextUtils.isEmpty(moneyText) ? moneyText : "";
        moneyPaint.getTextBounds(moneyText, 0, moneyText.length(), bounds);

        // The number is centred half a currency-symbol width right of the centre, and its baseline
        // is a fixed 5 dp below the middle instead of using offset.
        canvas.drawText(stepNumber, bounds.width() / 2 + center, getHeight() / 2 + dipToPx(5), v_textPaint);

        // The symbol is centred so that its right edge falls at centre minus half the number's
        // width; for a 20px number and a 10px symbol, the symbol spans 80px to 90px left of a
        // 100px centre.
        canvas.drawText(moneyText, center - bounds.width() / 2 - bounds_Number.width() / 2, getHeight() / 2 + dipToPx(offset), moneyPaint);
    }

    @SuppressWarnings("unused")
    private void drawMoneyStrig(Canvas canvas, float center, float numberTextWidth)
    {
        Paint moneyPaint = new Paint();
        moneyPaint.setTextSize(dipToPx(moneyTextSize));
        moneyPaint.setTextAlign(Paint.Align.CENTER);
        moneyPaint.setAntiAlias(true);
        moneyPaint.setColor(moneyTextColor);
        Rect bounds = new Rect();
        moneyPaint.getTextBounds(moneyText, 0, moneyText.length(), bounds);
        canvas.drawText(moneyText, center - bounds.width() - numberTextWidth / 2, getHeight() / 2 + dipToPx(offset), moneyPaint);
    }

    private void drawTextStepString(Canvas canvas, float center)
    {
        Paint v_textPaint = new Paint();
        v_textPaint.setTextSize(dipToPx(bottomTextSize));
        v_textPaint.setTextAlign(Paint.Align.CENTER);
        v_textPaint.setAntiAlias(true);
        v_textPaint.setColor(bottomTextColor);

        Rect bounds = new Rect();
        bottomText = !TextUtils.isEmpty(bottomText) ? bottomText : "";
        v_textPaint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
        // Placed below the middle by the number's text height plus offset dp, mirroring the top
        // caption above it.
        canvas.drawText(bottomText, center, getHeight() / 2 + getFontHeight(dipToPx(numberTextSize)) + dipToPx(offset), v_textPaint);
    }

    /**
     * Measures stepNumber at the given size, not some fixed sample text, so the result follows the
     * glyphs of the current number.
     */
    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect bounds_Number = new Rect();
        paint.getTextBounds(stepNumber, 0, stepNumber.length(), bounds_Number);
        return bounds_Number.height();
    }

    /**
     * Width of the tight glyph bounds from getTextBounds, not the advance width.
     */
    public int getFontWidth(float fontSize, String text)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect bounds_Number = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds_Number);
        return bounds_Number.width();
    }

    /**
     * Rounds half away from zero: 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px, and -10 gives
     * -28.
     */
    private int dipToPx(float dip)
    {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setCurrentCount(int totalStepNum, int currentCounts, boolean isAnimation)
    {
        // The full count is shown as text even when it is above the total; only the arc is capped.
        this.stepNumber = "" + currentCounts;
        // Clamps the count to the total before dividing: total 100 and count 50 give 0.5 and a
        // 121.5° sweep; count 150 gives 1.0 and the full 243°.
        float scale = (float) (currentCounts > totalStepNum ? totalStepNum : currentCounts) / totalStepNum;
        float currentAngleLength = scale * angleLength;
        if (isAnimation)
        {
            // The animation starts from 0, not from the current sweep, so every animated update
            // regrows the arc from the start.
            setAnimation(0, currentAngleLength, this.animationLength);
        }
        else
        {
            this.currentAngleLength = currentAngleLength;
            invalidate();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void setAnimation(float last, float current, int length)
    {
        // The ValueAnimator API needs Honeycomb, hence the RequiresApi marks on this method and
        // its caller.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngleLength);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Each frame stores the animated sweep and asks for a redraw, and onDraw reads it
                // in drawArc.
                currentAngleLength = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * Setters do not invalidate by themselves, so call this after changing the style to repaint.
     */
    public void init()
    {
        invalidate();
    }

    public ArcView setAnimationLength(int animationLength)
    {
        this.animationLength = animationLength;
        return this;
    }

    public ArcView setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
        return this;
    }

    public ArcView setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        return this;
    }

    public ArcView setTopTextSize(float topTextSize)
    {
        this.topTextSize = topTextSize;
        return this;
    }

    public ArcView setTopTextColor(int topTextColor)
    {
        this.topTextColor = topTextColor;
        return this;
    }

    public ArcView setTopText(String topText)
    {
        this.topText = topText;
        return this;
    }

    public ArcView setTopDrawable(Drawable drawable)
    {
        this.topDrawable = drawable;
        return this;
    }

    public ArcView setNumberTextSize(float numberTextSize)
    {
        this.numberTextSize = numberTextSize;
        return this;
    }

    public ArcView setNumberTextColor(int numberTextColor)
    {
        this.numberTextColor = numberTextColor;
        return this;
    }

    public ArcView setMoneyTextSize(float moneyTextSize)
    {
        this.moneyTextSize = moneyTextSize;
        return this;
    }

    public ArcView setMoneyTextColor(int moneyTextColor)
    {
        this.moneyTextColor = moneyTextColor;
        return this;
    }

    public ArcView setMoneyText(String moneyText)
    {
        this.moneyText = moneyText;
        return this;
    }

    public ArcView setBottomTextSize(float bottomTextSize)
    {
        this.bottomTextSize = bottomTextSize;
        return this;
    }

    public ArcView setBottomTextColor(int bottomTextColor)
    {
        this.bottomTextColor = bottomTextColor;
        return this;
    }

    public ArcView setBottomText(String bottomText)
    {
        this.bottomText = bottomText;
        return this;
    }

    public ArcView setStepNumber(String stepNumber)
    {
        this.stepNumber = stepNumber;
        return this;
    }

    public ArcView setArcColors(int[] colors)
    {
        this.mArcColors = colors;
        return this;
    }

    public ArcView setArcPositions(float[] positions)
    {
        this.positions = positions;
        return this;
    }

    public ArcView setArcColor(int arcColor)
    {
        this.mArcColor = arcColor;
        return this;
    }

    public ArcView setOffset(int offset)
    {
        this.offset = offset;
        return this;
    }
}
