/*
 * Compound view that inflates note_layout and manages its note field: the field hides itself on
 * any focus change while empty, and pressing Done drops focus from it.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View allows user for entering and editing custom note
 */

public class CustomNoteView extends RelativeLayout {

    public EditText noteEdit;


    public CustomNoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CustomNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from both constructors; noteEdit stays null until it has run.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.note_layout, this);
        noteEdit = findViewById(R.id.noteTV);
        noteEdit.setOnFocusChangeListener(new NoteFocusListener());
        noteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // clearFocus is posted to run after the current editor event; on this group it
                    // clears the focused note field, which triggers NoteFocusListener. Returning
                    // false lets the default Done handling run too.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            clearFocus();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Setting text alone does not change visibility; only a later focus change reapplies the
     * hide-when-empty rule.
     */
    public void setNoteText(String text) {
        noteEdit.setText(text);
    }


}
