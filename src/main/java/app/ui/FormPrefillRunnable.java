/*
 * Prefills the registration form from a saved consumer, doing its work on the UI thread of the
 * fragment's activity. It picks which consumer becomes existingConsumer from the login and
 * registration state. For a logged-in or registered user it also switches the form into edit mode.
 * It then copies the consumer's opt-in values and additional texts into their views and sets the
 * birth date and month. Nothing happens if the activity or the application is null.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.views.AdditionalTextLookupKt;
import app.views.ChoiceField;
import app.views.TextField;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText;
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.OptinViewFinder;
import com.vallera.branovan.android.sdk.model.Consumer;
import timber.log.Timber;

public final class FormPrefillRunnable implements Runnable {
    public final RegisterFragment fragment;
    public FormPrefillRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no activity at this point nothing is posted and the form is left as it is.
        WhiteLabelMainActivity wla = (WhiteLabelMainActivity) fragment.activity;
        if (wla != null) {
            wla.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhiteLabelApplication whiteLabelApplication = fragment.getWhiteLabelApplication();
                    if (whiteLabelApplication != null) {
                        boolean isLoggedIn = whiteLabelApplication.preferences.isLoggedIn();
                        // First case: neither logged in nor registered, yet the application holds
                        // a consumer; only presavedConsumer is taken and no edit-mode setup
                        // happens.
                        if (!isLoggedIn && !whiteLabelApplication.preferences.isRegistered() &&
                                whiteLabelApplication.getConsumer() != null) {
                            Timber.i("just init will be called");
                            fragment.existingConsumer = RegisterFragment.presavedConsumer;
                        } else {
                            // Reached when logged in, when registered, or when neither holds and
                            // the application has no consumer.
                            Consumer presavedConsumer = RegisterFragment.presavedConsumer;
                            Timber.i("preFillForm consumer=%s, logout=%s", presavedConsumer, Boolean.FALSE);
                            // The check repeats because the else branch is also reached by a user
                            // who is neither logged in nor registered and has no consumer; that
                            // user keeps the plain registration form.
                            if (fragment.getWhiteLabelApplication().preferences.isLoggedIn()
                                    || fragment.getWhiteLabelApplication().preferences.isRegistered()) {
                                // Existing account: switch the form into edit mode
                                ActionBarHelper actionBarHelper = new ActionBarHelper((WhiteLabelMainActivity) fragment.activity);
                                // Relabels save, reveals the logout view as a cancel action, and
                                // rewires both buttons with listeners of kind 2 and 1.
                                actionBarHelper.setupToolbarToggle(fragment.toolbar, false);
                                fragment.saveButton.setText(fragment.getStringResource(R.string.EE_EDIT_ACCOUNT_TITLE_SAVE_PROFILE));
                                fragment.logoutTextView = (TextView) fragment.rootView.findViewById(R.id.fragment_register_logout_textview);
                                fragment.logoutTextView.setVisibility(View.VISIBLE);
                                fragment.logoutTextView.setText(fragment.getStringResource(R.string.EE_EDIT_ACCOUNT_TITLE_CANCEL));
                                fragment.logoutTextView.setOnClickListener(new ActionClickListener(fragment, 2));
                                fragment.saveButton.setOnClickListener(new DialogClickListener(fragment, actionBarHelper, 1));
                                // The edit-mode setup calls run after the buttons are rewired;
                                // invalidating the options menu afterwards makes the activity
                                // rebuild its menu for edit mode.
                                fragment.setUpEditFields();
                                fragment.setUpEditHeader();
                                fragment.setUpEditFooter();
                                fragment.setUpEditView(fragment.getView());
                                ((WhiteLabelMainActivity) fragment.activity).supportInvalidateOptionsMenu();
                            }
                            // An edited consumer, when present, is used instead of the presaved
                            // one.
                            Consumer editedConsumer = RegisterFragment.editedConsumer;
                            if (editedConsumer != null) {
                                fragment.existingConsumer = editedConsumer;
                            } else {
                                fragment.existingConsumer = presavedConsumer;
                            }
                        }
                        // Filling the fields needs both an activity and a root view; date and
                        // month of birth are still set whenever existingConsumer is non-null.
                        if (fragment.existingConsumer != null) {
                            final WhiteLabelMainActivity activity = (WhiteLabelMainActivity) fragment.activity;
                            final View content = fragment.getView();
                            if (activity != null && content != null) {
                                Optin[] optins = fragment.optins;
                                if (optins != null && optins.length != 0) {
                                    for (Optin optin: optins) {
                                        // Opt-in views are looked up by name, and an opt-in with
                                        // no matching view is skipped.
                                        ChoiceField optinView = OptinViewFinder.findOptinView(optin.name, activity, content);
                                        if (optinView != null) {
                                            optinView.setValue(RegisterFragment.getAttribute(fragment.existingConsumer, optin.name));
                                        }
                                    }
                                }
                                AdditionalText[] additionalTexts = fragment.additionalTexts;
                                if (additionalTexts != null && additionalTexts.length != 0) {
                                    for (AdditionalText additionalText: additionalTexts) {
                                        final TextField tf = AdditionalTextLookupKt.findAdditionalText(additionalText.name, activity);
                                        if (tf != null) {
                                            // Only non-null attributes are written, so an
                                            // additional text field with no stored value keeps its
                                            // current text.
                                            final String text = RegisterFragment.getAttributeOrNull(fragment.existingConsumer, additionalText.name);
                                            if (text != null) {
                                                tf.setText(text);
                                            }
                                        }
                                    }
                                }
                            }
                            fragment.setDateOfBirth();
                            fragment.setMonthOfBirth();
                        }
                    }
                }
            });
        }
    }
}
