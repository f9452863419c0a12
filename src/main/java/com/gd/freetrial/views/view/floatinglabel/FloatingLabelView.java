/*
 * Builds a vertical pair in code, a small grey label above an EditText, and takes only
 * android:inputType from the layout attributes. Focus changes on the input and setTextHint both
 * end in onFocusChange, which decides whether the hint text shows in the label or inside the
 * input, so it appears in only one place at a time.
 */
package com.gd.freetrial.views.view.floatinglabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带浮动标签的输入框：上面一行是标签，下面是输入框input。输入框为空且没有焦点时提示写在输入框里，
 * 获得焦点或已有内容时提示移到上面的标签。布局里写的android:inputType交给输入框（密码框用textPassword）。
 */
public class FloatingLabelView extends LinearLayout implements OnFloatingLableFocusChangeListener {

    private TextView label;
    public EditText input;
    private CharSequence hint;

    public FloatingLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(0xffb4b4b4);
        // INVISIBLE rather than GONE keeps the label's height reserved, so the input does not
        // shift down when the label appears.
        label.setVisibility(View.INVISIBLE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        // 先设单行，再设inputType，否则单行的转换会盖掉密码的转换
        input.setSingleLine(true);
        // Only inputType is requested, so it sits at index 0; it is applied only when the layout
        // sets it, and the array is recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
        if (a.hasValue(0)) {
            input.setInputType(a.getInt(0, 0));
        }
        a.recycle();
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Forwards to this view's own onFocusChange, so focus changes and setTextHint share one
        // code path.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FloatingLabelView.this.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * 输入框焦点变化：有焦点或有内容时标签浮在上面，否则提示回到输入框里
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus || input.getText().length() > 0) {
            label.setVisibility(View.VISIBLE);
            // Clearing the input's hint while the label shows keeps the same text from appearing
            // twice.
            input.setHint(null);
        } else {
            label.setVisibility(View.INVISIBLE);
            input.setHint(hint);
        }
    }

    public void setTextHint(CharSequence hint) {
        this.hint = hint;
        label.setText(hint);
        // Reapplies the state at once, so a hint set while the input already has focus or text
        // goes straight to the label.
        onFocusChange(input, input.hasFocus());
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    public String getText() {
        return input.getText().toString();
    }

    /**
     * true：以密码点显示；false：显示明文
     */
    public void setPassword(boolean password) {
        if (password) {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // Replaces the password transformation, so the characters are shown as typed.
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
