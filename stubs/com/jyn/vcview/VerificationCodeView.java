// Stand-in for VerificationCodeView (com.jyn.vcview, not served by Maven Central): only the members this app uses.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit boxes for an SMS code. Typing a digit moves on to the next box (several
 * digits typed or pasted into one box are spread over the following boxes); once every box holds
 * a digit the listener gets the whole code.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int BOX_COUNT = 6;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private OnCodeFinishListener onCodeFinishListener;
    private boolean spreading = false;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < BOX_COUNT; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index);
                }
            });
            boxes[i] = box;
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        onCodeFinishListener = listener;
    }

    private void onBoxChanged(int index) {
        if (spreading) {
            return;
        }
        String text = boxes[index].getText().toString();
        if (text.length() > 1) {
            // Keep the first digit here and carry the rest into the following boxes.
            spreading = true;
            int box = index;
            for (int i = 0; i < text.length() && box < BOX_COUNT; i++, box++) {
                boxes[box].setText(String.valueOf(text.charAt(i)));
            }
            spreading = false;
            index = box - 1;
        }
        if (boxes[index].length() == 1 && index + 1 < BOX_COUNT) {
            boxes[index + 1].requestFocus();
        }
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            if (box.length() != 1) {
                return;
            }
            code.append(box.getText());
        }
        onCodeFinishListener.onComplete(code.toString());
    }
}
