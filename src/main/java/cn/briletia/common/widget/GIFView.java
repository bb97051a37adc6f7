/*
 * Plays an animated GIF held in an android.graphics.Movie inside an ImageView, and falls back to
 * normal ImageView drawing whenever a Drawable is set or no usable Movie is held. A Movie arrives
 * through one of the setImageGif overloads and reaches onGifLoaded, which clears the Drawable,
 * switches to a software layer, requests layout and calls start. onDraw drives playback: each pass
 * advances a wall-clock position, counts loops, draws the frame through the scale-type and density
 * transforms, notifies the listener and posts the next redraw after mInterval milliseconds. start,
 * stop, pause and onDraw all read and write mStop, mInAnim, mMovieTime and mAnimLoopCount.
 */
package cn.briletia.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.briletia.common.R;
import cn.briletia.common.rx.LightJob;
import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;

import rx.functions.Action1;

public class GIFView extends ImageView {
    /**
     * getMovieDuration uses this when a Movie reports a duration of 0, so the clock still wraps
     * every 2000 ms.
     */
    private static final int DEFAULT_MOVIE_DURATION = 2000;

    /**
     * Default delay in milliseconds between the redraws onDraw posts while animating; the interval
     * attribute overrides it.
     */
    private static final int DEFAULT_INTERVAL = 45;

    private static final String TAG = "GIFView";

    private static final GifViewAnimationListener DEFAULT_GIF_VIEW_ANIMATION_LISTENER = new SimpleGifViewAnimationListener();
    /**
     * Eight corner radii as x,y pairs in Path order; any positive entry makes initRadiusClipPath
     * build mClipPath.
     */
    private float[] mRadius;
    private Path mClipPath;
    private Movie mMovie;

    /**
     * Drawable taken from the ImageView when a Movie loads, and shown again at the end of playback
     * if mUseDrawableAfterGifEnd is set.
     */
    private Drawable mDrawable;

    /**
     * Playback position in milliseconds, from 0 up to the movie duration; a value of 0 marks the
     * start of a loop.
     */
    private int mMovieTime;


    /**
     * Number of loops begun since start; the first drawn frame makes it 1.
     */
    private int mAnimLoopCount;

    /**
     * A negative value loops forever; otherwise playback ends once more loops than this have
     * begun, so 2 plays the GIF twice and 0 ends on the first frame.
     */
    private int mAnimLoopLimit = -1;

    private boolean mUseDrawableAfterGifEnd = false;

    private boolean mStopAtFirstFrame = false;

    /**
     * Wall-clock time of the previous animated frame; 0 means no frame since start, so the first
     * frame does not advance mMovieTime.
     */
    private long mLastFrameTime;

    /**
     * mStop set while mInAnim is still true means an end is pending until the next loop boundary;
     * mStop set with mInAnim clear means playback has finished.
     */
    private boolean mStop;

    private boolean mInAnim;

    private int mInterval;

    /**
     * getMovieScale divides the device density by this value (default 2.0) to size GIF pixels on
     * screen.
     */
    private float mGifDensity;

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * When true, drawMovieFrame maps each position t to duration minus t, so frames play
     * backwards.
     */
    private boolean mReverse = false;

    /**
     * Never null, because setGifViewAnimationListener replaces null with the shared no-op
     * instance; onDraw therefore calls it without checks.
     */
    private GifViewAnimationListener mGifViewAnimationListener = DEFAULT_GIF_VIEW_ANIMATION_LISTENER;

    /**
     * Reads the styled attributes and builds the radii, then loads the GIF named by the drawable
     * attribute; an id of 0 loads nothing. onGifLoaded, reached when the job completes, later
     * calls start.
     */
    public GIFView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GIFView, defStyleAttr, 0);

        int gifResId = a.getResourceId(R.styleable.GIFView_drawable, 0);
        mInterval = a.getInt(R.styleable.GIFView_interval, DEFAULT_INTERVAL);
        mAnimLoopLimit = a.getInt(R.styleable.GIFView_loopLimit, -1);
        mUseDrawableAfterGifEnd = a.getBoolean(R.styleable.GIFView_useDrawableAfterGifEnd, false);
        mStopAtFirstFrame = a.getBoolean(R.styleable.GIFView_stopAtFirstFrame, false);
        mGifDensity = a.getFloat(R.styleable.GIFView_gifDensity, 2.0f);

        // Must run before recycle releases the typed array.
        initRadiusParams(a);
        a.recycle();

        setImageGif(gifResId);
        mInAnim = false;
    }

    /**
     * Passing null attributes gives every styled value its default; the given id is then loaded.
     */
    public GIFView(Context context, int resId) {
        this(context, null);
        setImageGif(resId);
    }

    public GIFView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The radius attribute seeds all eight entries. Each corner attribute that is present and
     * non-negative then overrides its own x,y pair; absent values read as -1 and are ignored. The
     * clip path is built later by onSizeChanged, once the size is known.
     */
    private void initRadiusParams(TypedArray a) {
        //radii in Path order: top-left, top-right, bottom-right, bottom-left
        float radius = a.getDimension(R.styleable.GIFView_radius, -1.0f);
        if (radius >= 0) {
            mRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else {
            mRadius = new float[8];
        }
        float lt = a.getDimension(R.styleable.GIFView_leftTopRadius, -1.0f);
        if (lt >= 0.0f) {
            mRadius[0] = mRadius[1] = lt;
        }

        float rt = a.getDimension(R.styleable.GIFView_rightTopRadius, -1.0f);
        if (rt >= 0.0f) {
            mRadius[2] = mRadius[3] = rt;
        }

        float lb = a.getDimension(R.styleable.GIFView_leftBottomRadius, -1.0f);
        // Bottom-left is the fourth corner in Path order, so it takes indices 6 and 7, after
        // bottom-right at 4 and 5.
        if (lb >= 0.0f) {
            mRadius[6] = mRadius[7] = lb;
        }

        float rb = a.getDimension(R.styleable.GIFView_rightBottomRadius, -1.0f);
        if (rb >= 0.0f) {
            mRadius[4] = mRadius[5] = rb;
        }

    }

    public void setRadius(float sameRadius) {
        setRadius(sameRadius, sameRadius, sameRadius, sameRadius);

    }

    /**
     * The arguments come as lt, rt, lb, rb, but the array stores rb before lb to follow Path's
     * clockwise corner order.
     */
    public void setRadius(float lt, float rt, float lb, float rb) {
        mRadius = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
        initRadiusClipPath();
        invalidate();
    }


    /**
     * Reads the whole raw resource into memory and decodes it with Movie.decodeByteArray inside a
     * LightJob. The result, null included, goes to onGifLoaded on completion; a length of -1
     * yields null, which is only logged.
     */
    public void setImageGif(final int resId) {
        if (resId != 0) {
            new LightJob<Movie>() {
                @Override
                protected Movie doJob() throws Throwable {
                    AssetFileDescriptor assetFileDescriptor = getContext().getResources().openRawResourceFd(resId);
                    int size = (int) assetFileDescriptor.getLength();
                    if (size == -1) return null;
                    byte[] bytes = new byte[size];
                    FileInputStream fis = assetFileDescriptor.createInputStream();
                    int count = fis.read(bytes);
                    fis.close();
                    return Movie.decodeByteArray(bytes, 0, count);
                }
            }.whenCompleted(new Action1<Movie>() {
                @Override
                public void call(Movie movie) {
                    onGifLoaded(movie);
                }
            }).execute();
        }
    }

    /**
     * Works like the resource variant but sizes the buffer from File.length(); a null or empty
     * path does nothing.
     */
    public void setImageGif(final String filepath) {
        if (StringUtils.isNotEmpty(filepath)) {
            new LightJob<Movie>() {
                @Override
                protected Movie doJob() throws Throwable {
                    File file = new File(filepath);
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream fis = new FileInputStream(file);
                    int count = fis.read(bytes);
                    fis.close();
                    return Movie.decodeByteArray(bytes, 0, count);
                }
            }.whenCompleted(new Action1<Movie>() {
                @Override
                public void call(Movie movie) {
                    onGifLoaded(movie);
                }
            }).execute();
        }
    }

    public void setImageGif(Movie movie) {
        onGifLoaded(movie);
    }


    /**
     * A null Movie only logs and leaves the current image and state as they are. Otherwise the
     * Drawable is saved for later if requested, then cleared through super, because this class's
     * override would reset the layer type that disableHardwareAccel sets next.
     */
    protected void onGifLoaded(Movie movie) {
        if (movie == null) {
            Dog.d(TAG, "加载Movie得到null, 加载失败");
        } else {
            if (mUseDrawableAfterGifEnd && getDrawable() != null) {
                mDrawable = getDrawable();
            }
            super.setImageDrawable(null);
            mMovie = movie;
            disableHardwareAccel();
            // Needed because onMeasure sizes the view from the Movie's dimensions.
            requestLayout();
            start();
        }
    }

    /**
     * Every image setter switches the layer back from software to none. The Drawable it sets then
     * makes isMovieValid drop the Movie on the next measure or draw.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        resetHardwareAccel();
        super.setImageResource(resId);
    }


    @Override
    public void setImageURI(@Nullable Uri uri) {
        resetHardwareAccel();
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        resetHardwareAccel();
        super.setImageDrawable(drawable);
    }

    /**
     * Movie frames are drawn on a software layer; the version check guards setLayerType, which
     * exists only from Honeycomb.
     */
    @SuppressLint("NewApi")
    private void disableHardwareAccel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
    }

    private void resetHardwareAccel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Besides reporting validity, this method updates state: a set Drawable discards mMovie, and
     * any invalid result resets playback so onDraw falls back to ImageView drawing. The bounds
     * apply after density scaling. With device density 3.0 and gif density 2.0, a 2500-pixel width
     * becomes 3750 and passes, while 3000 becomes 4500 and fails.
     */
    public boolean isMovieValid() {
        boolean valid = true;
        if (getDrawable() != null) {
            valid = false;
            mMovie = null;
        } else if (mMovie == null) {
            valid = false;
        } else {
            int width = adjustSizeForGifRes(mMovie.width());
            int height = adjustSizeForGifRes(mMovie.height());
            if (!(width > 0 && width < 4000 && height > 0 && height < 4000)) {
                valid = false;
            }
        }

        if (!valid) {
            mStop = true;
            mInAnim = false;
            mAnimLoopCount = 0;
            mMovieTime = 0;
        }

        return valid;
    }

    /**
     * Width is the density-adjusted movie width plus padding, resolved against the spec; height
     * keeps the aspect ratio of the width actually granted. Example: a 100x50 adjusted movie with
     * no padding and an exact width of 300 gives scale 3, so a wanted height of 150 before the
     * height spec is applied.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMovieValid()) {
            int movieWidth = adjustSizeForGifRes(mMovie.width());
            int width = movieWidth + getPaddingLeft() +getPaddingRight();
            int measuredWidth = resolveSize(width, widthMeasureSpec);

            float scale = (measuredWidth - getPaddingLeft() - getPaddingRight()) * 1.0f / movieWidth;

            int height = (int) (adjustSizeForGifRes(mMovie.height()) * scale + getPaddingTop() + getPaddingBottom());
            height = resolveSize(height, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Restarts at position 0 with a loop count of 0; the invalidate triggers the first onDraw,
     * which counts loop 1.
     */
    public void start() {
        if (isMovieValid()) {
            mMovieTime = 0;
            mLastFrameTime = 0;
            mAnimLoopCount = 0;
            mInAnim = true;
            mStop = false;
            invalidate();
        } else {
            Dog.w("movie not valid ");
        }
    }

    public boolean isReverse() {
        return mReverse;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }


    public int getAnimLoopCount() {
        return mAnimLoopCount;
    }

    public void setAnimLoopCount(int animLoopCount) {
        mAnimLoopCount = animLoopCount;
    }

    public int getAnimLoopLimit() {
        return mAnimLoopLimit;
    }

    public void setAnimLoopLimit(int animLoopLimit) {
        mAnimLoopLimit = animLoopLimit;
    }

    public boolean isUseDrawableAfterGifEnd() {
        return mUseDrawableAfterGifEnd;
    }

    public void setUseDrawableAfterGifEnd(boolean useDrawableAfterGifEnd) {
        mUseDrawableAfterGifEnd = useDrawableAfterGifEnd;
    }

    public boolean isStopAtFirstFrame() {
        return mStopAtFirstFrame;
    }

    public void setStopAtFirstFrame(boolean stopAtFirstFrame) {
        mStopAtFirstFrame = stopAtFirstFrame;
    }

    public void clearGif() {
        mMovie = null;
        invalidate();
    }

    /**
     * Only clears mInAnim, so onDraw stops posting redraws. mStop stays false, so a later redraw
     * advances the clock by all the wall time since the last frame.
     */
    public void pause() {
        mInAnim = false;
    }

    /**
     * Returns false only when mStop is already set and no animation is running. While animating,
     * onDraw keeps playing until the position next wraps to 0, and only then ends.
     */
    public boolean stop() {
        if (!mInAnim && mStop) return false;
        mStop = true;
        return true;
    }

    /**
     * Moving the position to the duration makes the next frame's advance wrap it to 0, so onDraw
     * ends playback right away instead of finishing the loop.
     */
    public boolean stopNow() {
        if (stop()) {
            mMovieTime = getMovieDuration();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // The draw filter and clip stay on this canvas until restoreToCount on each return path.
        int count = canvas.save();
        if (mClipPath != null) {
            canvas.clipPath(mClipPath);
        }
        if (isMovieValid()) {
            if (mStop && !mInAnim) {
                // Playback has ended: a later redraw shows the same end frame again.
                drawMovieFrame(canvas);
                canvas.restoreToCount(count);
                return;
            }
            updateAnimationTime();
            // A position of 0 after updating means a new loop has begun, including the very first
            // frame.
            if (mMovieTime == 0) {
                mAnimLoopCount++;
            }
            // This check runs before the end branch, so the loop that would exceed the limit is
            // never drawn.
            if (mAnimLoopLimit >= 0 && mAnimLoopCount > mAnimLoopLimit) {
                stop();
            }

            // Playback ends only at a loop boundary, so a stop requested mid-loop waits for the
            // next wrap.
            if (mStop && mMovieTime == 0) {
                mInAnim = false;
                if (mUseDrawableAfterGifEnd && mDrawable != null) {
                    // Restores the saved Drawable and the normal layer; isMovieValid then discards
                    // the Movie on the next pass.
                    setImageDrawable(mDrawable);
                } else {
                    // Otherwise the final image is a movie frame: the first one at position 0, or
                    // the last one after moving the position to the duration. Later redraws reuse
                    // this position through the early-return branch above.
                    if (mStopAtFirstFrame) {
                        drawMovieFrame(canvas);
                    } else {
                        mMovieTime = getMovieDuration();
                        drawMovieFrame(canvas);
                    }
                }
                mGifViewAnimationListener.onGifEnd(this);
                canvas.restoreToCount(count);
                return;
            }
            // onGifStart fires once, for loop 1; onGifLoop fires for each later loop.
            if (mMovieTime == 0) {
                if (mAnimLoopCount == 1) {
                    mGifViewAnimationListener.onGifStart(this);
                } else if (mAnimLoopCount > 1) {
                    mGifViewAnimationListener.onGifLoop(this, mAnimLoopCount);
                }
            }
            mGifViewAnimationListener.onGifFrameUpdate(this, mAnimLoopCount, getMovieDuration(), mMovieTime);
            drawMovieFrame(canvas);
            if (mInAnim) {
                postInvalidateDelayed(mInterval);
            }
        } else {
            super.onDraw(canvas);
        }
        canvas.restoreToCount(count);
    }

    /**
     * Returns 0 with no Movie, and DEFAULT_MOVIE_DURATION when the Movie reports 0.
     */
    private int getMovieDuration() {
        if (mMovie == null) {
            return 0;
        }
        int duration = mMovie.duration();
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }
        return duration;
    }

    /**
     * Adds the wall time since the previous frame to the position; past the duration it wraps to 0
     * and the overshoot is dropped. Example: at position 1980 with duration 2000, a frame 45 ms
     * later gives 2025, which becomes 0.
     */
    private void updateAnimationTime() {
        int dur = getMovieDuration();
        long now = System.currentTimeMillis();
        if (mLastFrameTime > 0) {
            long delta = now - mLastFrameTime;
            mMovieTime = (int) (mMovieTime + delta);
        }
        mLastFrameTime = now;

        if (mMovieTime > dur) {
            mMovieTime = 0;
        }
    }


    /**
     * Transforms apply in this order: padding offset, then scale-type placement relative to the
     * density-adjusted size, then the density scale. As a result, drawing raw movie pixels at 0,0
     * lands placed and sized in the content area.
     */
    private void drawMovieFrame(Canvas canvas) {
        if (mReverse) {
            mMovie.setTime(getMovieDuration() - mMovieTime);
        } else {
            mMovie.setTime(mMovieTime);
        }

        // Paired with restore so the transforms do not build up across frames.
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        scaleCanvasByScaleType(canvas);
        canvas.scale(getMovieScale(), getMovieScale());

        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }

    /**
     * sx and sy are the content size divided by the density-adjusted movie size. MATRIX matches no
     * case and adds no transform. Example: 300x300 content and a 150x100 movie give sx 2 and sy 3,
     * so FIT_CENTER scales by 2 and CENTER_CROP by 3.
     */
    private void scaleCanvasByScaleType(Canvas canvas) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float sx = contentWidth * 1.0f / adjustSizeForGifRes(mMovie.width());
        float sy = contentHeight * 1.0f / adjustSizeForGifRes(mMovie.height());
        float fit = Math.min(sx, sy);

        ImageView.ScaleType scaleType = getScaleType();
        switch (scaleType) {
            case CENTER:
                centerMovie(canvas, 1);
                break;
            case CENTER_INSIDE:
                centerMovie(canvas, Math.min(1, Math.min(sx, sy)));
                break;
            case CENTER_CROP:
                centerMovie(canvas, Math.max(sx, sy));
                break;
            case FIT_XY:
                canvas.scale(sx, sy);
                break;
            case FIT_CENTER:
                centerMovie(canvas, fit);
                break;
            case FIT_START:
                // As written, FIT_START centres horizontally and aligns to the top, and FIT_END
                // centres horizontally and aligns to the bottom.
                canvas.translate((contentWidth - adjustSizeForGifRes(mMovie.width()) * fit) / 2, 0);
                canvas.scale(fit, fit);
                break;
            case FIT_END:
                canvas.translate((contentWidth - adjustSizeForGifRes(mMovie.width()) * fit) / 2, contentHeight - adjustSizeForGifRes(mMovie.height()) * fit);
                canvas.scale(fit, fit);
                break;
        }
    }

    /**
     * With 300x300 content and a 150x100 movie at fit 2, the offset is (0, 50).
     */
    private void centerMovie(Canvas canvas, float fit) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        canvas.translate((contentWidth - adjustSizeForGifRes(mMovie.width()) * fit) / 2, (contentHeight - adjustSizeForGifRes(mMovie.height()) * fit) / 2);
        canvas.scale(fit, fit);
    }

    /**
     * Converts raw movie pixels to view pixels; for example, density 3.0 with a gif density of 2.0
     * turns 100 into 150.
     */
    private int adjustSizeForGifRes(int originalSize) {
        return (int) (originalSize * getMovieScale());
    }

    private float getMovieScale() {
        float deviceDensity = DisplayUtils.getDensity(getContext());
        return deviceDensity / mGifDensity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip path covers the whole view, so it is rebuilt whenever the size changes.
        initRadiusClipPath();
    }

    /**
     * Builds a rounded rectangle over the view, but only when at least one radius is positive.
     */
    private void initRadiusClipPath() {
        boolean hasRadius = false;
        for (float radius : mRadius) {
            if (radius > 0) {
                hasRadius = true;
                break;
            }
        }
        if (hasRadius) {
            mClipPath = new Path();
            mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, Path.Direction.CW);
        }
    }

    public void setGifViewAnimationListener(GifViewAnimationListener gifViewAnimationListener) {
        if (gifViewAnimationListener != null) {
            mGifViewAnimationListener = gifViewAnimationListener;
        } else {
            mGifViewAnimationListener = DEFAULT_GIF_VIEW_ANIMATION_LISTENER;
        }
    }

    /**
     * onDraw calls these on each animated frame, at loop boundaries and once at the end.
     */
    public interface GifViewAnimationListener {
        public void onGifStart(GIFView gifView);

        public void onGifEnd(GIFView gifView);

        /**
         * 第 i 轮(开始第一轮为 1)循环开始
         */
        public void onGifLoop(GIFView gifView, int i);

        /**
         * movieDuration 动画时间长度
         * current 当前动画时间
         */
        public void onGifFrameUpdate(GIFView gifView, int loopCount, int movieDuration, int current);
    }

    /**
     * No-op implementation used as the default; extend it to override only the callbacks you need.
     */
    public static class SimpleGifViewAnimationListener implements GifViewAnimationListener {

        @Override
        public void onGifStart(GIFView gifView) {

        }

        @Override
        public void onGifEnd(GIFView gifView) {

        }

        @Override
        public void onGifLoop(GIFView gifView, int i) {

        }

        @Override
        public void onGifFrameUpdate(GIFView gifView, int loopCount, int movieDuration, int current) {

        }
    }


}
