/*
 * Wraps a verification-code input row: once inflated from XML, it looks up a code field, a delete
 * icon and a countdown send button, then turns their events into calls on one
 * LoginPhoneVerifyCodeListener. Text edits, focus changes, send-button clicks and the button's two
 * countdown milestones are each forwarded only while a listener is set. Clicking the button does
 * not start its countdown here; the listener has to do that through getRegistCodeButton(). The two
 * focus helpers at the end pair taking or dropping focus with showing or hiding the soft keyboard.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.briletia.common.R;

/**
 * 手机验证码的公共view
 */
public class PhoneVerifyCodeView extends LinearLayout {
    /**
     * Assigned only in onFinishInflate, like the two fields below, so the accessors and setters of
     * this class need the view to have come from an XML layout.
     */
    private EditText mEditText;
    private DelImageView mImageView;
    private RegistCodeButton mRegistCodeButton;

    /**
     * Replaces any earlier listener; passing null silences all five callbacks, since every
     * forwarding site checks for null first.
     */
    public void setPhoneVerifyCodeListener(LoginPhoneVerifyCodeListener phoneChekcodeListener) {
        this.mVerifyCodeListener = phoneChekcodeListener;
    }

    private LoginPhoneVerifyCodeListener mVerifyCodeListener;

    /**
     * Callbacks fired by this view; the two update methods receive the send count held by the
     * RegistCodeButton, which this view never changes.
     */
    public interface LoginPhoneVerifyCodeListener {
        void phoneVerifyCodeAfterTextChanges(Editable autoPhoneCheckedit);


        void phoneVerifyCodeOnFocusChange(boolean hasFocus);


        void phoneVerifyCodesend();

        void phoneVerifyCodeUpdateFinish(int frequency);  //frequency发送验证码次数

        /**
         * Fired partway through the button's countdown, not at its end; RegistCodeButton decides
         * the tick on which it happens.
         */
        void phoneVerifyCodeUpdateTwenty(int frequency);
    }

    public PhoneVerifyCodeView(Context context) {
        this(context, null);
    }

    public PhoneVerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneVerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化布局
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.phone_verify_code, this);
        mEditText = rootView.findViewById(R.id.edt_verify_code);
        mImageView = rootView.findViewById(R.id.img_delete_phone_verycode);
        mRegistCodeButton = rootView.findViewById(R.id.get_phone_chek_code);
        //绑定mEdit
        mImageView.setOperEditText(mEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeAfterTextChanges(s);
                }
            }

        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {  //验证码editview的焦点
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeOnFocusChange(hasFocus);
                }

                // The delete icon shows only while the field is focused and holds text; losing
                // focus or an empty field hides it, and INVISIBLE keeps its space in the row.
                if (hasFocus && !TextUtils.isEmpty(mEditText.getText())) {

                    mImageView.setVisibility(VISIBLE);
                } else {
                    Log.d("mEditText", "onFocusChange:   1");
                    mImageView.setVisibility(INVISIBLE);
                }
            }
        });
        // Only reports the click; starting the countdown on the button is left to the listener.
        mRegistCodeButton.setOnClickListener(new OnClickListener() {  //获取验证码事件
            @Override
            public void onClick(View v) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodesend();
                }
            }
        });

        mRegistCodeButton.setCountDownListener(new RegistCodeButton.CountDownListener() {
            @Override
            public void countDownFinished(int mFrequency) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeUpdateFinish(mFrequency);
                }
            }

            @Override
            public void countDownTwentyFinished(int mFrequency) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeUpdateTwenty(mFrequency);
                }
            }
        });
    }

    public void setPhoneVerifyCodeText(String text) {
        mEditText.setText(text);
    }

    public String getPhoneVerifyCodeText() {
        //获取验证码输入框文本内容
        return mEditText.getText().toString().trim();
    }

    public EditText getEditTextCheckCode() {
        return mEditText;
    }

    public RegistCodeButton getRegistCodeButton() {
        return mRegistCodeButton;
    }

    /**
     * 手机端验证码获取焦点和弹出键盘
     */
    public void requestEtPhoneCheckCodeFocus() {
        mEditText.requestFocus();
        // The number input type is reapplied on every call, so the keyboard forced open below
        // shows digits; a null InputMethodManager just skips the keyboard.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }

    }

    /***
     * 手机端验证码取消焦点，并收起键盘
     */
    public void clearEtphoneCheckCodeFocus() {
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for the window that holds the field, after its focus has been
            // cleared.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

}
