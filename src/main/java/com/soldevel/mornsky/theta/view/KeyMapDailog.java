package com.soldevel.mornsky.theta.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.soldevel.mornsky.theta.R;

/**
 * Input line at the bottom of the screen with a send button. Send shows a progress mark and hands
 * the text to the listener, which calls {@link #hideProgressdialog()} and {@link #dismiss()} when
 * it is done.
 */
public class KeyMapDailog extends DialogFragment {

    /** Receives the text when send is tapped. */
    public interface SendBackListener {
        void sendBack(String content);
    }

    private String hint;
    private SendBackListener sendBackListener;
    private ProgressBar progress;
    private Button send;

    public KeyMapDailog(String hint, SendBackListener sendBackListener) {
        this.hint = hint;
        this.sendBackListener = sendBackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_key_map, container, false);
        final EditText content = view.findViewById(R.id.et_key_map_content);
        progress = view.findViewById(R.id.pb_key_map_send);
        send = view.findViewById(R.id.btn_key_map_send);
        content.setHint(hint);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setVisibility(View.VISIBLE);
                send.setEnabled(false);
                sendBackListener.sendBack(content.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /** Hides the progress mark and lets send be tapped again. */
    public void hideProgressdialog() {
        progress.setVisibility(View.GONE);
        send.setEnabled(true);
    }
}
