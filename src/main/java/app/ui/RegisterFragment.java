package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;

import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;

import java.util.Map;

import app.site.SiteSettings;

/**
 * Registration and profile editing screen. Opened for a new account, after a Facebook or Google
 * sign-in that needs more details, for a data-collection request, and for a required update.
 */
public class RegisterFragment extends BaseFragment {

    public enum Mode {
        REGISTER,
        EDIT,
        UPDATE_REQUIRED
    }

    /**
     * Receives the registration screen's events.
     */
    public interface RegisterListener {
        void onRegisterUpdateContinueWithHero(String heroKey, DisplayAttributes displayAttributes);

        void onRegisterCancelClicked();

        void onRegisterComplete();

        void onRegisterFacebookLoginComplete();

        void onRegisterLogoutComplete();

        void onRegisterPrivacyPolicyClicked();

        void onRegisterTermsAndConditionsClicked();

        void onRegisterConfirmConsumerDeviceNotAllowed();

        void onRegisterDeleteAccountClicked(LoadCallback callback);

        void onRegisterFacebookLoginSuccess(Consumer consumer, String facebookExtra);

        void onRegisterPreLogout(LoadCallback callback);

        void onRegisterUpdateComplete();
    }

    public static final String ARG_DISPLAY_ATTRIBUTES = RegisterFragment.class.getName() + ".displayAttributes";
    public static final String ARG_CONFIG = RegisterFragment.class.getName() + ".config";
    public static final String ARG_MODE = RegisterFragment.class.getName() + ".mode";
    public static final String ARG_MANDATORY = RegisterFragment.class.getName() + ".mandatory";
    public static final String ARG_IS_EDIT_PROFILE = RegisterFragment.class.getName() + ".isEditProfile";
    public static final String ARG_CONSUMER_FIRST_NAME = RegisterFragment.class.getName() + ".firstName";
    public static final String ARG_CONSUMER_LAST_NAME = RegisterFragment.class.getName() + ".lastName";
    public static final String ARG_CONSUMER_EMAIL = RegisterFragment.class.getName() + ".email";
    public static final String ARG_FACEBOOK_TOKEN = RegisterFragment.class.getName() + ".facebookToken";
    public static final String ARG_GOOGLE = RegisterFragment.class.getName() + ".google";

    /**
     * State kept across instances while the registration flow goes through other screens.
     */
    public static boolean restoreState;
    public static boolean loggedIn;
    public static boolean isEditMode;
    public static boolean isFacebookLogin;
    public static Mode mode = Mode.REGISTER;
    public static Consumer editedConsumer;
    public static Consumer presavedConsumer;

    public RegisterFragmentConfiguration formConfig;
    public Consumer existingConsumer;
    public String facebookToken;
    public boolean finishOnComplete;
    public EditText emailEditText;
    public LoginButton facebookLoginButton;

    public static RegisterFragment newInstance(DisplayAttributes displayAttributes, RegisterFragmentConfiguration config) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_DISPLAY_ATTRIBUTES, displayAttributes);
        return newInstance(args, config);
    }

    public static RegisterFragment newInstance(Bundle args, RegisterFragmentConfiguration config) {
        final Bundle arguments = args == null ? new Bundle() : args;
        if (config != null) {
            arguments.putParcelable(ARG_CONFIG, config);
        }
        final RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Opens the screen for a new account or, with editProfile, for editing the signed-in one.
     */
    public static RegisterFragment newAccountInstance(boolean editProfile, DisplayAttributes displayAttributes) {
        final RegisterFragment fragment = newInstance(displayAttributes, null);
        fragment.getArguments().putBoolean(ARG_IS_EDIT_PROFILE, editProfile);
        fragment.getArguments().putSerializable(ARG_MODE, editProfile ? Mode.EDIT : Mode.REGISTER);
        return fragment;
    }

    public static RegisterFragment newFacebookInstance(Consumer consumer, boolean mandatory, String facebookToken) {
        final RegisterFragment fragment = newSocialInstance(consumer, mandatory);
        fragment.getArguments().putString(ARG_FACEBOOK_TOKEN, facebookToken);
        return fragment;
    }

    public static RegisterFragment newGoogleInstance(Consumer consumer, boolean mandatory) {
        final RegisterFragment fragment = newSocialInstance(consumer, mandatory);
        fragment.getArguments().putBoolean(ARG_GOOGLE, true);
        return fragment;
    }

    private static RegisterFragment newSocialInstance(Consumer consumer, boolean mandatory) {
        final RegisterFragment fragment = newInstance(DisplayAttributes.hiddenPreset(), null);
        final Bundle args = fragment.getArguments();
        if (consumer != null) {
            args.putString(ARG_CONSUMER_FIRST_NAME, consumer.getFirstName());
            args.putString(ARG_CONSUMER_LAST_NAME, consumer.getLastName());
            args.putString(ARG_CONSUMER_EMAIL, consumer.getEmail());
        }
        args.putSerializable(ARG_MANDATORY, mandatory);
        args.putSerializable(ARG_MODE, mandatory ? Mode.UPDATE_REQUIRED : Mode.REGISTER);
        fragment.existingConsumer = consumer;
        return fragment;
    }

    /**
     * After a social sign-in, the registration screen continues when the consumer lacks a field
     * the configuration makes mandatory.
     */
    public static boolean shouldShowContinuation(Consumer consumer, SiteSettings settings) {
        return consumer != null && hasMissingRequiredFields(consumer, settings);
    }

    /**
     * Whether one of the configuration's comma-separated mandatory fields is empty for the consumer.
     */
    public static boolean hasMissingRequiredFields(Consumer consumer, SiteSettings settings) {
        final String mandatory = settings == null ? null : settings.getMandatoryFields();
        if (consumer == null || TextUtils.isEmpty(mandatory)) {
            return false;
        }
        for (String field : mandatory.split(",")) {
            final String name = field.trim();
            if (!name.isEmpty() && TextUtils.isEmpty(getAttributeOrNull(consumer, name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The consumer's value for a registration field name, or for an attribute of that name.
     */
    public static String getAttributeOrNull(Consumer consumer, String name) {
        if (consumer == null || name == null) {
            return null;
        }
        switch (name) {
            case "firstName":
                return consumer.getFirstName();
            case "lastName":
                return consumer.getLastName();
            case "email":
                return consumer.getEmail();
            case "phoneNumber":
                return consumer.getPhoneNumber();
            case "postcode":
                return consumer.getPostcode();
            case "dob":
                return consumer.getDob();
            case "monthYearOfBirth":
                return consumer.getMonthYearOfBirth();
            case "sex":
                return consumer.getSex() == null ? null : consumer.getSex().name();
            default:
                final Map<String, String> attributes = consumer.getAttributes();
                return attributes == null ? null : attributes.get(name);
        }
    }

    public static String getAttribute(Consumer consumer, String name) {
        final String value = getAttributeOrNull(consumer, name);
        return value == null ? "" : value;
    }

    /**
     * Marks an input as required, so validation checks it before submitting.
     */
    public static void markRequired(View input) {
        input.setTag(com.imotaxi.australia.R.id.optin_item_required, Boolean.TRUE);
    }

    public static void resetStaticState() {
        restoreState = false;
        loggedIn = false;
        isEditMode = false;
        isFacebookLogin = false;
        mode = Mode.REGISTER;
        editedConsumer = null;
        presavedConsumer = null;
    }

    public static void resetState() {
        resetStaticState();
    }

    /**
     * Ends a sign-in that cannot complete registration: the SDK consumer is logged out and the
     * registration state is cleared.
     */
    public static void logout(BaseFragment fragment) {
        resetStaticState();
        if (fragment.getBranovanSdk() != null) {
            fragment.getBranovanSdk().logoutConsumer(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        themeHolder = args.getParcelable(ARG_DISPLAY_ATTRIBUTES);
        formConfig = args.getParcelable(ARG_CONFIG);
        facebookToken = args.getString(ARG_FACEBOOK_TOKEN);
        final Object argMode = args.getSerializable(ARG_MODE);
        if (argMode instanceof Mode) {
            mode = (Mode) argMode;
        }
        isEditMode = args.getBoolean(ARG_IS_EDIT_PROFILE, false);
        isFacebookLogin = facebookToken != null;
        finishOnComplete = Boolean.TRUE.equals(args.getSerializable(ARG_MANDATORY));
    }

    /**
     * Sends the consumer: in edit mode the signed-in consumer is updated, otherwise a new one is
     * registered. The listener hears of a successful reply.
     */
    public void submitRegistration() {
        final Consumer consumer = editedConsumer != null ? editedConsumer : existingConsumer;
        if (consumer == null || getBranovanSdk() == null) {
            return;
        }
        if (isEditMode) {
            getBranovanSdk().updateConsumer(message -> {
                if (message.getType() == UpdateConsumerMessage.Type.SUCCESS && isAdded()) {
                    ((RegisterListener) getStatusListener()).onRegisterUpdateComplete();
                }
            }, consumer);
        } else {
            getBranovanSdk().registerConsumer(message -> {
                if (message.getType() == RegisterConsumerMessage.Type.SUCCESS && isAdded()) {
                    ((RegisterListener) getStatusListener()).onRegisterComplete();
                }
            }, consumer);
        }
    }
}
