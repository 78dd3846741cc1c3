// Stand-in for VerificationCodeView (com.jyn.vcview, not served by Maven Central): only the members this app uses.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit boxes for an SMS code. Typing a digit moves on to the next box (several
 * digits typed or pasted into one box are spread over the following boxes), delete in an empty
 * box goes back one; once every box holds a digit the listener gets the whole code.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int BOX_COUNT = 6;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private OnCodeFinishListener onCodeFinishListener;
    private boolean spreading = false;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BOX_COUNT; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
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
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            boxes[i] = box;
            addView(box, lp);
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
            index = Math.min(box, BOX_COUNT) - 1;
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
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onComplete(code.toString());
        }
    }
}
