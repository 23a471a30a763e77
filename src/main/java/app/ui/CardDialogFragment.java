/*
 * Shows a bottom card dialog as a Fragment. Callers fill a Bundle with the keyed arguments,
 * onCreate copies them into fields, and onViewCreated binds the title, the content, the backdrop
 * and either one button or a left/right pair. The container view is kept in a field so helper
 * listeners can animate it and change its visibility: slideUp moves its y, and
 * BackdropTouchListener dismisses the dialog on a backdrop tap. onDestroyView clears the stored
 * views, so callbacks that arrive later must check them for null.
 */
package app.ui;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Marker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;

public class CardDialogFragment extends Fragment implements BackPressHandler {

    /**
     * Each key is built by buildKey from this class and its own distinct suffix.
     */
    public static final String TITLE_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".title");
    public static final String CONTENT_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".content");
    public static final String SINGLE_BUTTON_TEXT_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".singleButtonText");
    public static final String LEFT_BUTTON_TEXT_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".leftButtonText");
    public static final String RIGHT_BUTTON_TEXT_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".rightButtonText");
    public static final String DIALOG_TYPE_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".dialogType");
    public static final String IS_CANCELLABLE_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".isCancellable");
    public static final String OUTER_CONTAINER_HEIGHT_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".outerContainerHeight");
    public static final String FRAGMENT_TAG_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".fragmentTag");
    public static final String BACKDROP_COLOUR_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".backdropColour");
    public static final String IDENTIFIER_KEY = app.strings.ClassNameUtils.buildKey(CardDialogFragment.class, new StringBuilder(), ".identifier");


    /**
     * Looked up in onViewCreated and set back to null in onDestroyView, so it is null whenever the
     * fragment has no view.
     */
    public FrameLayout dialogContainer;
    public TextView contentView;

    public String title;
    public String content;

    public String singleButtonText;

    public String leftButtonText;
    public String rightButtonText;

    /**
     * This is null when the arguments carry no type. onCreate and onViewCreated test only for
     * SINGLE_CHOICE, so a null type is handled like MULTIPLE_CHOICE.
     */
    public DialogType dialogType;
    /**
     * Decides whether the backdrop gets a touch listener and what onBackPressed returns.
     */
    public boolean isCancellable = true;

    public int outerContainerHeight;

    public String fragmentTag;
    /**
     * A colour resource id, which onViewCreated resolves with ContextCompat.getColor.
     */
    public int backdropColour;

    public String identifier;

    /**
     * Called after the backdrop dismissal animation ends, after cancelCallback has received the
     * fragment tag.
     */
    public LoadCallback dismissListener;

    public enum DialogType {
        SINGLE_CHOICE,
        MULTIPLE_CHOICE
    }

    /**
     * Read only by slideUp, where a value of 0 makes the target y equal to outerContainerHeight
     * alone.
     */
    public int parentHeight;

    public Refreshable callback;
    public Marker cancelCallback;

    /**
     * Animates the container's y to parentHeight / 4 + outerContainerHeight over 300 ms, using
     * integer division. For example, parentHeight 2000 and outerContainerHeight 600 give 500 + 600
     * = 1100. The ViewPropertyAnimator starts by itself. The container must be non-null, so call
     * this only between onViewCreated and onDestroyView.
     */
    public static void slideUp(CardDialogFragment dialog, AnimatorListenerAdapter animatorListenerAdapter) {
        dialog.dialogContainer.animate().y((float) ((dialog.parentHeight / 4) + dialog.outerContainerHeight)).setDuration(300).setInterpolator(new DecelerateInterpolator(1.0f)).setListener(animatorListenerAdapter);
    }

    /**
     * Writes only the shared arguments; z is stored as the cancellable flag. The dialog type and
     * the button texts must be put separately. Without a type, onCreate reads null and the
     * two-button layout is shown with empty labels.
     */
    public static void putArguments(Bundle bundle, String title, String content, boolean z, int outerContainerHeight, String fragmentTag, int backdropColour, String identifier) {
        bundle.putString(TITLE_KEY, title);
        bundle.putString(CONTENT_KEY, content);
        bundle.putBoolean(IS_CANCELLABLE_KEY, z);
        bundle.putInt(OUTER_CONTAINER_HEIGHT_KEY, outerContainerHeight);
        bundle.putString(FRAGMENT_TAG_KEY, fragmentTag);
        bundle.putInt(BACKDROP_COLOUR_KEY, backdropColour);
        bundle.putString(IDENTIFIER_KEY, identifier);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fragment must have been given arguments, because a null Bundle fails on the next
        // line.
        Bundle arguments = getArguments();
        this.title = arguments.getString(TITLE_KEY, "");
        this.content = arguments.getString(CONTENT_KEY, "");
        this.dialogType = (DialogType) arguments.getSerializable(DIALOG_TYPE_KEY);
        this.isCancellable = arguments.getBoolean(IS_CANCELLABLE_KEY, true);
        // Only the texts for the chosen layout are read, and the other button fields stay null.
        if (this.dialogType == DialogType.SINGLE_CHOICE) {
            this.singleButtonText = arguments.getString(SINGLE_BUTTON_TEXT_KEY, "");
        } else {
            this.leftButtonText = arguments.getString(LEFT_BUTTON_TEXT_KEY, "");
            this.rightButtonText = arguments.getString(RIGHT_BUTTON_TEXT_KEY, "");
        }
        // Absent keys fall back to 0 for the height and to "" for the tag. backdropColour falls
        // back to 0, and identifier has no default, so it can be null.
        this.outerContainerHeight = arguments.getInt(OUTER_CONTAINER_HEIGHT_KEY, 0);
        this.fragmentTag = arguments.getString(FRAGMENT_TAG_KEY, "");
        this.backdropColour = arguments.getInt(BACKDROP_COLOUR_KEY);
        this.identifier = arguments.getString(IDENTIFIER_KEY);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.notification_card_lower, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these views lets BackdropTouchListener and DialogShowAnimationListener skip
        // their view work if they fire after the view is gone.
        this.dialogContainer = null;
        this.contentView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        WhiteLabelApplication whiteLabelAppFromContext = VersionUtils.getWhiteLabelAppFromContext(getContext());
        View view1 = getView();
        // ActionTask is posted for one second later only when the application object is reachable,
        // the view exists and the session timer is active; otherwise nothing is scheduled.
        if (whiteLabelAppFromContext != null && view1 != null && whiteLabelAppFromContext.sessionTimer.isActive()) {
            view1.postDelayed(new app.tasks.ActionTask(this, whiteLabelAppFromContext, 4), 1000);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true exactly when the dialog is not cancellable.
        return !isCancellable;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView textView = (TextView) view.findViewById(R.id.notification_card_lower_title_textview);
        // A blank title hides the view with GONE (8), so it takes no space in the card.
        if (TextHelper.isBlank(this.title)) {
            textView.setVisibility(8);
        } else {
            textView.setText(this.title);
        }
        // Unlike the title view, the content view is kept in a field.
        this.contentView = (TextView) view.findViewById(R.id.notification_card_lower_content_textview);
        if (TextHelper.isBlank(this.content)) {
            this.contentView.setVisibility(8);
        } else {
            this.contentView.setText(this.content);
        }
        this.dialogContainer = (FrameLayout) view.findViewById(R.id.lower_card_dialog_container);
        // Posting runs TaskRunnable2 on the UI thread after this callback returns.
        this.dialogContainer.post(new app.core2.TaskRunnable2(this, 2));
        View backdrop = view.findViewById(R.id.lower_card_dialog_backdrop);
        if (backdrop != null) {
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the backdrop.
            backdrop.setImportantForAccessibility(2);
            if (getActivity() != null) {
                backdrop.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), this.backdropColour));
            }
            // A non-cancellable dialog gets no backdrop touch handling, so tapping outside the
            // card does nothing.
            if (this.isCancellable) {
                backdrop.setOnTouchListener(new BackdropTouchListener(this));
            }
        }
        // A single-choice dialog shows its one button and returns early, which leaves the
        // multi-button layout as it was inflated.
        if (this.dialogType == DialogType.SINGLE_CHOICE) {
            Button button = (Button) view.findViewById(R.id.notification_card_lower_single_button);
            button.setText(this.singleButtonText);
            button.setVisibility(0);
            button.setOnClickListener(new HideOnClickListener(this));
            button.setImportantForAccessibility(1);
            button.setClickable(true);
            return;
        }
        ((LinearLayout) view.findViewById(R.id.notification_card_multi_buttons_layout)).setVisibility(0);
        Button button2 = (Button) view.findViewById(R.id.notification_card_lower_left_button);
        button2.setText(this.leftButtonText);
        // Each side has its own listener: HideAndNotifyClickListener on the left button and
        // HideAndDismissClickListener on the right.
        button2.setOnClickListener(new HideAndNotifyClickListener(this));
        Button button3 = (Button) view.findViewById(R.id.notification_card_lower_right_button);
        button3.setText(this.rightButtonText);
        button3.setOnClickListener(new HideAndDismissClickListener(this));
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so both buttons are exposed to accessibility
        // services as clickable.
        button2.setImportantForAccessibility(1);
        button2.setClickable(true);
        button3.setImportantForAccessibility(1);
        button3.setClickable(true);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

}
