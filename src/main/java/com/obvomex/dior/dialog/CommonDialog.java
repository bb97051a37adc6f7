/*
 * Builds a configurable message dialog whose chained setters only store values; nothing touches
 * views until the fragment creates its view. At that point onCreateView inflates the layout, binds
 * the annotated fields through ButterKnife and runs initView, which applies title, description
 * (text or clickable spannable), optional image, button labels, colours and listeners. Setters
 * called after the view exists therefore take effect only when the view is created again. Buttons
 * without a caller listener fall back to onClick, which dismisses, and the binding is released in
 * onDestroyView.
 */
package com.obvomex.dior.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.briletia.common.AppContext;
import cn.briletia.common.util.DisplayUtils;

import com.obvomex.dior.R;
import com.obvomex.dior.widget.MaxHeightScrollView;

public class CommonDialog extends BaseDialog implements View.OnClickListener{


    @BindView(R.id.tv_cancel)
    TextView mTextCancel;

    @BindView(R.id.tv_confirm)
    TextView mTextConfirm;

    @BindView(R.id.tv_dialog_title)
    TextView mTextTitle;

    @BindView(R.id.tv_dialog_text)
    TextView mTextDec;

    @BindView(R.id.iv_image)
    ImageView mImage;

    @BindView(R.id.ll_dialog_dec)
    LinearLayout mLayoutDialogDec;

    @BindView(R.id.scroll_view)
    MaxHeightScrollView mScrollView;

    private Spannable mSpannable;
    private String stringTitle;
    private String stringDec;
    private boolean isShowDecImage = false;
    private boolean isShowCancel = true;
    private boolean isShowConfirm = true;
    private boolean isShowDecLayout = true;
    private boolean isCancelable = true;
    /**
     * Must hold a valid drawable id whenever setShowImage(true) is used, because initView resolves
     * it with ContextCompat.getDrawable.
     */
    private int imageResource = 0;
    /**
     * Applied as the description text's gravity, and it defaults to centred text.
     */
    private int gravite = Gravity.CENTER;
    private String cancelText;
    private String confirmText;
    /**
     * These four colour fields hold resource ids, not ARGB values; initView converts them with
     * ContextCompat.getColor, so a raw colour passed to the colour setters would be treated as an
     * id.
     */
    private int confirmTextColor = R.color.white;
    private int confirmBg = R.color.bwg_f19722;
    private int cancelTextColor = R.color.color_333333;
    private int cancelBg = R.color.white;

    private OnClickListener mOnConfirmClickListener;
    /**
     * A listener set here replaces the default dismiss-on-click, so a custom listener has to call
     * dismiss itself if the dialog should close.
     */
    private OnClickListener mOnCancenClickListener;

    /**
     * Kept so onDestroyView can clear the bound view fields.
     */
    private Unbinder bind;

    @Override
    public Dialog initDialog(){
        // Same sizing as the base default (80% width, wrap height, centred), differing only in the
        // style resource.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_radius_6_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (DisplayUtils.getScreenWidth(AppContext.getAppContext()) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_common, container, false);
        // Binding has to come before initView, which reads every bound view field.
        bind = ButterKnife.bind(this, mView);
        initView();
        return mView;
    }


    private void initView() {
        mTextConfirm.setTextColor(ContextCompat.getColor(getContext(), confirmTextColor));
        mTextConfirm.setBackgroundColor(ContextCompat.getColor(getContext(), confirmBg));

        mTextCancel.setTextColor(ContextCompat.getColor(getContext(), cancelTextColor));
        mTextCancel.setBackgroundColor(ContextCompat.getColor(getContext(), cancelBg));
        // A null or empty title hides the title view entirely rather than showing a blank line.
        if (!TextUtils.isEmpty(stringTitle)){
            mTextTitle.setVisibility(View.VISIBLE);
            mTextTitle.setText(stringTitle);
        }else {
            mTextTitle.setVisibility(View.GONE);
        }

        if (isShowDecLayout){
            mLayoutDialogDec.setVisibility(View.VISIBLE);
            if (isShowDecImage){
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageDrawable(ContextCompat.getDrawable(getContext(), imageResource));
            }else {
                mImage.setVisibility(View.GONE);
            }
            // Plain text takes precedence over the clickable spannable
            if (!TextUtils.isEmpty(stringDec)){
                mTextDec.setText(stringDec);
            }else if ( mSpannable != null){
                // LinkMovementMethod is what makes ClickableSpans in the spannable respond to
                // taps. When both text and spannable are empty, the text view keeps whatever the
                // layout gave it.
                mTextDec.setMovementMethod(LinkMovementMethod.getInstance());
                mTextDec.setText(mSpannable);
            }
            mTextDec.setGravity(gravite);

        }else {
            mLayoutDialogDec.setVisibility(View.GONE);
        }



        // Both the flag and a non-empty label are required, so with the default null cancelText
        // the cancel button stays hidden even though isShowCancel starts true.
        if (isShowCancel && !TextUtils.isEmpty(cancelText)){
            mTextCancel.setVisibility(View.VISIBLE);
            mTextCancel.setText(cancelText);
        }else {
            mTextCancel.setVisibility(View.GONE);
        }
        // The listener is attached whether or not the button is visible.
        if (mOnCancenClickListener != null){
            mTextCancel.setOnClickListener(mOnCancenClickListener);
        }else {
            mTextCancel.setOnClickListener(this);
        }

        if (isShowConfirm && !TextUtils.isEmpty(confirmText)){
            mTextConfirm.setVisibility(View.VISIBLE);
            mTextConfirm.setText(confirmText);
        }else {
            mTextConfirm.setVisibility(View.GONE);
        }
        // Same fallback as the cancel button: without a caller listener, confirm only dismisses
        // via onClick.
        if (mOnConfirmClickListener != null){
            mTextConfirm.setOnClickListener(mOnConfirmClickListener);
        }else {
            mTextConfirm.setOnClickListener(this);
        }

    }

    public CommonDialog setTitle(String title){
        this.stringTitle = title;
        return this;
    }

    public CommonDialog setShowDecLayout(boolean isShow){
        this.isShowDecLayout = isShow;
        return this;
    }

    public CommonDialog setShowImage(boolean isShow){
        this.isShowDecImage = isShow;
        return this;
    }

    public CommonDialog setImageDrawable(int resource){
        this.imageResource = resource;
        return this;
    }

    public CommonDialog setTextDec(String text){
        this.stringDec = text;
        return this;
    }

    public CommonDialog setSpannable(Spannable spannable){
        this.mSpannable = spannable;
        return this;
    }

    public CommonDialog setCancenText(String text){
        this.cancelText = text;
        return this;
    }

    public CommonDialog setConfirmText(String text){
        this.confirmText = text;
        return this;
    }

    public CommonDialog setTextDecGravite(int gravite){
        this.gravite = gravite;
        return this;
    }

    public CommonDialog setOnConfirmClickListener(OnClickListener onClickListener){
        this.mOnConfirmClickListener = onClickListener;
        return this;
    }

    public CommonDialog setOnCancelClickListener(OnClickListener onCancelClickListener) {
        mOnCancenClickListener = onCancelClickListener;
        return this;
    }

    public CommonDialog setConfirmTextColor(int color){
        this.confirmTextColor = color;
        return this;
    }

    public CommonDialog setConfirmBg(int color){
        this.confirmBg = color;
        return this;
    }

    public CommonDialog setCancelTextColor(int color){
        this.cancelTextColor = color;
        return this;
    }

    public CommonDialog setCancelBg(int color){
        this.cancelBg = color;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids reach here, and both simply close the dialog.
        int res = v.getId();
        switch (res){
            case R.id.tv_cancel:
            case R.id.tv_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is torn down; unbinding a second time would
        // throw.
        bind.unbind();
    }
}
