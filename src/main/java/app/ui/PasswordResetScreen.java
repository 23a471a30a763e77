/*
 * Requests a password reset for an e-mail address. submitPassword trims and checks the typed
 * address, stores it in the app preferences, shows the loading indicator and sends the request
 * through the SDK. resetCallback, made in onCreate, hides the progress and on success shows a
 * confirmation and pops this screen off the back stack; on failure it shows the error and the
 * screen stays open.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage;
import com.vallera.branovan.android.sdk.model.ConsumerPasswordReset;

/**
 * The forgotten-password request: sends a reset e-mail to the address typed in, then closes.
 */
public class PasswordResetScreen extends BaseFragment {

    /**
     * Optional argument; without it the base class's theme stays in use.
     */
    public static final String ARG_DISPLAY_ATTRIBUTES = PasswordResetScreen.class.getName() + ".displayAttributes";

    public EditText emailEditor;
    public FragmentMessageListener<PasswordChangeMessage> resetCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            DisplayAttributes attributes = getArguments().getParcelable(ARG_DISPLAY_ATTRIBUTES);
            if (attributes != null) {
                themeHolder = attributes;
            }
        }
        // Made before the view exists, so it is ready before submitPassword can be called.
        resetCallback = new FragmentMessageListener<PasswordChangeMessage>(this) {
            @Override
            public void handleMessage(PasswordChangeMessage message) {
                hideProgress();
                if (message.getType() == PasswordChangeMessage.Type.SUCCESS) {
                    UiUtils.INSTANCE.showMessage(getStringResource(R.string.EE_MESSAGE_SENT), getContext());
                    // The reply can come after the fragment has left its activity;
                    // getParentFragmentManager would throw then, so the pop only happens while it
                    // is added.
                    if (isAdded()) {
                        getParentFragmentManager().popBackStack();
                    }
                } else {
                    UiUtils.showMessageOrError(R.string.EE_SENDING_FAILED, message, requireContext());
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_reset, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditor = view.findViewById(R.id.password_reset_email_editor);
        emailEditor.setOnEditorActionListener(new EditorActionListener(this));
        view.findViewById(R.id.password_reset_submit_button).setOnClickListener(new ClickDispatcher(this, 0));
        setupCloseButton(view);
    }

    /**
     * A blank or malformed address only shows a toast; otherwise the reset is requested for it.
     */
    public void submitPassword() {
        String email = emailEditor.getText().toString().trim();
        if (TextHelper.isBlank(email) || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            UiUtils.INSTANCE.showMessage(getStringResource(R.string.EE_SIGN_IN_EMAIL_INVALID), getContext());
            return;
        }
        showLoadingIndicator();
        // The address is stored before the request is sent, so it is kept whether or not the reset
        // succeeds.
        getWhiteLabelApplication().preferences.setEmail(email);
        getBranovanSdk().resetConsumerPassword(resetCallback, ConsumerPasswordReset.reset(email));
    }
}
