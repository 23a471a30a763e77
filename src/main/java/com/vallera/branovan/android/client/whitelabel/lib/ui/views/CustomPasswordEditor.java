package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.imotaxi.australia.R;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

import accessibility.AccessibilityHelper;

import androidx.core.content.ContextCompat;

import app.views.PasswordToggleClickListener;

/**
 * Class that handles the custom password editor.
 *
 */

public class CustomPasswordEditor extends RelativeLayout {

    /**
     * The estimator, meter, strength text and accessibility helper stay null until initViews runs.
     */
    public Zxcvbn strengthEstimator;
    public ThemedEditText passwordField;
    public boolean showPassword = false;
    public String showLabel = "";
    public String hideLabel = "";
    public ThemedTextView showHideButton;
    public ProgressBar strengthMeter;
    public ThemedTextView strengthText;
    public AccessibilityHelper accessibilityHelper;
    public boolean passwordChanged = false;
    public PasswordObserver observer;

    /**
     * Interface for password updating from the text field.
     */

    public interface PasswordObserver {

        void onPasswordChanged();
    }

    /**
     * Class constructor.
     *
     * @param context Application's {@link Context}
     * @param attrs   Root from the XML layout
     */
    public CustomPasswordEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated unattached and added only at the end, after its listeners are
        // wired.
        final View view = inflater.inflate(R.layout.custom_password_editor, this, false);

        this.passwordField = (ThemedEditText) view.findViewById(R.id.password);
        this.showLabel = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_BUTTON_SHOW);
        this.hideLabel = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_BUTTON_HIDE);

        this.passwordField.addTextChangedListener(new PasswordTextWatcher(this));

        this.showHideButton = (ThemedTextView) view.findViewById(R.id.showHide);
        this.showHideButton.setOnClickListener(new PasswordToggleClickListener(this));

        // The editor starts masked, because showPassword is false.
        updateShowHide(this, showPassword);

        addView(view);
    }


    /**
     * This requires initViews to have run, since the meter and strength text are used directly.
     */
    public static void updateStrength(final CustomPasswordEditor passwordEditor, final int strength) {
        passwordEditor.setPasswordStrength(strength);
    }


    /**
     * Scores 0 to 4 set the meter in steps of 25 and a colour from red to green. Score 0 shows 10
     * for any non-empty text so typing registers on the bar, and 0 only when the field is empty.
     * Any other score leaves the meter and colours as they were but still rewrites the label.
     */
    private void setPasswordStrength(final int strength) {
        if (strength == 0) {
            if (passwordField.getText().length() > 0) {
                strengthMeter.setProgress(10);
            } else {
                strengthMeter.setProgress(0);
            }

            strengthMeter.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.password_strength_red)));
            strengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.password_strength_red));
        } else if (strength == 1) {
            strengthMeter.setProgress(25);
            strengthMeter.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.password_strength_orange)));
            strengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.password_strength_orange));
        } else if (strength == 2) {
            strengthMeter.setProgress(50);
            strengthMeter.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.password_strength_yellow)));
            strengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.password_strength_yellow));
        } else if (strength == 3) {
            strengthMeter.setProgress(75);
            strengthMeter.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.password_strength_lightGreen)));
            strengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.password_strength_lightGreen));
        } else if (strength == 4) {
            strengthMeter.setProgress(100);
            strengthMeter.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.password_strength_green)));
            strengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.password_strength_green));
        }

        // A tick is shown once the score reaches the configured minimum, otherwise a cross. With a
        // minimum of 2, a score of 2 gives the average label with a tick. A score outside 0 to 4
        // gives an empty label plus the mark.
        strengthText.setText(getStrengthLabel(strength) + " "
                + (strength >= ((WhiteLabelApplication) getContext().getApplicationContext())
                .getConfig().getConfigurationOrDefault().getPasswordStrength() ? "✔" : "✘"));

        // This must follow setText, because the description reads the label back from
        // strengthText.
        strengthText.setContentDescription(getAccessibilityString());

        if (accessibilityHelper != null && accessibilityHelper.isEnabled()) {
            // Move accessibility focus to the strength text so the new strength is announced
            final View announcedView = strengthText;
            if (announcedView != null) {
                announcedView.setFocusable(true);
                announcedView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                announcedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }
    }

    public static void updateShowHide(final CustomPasswordEditor passwordEditor, final boolean show) {
        passwordEditor.setShowHide(show);
    }

    /**
     * Showing removes the transformation so the text is plain, and hiding restores masking.
     */
    private void setShowHide(final boolean show) {
        if (show) {
            showHideButton.setText(hideLabel);
            passwordField.setTransformationMethod(null);
        } else {
            showHideButton.setText(showLabel);
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
        }
        // The cursor is kept at the end of the text after the transformation changes.
        passwordField.setSelection(passwordField.getText().length());
    }


    /**
     * Custom scoring method.
     *
     * @param password Password to score
     * @return An int from 0 - 4
     */
    public final int calculateScore(final CharSequence password) {
        // If the estimator throws, a null password or one of 6 or more characters falls back to
        // the configured minimum score, so it passes. Shorter text keeps 0. With a minimum of 3,
        // an 8-character password scores 3 and a 4-character one scores 0.
        int score = 0;
        try {
            score = strengthEstimator.measure(password).getScore();
        } catch (Throwable e) {
            LOG.error(e, "Caught a throwable, potential crash when getting strength score");
            if (password == null || password.length() >= 6) {
                score = ((WhiteLabelApplication) getContext().getApplicationContext()).getConfig().getConfigurationOrDefault().getPasswordStrength();
            }
        }

        return score;
    }

    /**
     * Scores 0 to 4 map to theme strings, and any other value yields an empty string.
     */
    public final String getStrengthLabel(final int score) {
        String result;

        switch (score) {
            case 0:
                result = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_STRENGTH_VERY_WEAK);
                break;
            case 1:
                result = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_STRENGTH_WEAK);
                break;
            case 2:
                result = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_STRENGTH_AVERAGE);
                break;
            case 3:
                result = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_STRENGTH_STRONG);
                break;
            case 4:
                result = TextHelper.getThemeString(getContext(), R.string.EE_PASSWORD_STRENGTH_VERY_STRONG);
                break;
            default:
                result = "";
                break;

        }

        return result;
    }

    /**
     * Initialise views for the password strength meter.
     */

    public final void initViews() {
        // The meter and text are this editor's own (from its layout), not another screen's in the
        // window. Until this runs the watcher skips strength updates.
        strengthEstimator = new Zxcvbn();
        strengthMeter = (ProgressBar) findViewById(R.id.passwordStrengthMeter);
        strengthMeter.setVisibility(View.VISIBLE);
        strengthText = (ThemedTextView) findViewById(R.id.passwordStrengthText);
        // The label stays hidden until something is typed, and the watcher toggles it afterwards.
        strengthText.setVisibility(View.GONE);

        accessibilityHelper = new AccessibilityHelper(getContext(), 1);
    }

    private String getAccessibilityString() {
        // This reads strengthText, so it is valid only after initViews.
        return TextHelper.getThemeString(getContext(), R.string.EE_REGISTER_PASSWORD) + ' '
                + TextHelper.getThemeString(getContext(), R.string.EE_STATE_OF_BEING_3RD_PERSON_PRESENT_TENSE) + ' '
                + getPasswordStrengthText();
    }

    /**
     * Add a text changed listener.
     *
     * @param watcher TextWatcher
     */
    public final void addWatcher(final TextWatcher watcher) {
        passwordField.addTextChangedListener(watcher);
    }

    /**
     * Has the password text changed.
     *
     * @return true if changed else false
     */

    public boolean getPasswordChanged() {
        return this.passwordChanged;
    }

    /**
     * Returns the password score calculated from the characters in the edit field.
     *
     * @return Score 0 - 4.
     */
    public int getPasswordScore() {
        // The current field text is scored, independent of what the meter shows.
        return calculateScore(getText());
    }

    /**
     * Returns the password strength indicator.
     *
     * @return String eg "Strong
     */
    public String getPasswordStrengthText() {
        // The returned text includes the tick or cross appended by setPasswordStrength.
        return strengthText.getText().toString();
    }

    /**
     * Returns the progress of the password strength meter.
     *
     * @return Progress 0 - 100
     */
    public int getPasswordStrengthValue() {
        return strengthMeter.getProgress();
    }

    /**
     * Returns the entered password text.
     *
     * @return Password as Plain Text
     */
    public String getText() {
        return passwordField.getText().toString();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Only the inner field is disabled, and the show/hide button keeps its own state.
        super.setEnabled(enabled);
        this.passwordField.setEnabled(enabled);
    }

    /**
     * Sets the message displayed when error occured.
     *
     * @param error Text to add to errorMessage field
     */
    public void setError(final String error) {
        this.passwordField.setError(error);
    }

    /**
     * Set the hint colour of the text field.
     *
     * @param colour Colour of hint text
     */
    public void setHintTextColour(final int colour) {
        this.passwordField.setHintTextColor(colour);
    }

    /**
     * Sets the interface for updating.
     *
     * @param observer Object to register
     */

    public void setObserver(final PasswordObserver observer) {
        this.observer = observer;
    }

    /**
     * Set the focus change listener of the text field.
     *
     * @param listener OnFocusChangeListener
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        // The listener goes to the inner field, so it reports the field's focus changes rather
        // than this layout's.
        this.passwordField.setOnFocusChangeListener(listener);
    }

    public void setPasswordChanged(final boolean changed) {
        this.passwordChanged = changed;
    }

    /**
     * Set the text for the text field from a string.
     *
     * @param text String Text to display in control.
     */
    public void setText(final String text) {
        this.passwordField.setText(text);
    }

    /**
     * Set the text size.
     *
     * @param size Text size as float
     */
    public void setTextSize(final float size) {
        this.passwordField.setTextSize(size);
    }
}
