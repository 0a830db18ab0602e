/*
 * Configures an EditText in init, which each constructor calls, to take at most four digits,
 * centred on one line. A TextWatcher hands the text to the listener whenever a change leaves
 * exactly four characters.
 */
package com.bralenia.addagatekeeper.views.otpview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A digit-only field for a fixed-length OTP (four digits). Once the last digit is typed, the
 * completion listener receives the whole OTP.
 */
public class OtpView extends AppCompatEditText {

    private static final int ITEM_COUNT = 4;

    private OnOtpCompletionListener onOtpCompletionListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter drops typed or pasted characters beyond four, so afterTextChanged never
        // sees more than four.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(ITEM_COUNT)});
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setLetterSpacing(0.8f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly four characters. For example, deleting
                // down to three and typing one more digit fires the listener again. With no
                // listener set, nothing happens.
                if (onOtpCompletionListener != null && s.length() == ITEM_COUNT) {
                    onOtpCompletionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops further completion callbacks.
     */
    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.onOtpCompletionListener = otpCompletionListener;
    }
}
