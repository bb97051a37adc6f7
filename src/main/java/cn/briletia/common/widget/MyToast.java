/*
 * Builds Toasts from the view_default_toast layout, either with the default background and a text
 * shadow or with a background and text colour the caller supplies. The static mLastToast lets
 * makeText(context, text) update the text of a toast that is still visible instead of creating
 * another. A detach listener on each built view clears mLastToast once that view leaves its
 * window. The string-resource variant resolves the text and goes through this reusing path.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.briletia.common.R;

public class MyToast extends Toast {
    /**
     * Shared by all callers; only makeText(Context, String) sets it, and any built toast's detach
     * listener clears it.
     */
    private static MyToast mLastToast;
    /**
     * Background for the three-argument factory; the five-argument factory takes its own from the
     * caller.
     */
    private static int TOAST_BACKGROUND = R.drawable.shape_default_toast_background;

    public MyToast(Context context) {
        super(context);
    }

    /**
     * Returns a new toast every time without recording it in mLastToast; the caller still has to
     * call show.
     */
    public static MyToast makeText(Context context, String text, int duration) {
        MyToast toast = new MyToast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.view_default_toast, null);
        toastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing on detach stops the reusing factory from editing a toast that is no
                // longer on screen.
                mLastToast = null;
            }
        });
        TextView tv = toastView.findViewById(R.id.tv_content);// 提示内容

        toastView.setBackgroundResource(TOAST_BACKGROUND);


        tv.setShadowLayer(2.75f, .1f, .1f, 0xBB000000); // 阴影


        tv.setText(text);

        toast.setView(toastView);
        toast.setDuration(duration);

        return toast;
    }

    public static MyToast makeText(Context context, String text) {
        // mLastToast is reused only while its view's window is visible, with its text replaced;
        // otherwise a fresh short toast is built and recorded. Nothing is shown here.
        if (mLastToast == null || mLastToast.getView().getWindowVisibility() != View.VISIBLE) {
            mLastToast = makeText(context, text, LENGTH_SHORT);
        } else {
            View view = mLastToast.getView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.tv_content);
                textView.setText(text);
            } else {
                mLastToast = makeText(context, text, LENGTH_SHORT);
            }

        }
        return mLastToast;
    }

    /**
     * Built like the three-argument factory, but takes the background drawable and text colour
     * from the given resources and sets an elevation of 10; the default shadow is not applied.
     */
    public static MyToast makeText(Context context, String text, int duration, int resBackground, int resTextColor) {

        MyToast toast = new MyToast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.view_default_toast, null);
        toastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mLastToast = null;
            }
        });
        TextView tv = toastView.findViewById(R.id.tv_content);// 提示内容

        toastView.setBackground(ContextCompat.getDrawable(context, resBackground));
        ViewCompat.setElevation(toastView, 10f);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, resTextColor));

        toast.setView(toastView);
        toast.setDuration(duration);

        return toast;
    }

    public static MyToast makeText(Context context, int stringId) {
        return makeText(context, context.getResources().getString(stringId));
    }

}
