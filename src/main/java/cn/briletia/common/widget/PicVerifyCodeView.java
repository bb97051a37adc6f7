/*
 * Builds a picture-captcha input row in code: every constructor inflates one layout, adds it at
 * full width and 44 dp tall, then wires its children. initView looks the children up into a
 * ViewHolder. setPicVerifyCodeViewUi then sets the hint, links the delete icon to the field, and
 * forwards text and focus events to a single optional listener. Callers read or fill the field
 * through the accessors, and put the captcha image into the ImageView that getIvPicCheckCode
 * returns.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briletia.common.R;

public class PicVerifyCodeView extends LinearLayout {


    private static final String TAG = "CustomPicVerifyCodeView";
    private ViewHolder mHolder;
    private int source;
    private Context mContext;
    private LoginPhonePicVerifyCodeListener mLoginPhonePicVerifyCodeListener;

    public void setLoginPhonePicVerifyCodeListener(LoginPhonePicVerifyCodeListener loginPhonePicVerifyCodeListener) {
        this.mLoginPhonePicVerifyCodeListener = loginPhonePicVerifyCodeListener;
    }

    /**
     * Holds the child views found in initView, so the other methods reach them through mHolder.
     */
    private class ViewHolder {
        private EditText etPicCheckCode;
        private DelImageView imgDeletePicCheckCode;
        private ImageView ivPicCheckCode;
        private ImageView imgVerifyCode;
        private ImageView ivRefushPicCheckCode;
    }

    /**
     * Callbacks fired by this view; both are skipped while no listener is set.
     */
    public interface LoginPhonePicVerifyCodeListener {
        void phonePicVerifyCodeAfterTextChanged(Editable password);

        void phonePicVerifyCodeOnFocusChange(boolean hasFocus);
    }

    public PicVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The row height is fixed at 44 dp converted to pixels for this screen; these params
        // replace the inflated root's own layout attributes, which inflating without a parent
        // leaves unused.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44f));
        View view = View.inflate(context, R.layout.pic_verifycode_view, null);
        this.addView(view, params);
        initView();
    }

    public PicVerifyCodeView(Context context) {
        super(context);
        this.mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44f));
        View view = View.inflate(context, R.layout.pic_verifycode_view, null);
        this.addView(view, params);
        initView();
    }

    public PicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 44f));
        View view = View.inflate(context, R.layout.pic_verifycode_view, null);
        this.addView(view, params);
        initView();
    }

    /**
     * findViewById searches this view's descendants, so it finds the children of the layout the
     * constructor added; initView has to run after addView.
     */
    private void initView() {

        mHolder = new ViewHolder();
        mHolder.etPicCheckCode = findViewById(R.id.check_code_input_identifying);
        mHolder.imgDeletePicCheckCode = findViewById(R.id.img_delete_check_code_identifying);
        mHolder.ivPicCheckCode = findViewById(R.id.img_verified_identifying);
        mHolder.ivRefushPicCheckCode = findViewById(R.id.get_img_check_again_identifying);
        setPicVerifyCodeViewUi();
    }

    // 设置自定义pic验证码的view的hint提示
    public void setPicVerifyCodeViewUi() {
        mHolder.etPicCheckCode.setHint(mContext.getString(R.string.picture_code_hint));
        mHolder.imgDeletePicCheckCode.setOperEditText(mHolder.etPicCheckCode);
        mHolder.etPicCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mLoginPhonePicVerifyCodeListener != null) {
                    mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeAfterTextChanged(s);
                }
            }

        });
        mHolder.etPicCheckCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mLoginPhonePicVerifyCodeListener != null) {
                    mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeOnFocusChange(hasFocus);
                }

                // The delete icon is visible only when the field is focused and not empty;
                // otherwise INVISIBLE keeps its space so the row does not shift.
                if (hasFocus && !TextUtils.isEmpty(mHolder.etPicCheckCode.getText())) {
                    mHolder.imgDeletePicCheckCode.setVisibility(VISIBLE);
                } else {
                    mHolder.imgDeletePicCheckCode.setVisibility(INVISIBLE);
                }
            }
        });
    }

    public void setPicVerifyCodeText(String text) {
        mHolder.etPicCheckCode.setText(text);
    }

    public String getPicVerifyCodeText() {
        // 获取图片验证码文本内容
        return mHolder.etPicCheckCode.getText().toString().trim();
    }

    public EditText getEtPicCheckCode() {
        return mHolder.etPicCheckCode;
    }

    public ImageView getIvPicCheckCode() {
        return mHolder.ivPicCheckCode;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
