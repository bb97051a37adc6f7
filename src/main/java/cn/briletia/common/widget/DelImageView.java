/*
 * An ImageView that listens to its own clicks and clears whichever EditText was last passed to
 * setOperEditText.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The "clear" icon beside an input: a tap empties the EditText it operates on.
 */
public class DelImageView extends ImageView implements View.OnClickListener {
    private EditText mOperEditText;

    public DelImageView(Context context) {
        this(context, null);
    }

    public DelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself as its click listener, so a listener set on it from outside
        // replaces this one and stops the clearing.
        setOnClickListener(this);
    }

    public void setOperEditText(EditText editText) {
        mOperEditText = editText;
    }

    @Override
    public void onClick(View v) {
        // Until an EditText is set, a tap does nothing.
        if (mOperEditText != null) {
            mOperEditText.setText("");
        }
    }
}
