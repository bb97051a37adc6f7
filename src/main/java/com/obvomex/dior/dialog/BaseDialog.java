/*
 * Supplies a DialogFragment base whose dialog comes from the subclass hook initDialog, or, when
 * that returns null, a default cancelable dialog centered on screen at 80% of screen width. It
 * also offers a helper that builds a rounded-rectangle drawable from four corner radii.
 */
package com.obvomex.dior.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.briletia.common.AppContext;
import cn.briletia.common.util.DisplayUtils;

import com.obvomex.dior.R;

public class BaseDialog extends DialogFragment{
    private int pixel = DisplayUtils.getPixel(getContext(), 6.0f);
    public View mView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses may supply their own dialog; otherwise build a centered default one
        Dialog dialog = initDialog();
        if (dialog == null){
            dialog = new Dialog(getActivity(), R.style.fullScreenDialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Width is a fixed share of the screen, for example a 1080 px wide screen gives
            // (int)(1080 * 0.8) = 864 px, while the height follows the content.
            lp.width = (int) (DisplayUtils.getScreenWidth(AppContext.getAppContext()) * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    /**
     * Override point for subclasses: returning a Dialog makes onCreateDialog use it unchanged, and
     * returning null selects the default dialog built there.
     */
    public Dialog initDialog(){
        return null;
    }

    public Drawable setDialogBack(float cTopLeft,float cTopRight,float cBottomLeft,float cBottomRight){
        // RoundRectShape takes eight values as x/y radius pairs in clockwise order from top-left,
        // so each radius is doubled for circular corners, and bottom-right comes before
        // bottom-left even though the parameters list them the other way.
        float outRectr[] = new float[]{cTopLeft, cTopLeft, cTopRight, cTopRight,
                cBottomRight, cBottomRight, cBottomLeft, cBottomLeft};
        // Null inset and inner radii give a solid shape with no hollow centre.
        RoundRectShape rectShape = new RoundRectShape(outRectr, null, null);
        ShapeDrawable normalDrawable = new ShapeDrawable(rectShape);
        return normalDrawable;
    }
}
