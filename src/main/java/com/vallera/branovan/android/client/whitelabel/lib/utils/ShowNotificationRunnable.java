/*
 * Shows a notification card at the top of the main activity and is a Runnable so it can be posted.
 * It makes the card container visible, animates its height from 0 to cardHeight, and fills in the
 * text. It wires the left button to confirm and the right button to cancel, both reporting to
 * callbacks. If the activity has no card container, it only logs. Because it changes views, it
 * must run on the main thread.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.AnimationLogListener;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.CancelClickListener;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ConfirmClickListener;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import timber.log.Timber;

public final class ShowNotificationRunnable implements Runnable {

    public final DialogManager host;
    public final LoadCallback callbacks;
    public final String text;
    public final String leftLabel;
    public final String rightLabel;

    public ShowNotificationRunnable(DialogManager host, LoadCallback callbacks, String text, String leftLabel, String rightLabel) {
        this.host = host;
        this.callbacks = callbacks;
        this.text = text;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
    }

    @Override
    public final void run() {
        // Copies the fields into locals; the same values feed the text view and both buttons
        // below.
        DialogManager popupHandler = host;
        LoadCallback callbacks = this.callbacks;
        String text = this.text;
        String leftLabel = this.leftLabel;
        String rightLabel = this.rightLabel;

        WhiteLabelMainActivity whiteLabelMainActivity = popupHandler.activity;
        View container = whiteLabelMainActivity.topCardContainer;
        if (container != null) {
            container.setVisibility(View.VISIBLE);

            Timber.d("Animating to :" + whiteLabelMainActivity.cardHeight, new Object[0]);
            // The animation starts from 0 each time, so the card grows to its full height even if
            // it was already showing.
            ValueAnimator animator = whiteLabelMainActivity.createHeightAnimator(0, whiteLabelMainActivity.cardHeight);
            animator.addListener(new AnimationLogListener());
            animator.start();
            TextView cardText = (TextView) whiteLabelMainActivity.topCardContainer.findViewById(R.id.act_main_card_text);
            if (cardText != null) {
                cardText.setText(text);
            }

            Button leftButton = (Button) whiteLabelMainActivity.topCardContainer.findViewById(R.id.act_main_button_left);
            if (leftButton != null) {
                // A null leftLabel hides the left button and leaves a single-button card. A
                // listener attached earlier stays on the button but cannot be clicked while it is
                // GONE.
                if (leftLabel != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(leftLabel);
                    leftButton.setOnClickListener(new ConfirmClickListener(whiteLabelMainActivity, callbacks));
                } else {
                    leftButton.setVisibility(View.GONE);
                }
            }

            Button rightButton = (Button) whiteLabelMainActivity.topCardContainer.findViewById(R.id.act_main_button_right);
            if (rightButton != null) {
                // The right button's visibility is never changed here, and its label is set even
                // when rightLabel is null, so the button stays in whatever visibility state it
                // already had.
                rightButton.setText(rightLabel);
                rightButton.setOnClickListener(new CancelClickListener(whiteLabelMainActivity, callbacks));
            }
        } else {
            Timber.d("Cannot show notification as notification container is null!", new Object[0]);
        }

    }
}
