/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line under the selected title. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private View mSelectedTitle;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            // Only the first color is used here, whereas the library blends the colors across
            // pages.
            mPaint.setColor(colors[0]);
        }
    }

    @Override
    public void onPageSelected(List<View> titles, int position) {
        mSelectedTitle = position < titles.size() ? titles.get(position) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelectedTitle == null) {
            return;
        }
        float left = mSelectedTitle.getLeft();
        float right = mSelectedTitle.getRight();
        // Wrap-content here is 60% of the title's width, not its text's measured width as in the
        // library.
        float width = mMode == MODE_EXACTLY ? mLineWidth
                : mMode == MODE_WRAP_CONTENT && mSelectedTitle.getWidth() > 0 ? mSelectedTitle.getWidth() * 0.6f
                : right - left;
        float center = (left + right) / 2f;
        RectF line = new RectF(center - width / 2f, getHeight() - mLineHeight, center + width / 2f, getHeight());
        canvas.drawRoundRect(line, mRoundRadius, mRoundRadius, mPaint);
    }
}
