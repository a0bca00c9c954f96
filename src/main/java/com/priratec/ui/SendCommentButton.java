/*
 * A button with two states. In send, taps reach the listener; in done, the button is disabled,
 * shows the sent text, and returns to send by itself after two seconds.
 */
package com.priratec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.priratec.arabicfoodrecipes.R;

/**
 * Send button of the comment box. In the send state a tap calls the SendClickListener; after a
 * post, setButtonState(STATE_DONE) shows the done text for a moment and then returns to send.
 */
public class SendCommentButton extends AppCompatButton implements View.OnClickListener {
    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;
    private static final long DONE_DURATION_MS = 2000;

    public interface SendClickListener {
        void sendComment();
    }

    private SendClickListener sendClickListener;
    private int state = STATE_SEND;
    private CharSequence sendText;

    private final Runnable backToSend = new Runnable() {
        @Override
        public void run() {
            setButtonState(STATE_SEND);
        }
    };

    public SendCommentButton(Context context) {
        this(context, null);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text set in XML is captured once here so setButtonState can restore it after the
        // done text.
        sendText = getText();
        setOnClickListener(this);
    }

    public void setSendClickListener(SendClickListener listener) {
        this.sendClickListener = listener;
    }

    public void setButtonState(int state) {
        this.state = state;
        // Cancelling first means a repeated STATE_DONE restarts the two-second timer, and a manual
        // STATE_SEND drops any pending return to send.
        removeCallbacks(backToSend);
        if (state == STATE_DONE) {
            setText(R.string.comment_sent);
            setEnabled(false);
            postDelayed(backToSend, DONE_DURATION_MS);
        } else {
            // Any value other than STATE_DONE restores the send text and enables the button.
            setText(sendText);
            setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps during the done state are ignored, and with no listener set a tap does nothing.
        if (state == STATE_SEND && sendClickListener != null) {
            sendClickListener.sendComment();
        }
    }
}
