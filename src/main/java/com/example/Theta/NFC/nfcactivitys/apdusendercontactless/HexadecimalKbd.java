/*
 * Runs an on-screen KeyboardView as the only input for chosen EditText fields of a host activity,
 * in place of the system soft keyboard. The constructor loads the keyboard layout into the view
 * and keeps the system input method hidden. registerEditText hooks focus, click and touch events
 * so that the custom keyboard appears when a field is focused or tapped and hides when focus
 * leaves. The key listener then edits whichever EditText holds window focus. One first-event flag
 * is shared by all registered fields, and the view ids passed in must already be in the activity's
 * layout, because findViewById is used at once.
 */
package com.example.Theta.NFC.nfcactivitys.apdusendercontactless;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HexadecimalKbd {

    /**
     * Shared by all registered fields: the first focus change on any of them hides the keyboard,
     * and from then on focus decides whether it is shown.
     */
    private boolean bFirstIteration = false;
    private Activity mHostActivity;
    private KeyboardView mKeyboardView;

    public HexadecimalKbd(Activity host, int viewid, int layoutid) {
        mHostActivity = host;
        mKeyboardView = mHostActivity.findViewById(viewid);
        // The layout resource is parsed into a Keyboard, and its key codes arrive in onKey below.
        mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

        // Keeps the system input method hidden so that only the custom keyboard appears.
        mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public boolean isCustomKeyboardVisible() {
        // Both GONE and INVISIBLE count as not visible.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        // A null view is allowed; the custom keyboard is then shown without asking the system to
        // dismiss its own keyboard.
        if (v != null)
            ((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    public void registerEditText(int resid) {
        // Find the EditText 'resid'
        EditText edittext = mHostActivity.findViewById(resid);
        // Make the custom keyboard appear
        edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
            // NOTE By setting the on focus listener, we can show the custom keyboard when the edit box gets focus, but also hide it when the edit box loses focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (bFirstIteration) {
                    if (hasFocus) showCustomKeyboard(v);
                    else hideCustomKeyboard();
                } else {
                    // On the very first iteration, we hide the custom keyboard unconditionally
                    hideCustomKeyboard();
                    bFirstIteration = true;
                }
            }
        });
        // A click on a field that already has focus fires no focus change, so the click has to
        // show the keyboard itself.
        edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
        edittext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                // The type is TYPE_NULL only while the touch is handled, so the touch can place
                // the cursor without opening the system keyboard; the original type is then
                // restored, and returning true stops the default handling from running again.
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                return true;
            }
        });
        // The no-suggestions flag is added to whatever input type the field already has.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {
        // -5 is the same value as Keyboard.KEYCODE_DELETE; the other codes must match the codes
        // set for those keys in the keyboard layout.
        public static final int CodeDelete = -5;
        public static final int CodeLeft = 55002;
        public static final int CodeRight = 55003;
        public static final int CodeClear = 55006;
        public static final int CodeHide = 55007;

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();

            // The class is compared exactly, so a key press is ignored when the focused view is an
            // instance of any EditText subclass.
            if (focusCurrent == null || focusCurrent.getClass() != EditText.class) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Every edit works from the selection start; with "AB|C" the start is 2, and delete
            // removes range 1 to 2, which is "B".
            int start = edittext.getSelectionStart();
            if (primaryCode == CodeDelete) {
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == CodeClear) {
                if (editable != null) editable.clear();
            } else if (primaryCode == CodeLeft) {
                if (start > 0) edittext.setSelection(start - 1);
            } else if (primaryCode == CodeRight) {
                // The cursor cannot move past the end of the text.
                if (start < edittext.length()) edittext.setSelection(start + 1);
            } else if (primaryCode == CodeHide) {
                hideCustomKeyboard();
            } else {
                // Every other code is inserted as a single character; for example, code 65 inserts
                // "A" at the cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // These callbacks are empty because only onKey is used; the interface requires them.
        @Override public void onPress(int arg0) {
        }
        @Override public void onRelease(int primaryCode) {
        }
        @Override public void onText(CharSequence text) {
        }
        @Override public void swipeDown() {
        }
        @Override public void swipeLeft() {
        }
        @Override public void swipeRight() {
        }
        @Override public void swipeUp() {
        }
    };
}
