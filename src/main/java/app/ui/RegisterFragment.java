/*
 * Builds a registration or profile form whose visible fields, required marks, option lists,
 * opt-ins and additional texts come from the site settings, optionally narrowed by a
 * RegisterFragmentConfiguration. The static factories put the mode, social sign-in data and
 * configuration into the arguments; onCreate copies them into the static flags and creates the
 * callbacks, and onViewCreated builds the form, fills it from a consumer and sets the submit
 * button's state. Every field change calls validateFields(false); the submit button calls
 * validateFields(true) and then submitRegistration, which turns the form into a Consumer with
 * buildConsumer and either updates or registers it. The static fields keep the form and mode
 * between instances until resetStaticState clears them, which happens after a successful
 * registration and on logout.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.imotaxi.australia.R;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText;
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FilteredFormParams;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceJsonParser;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import app.menu.HeroMenuFragment;
import app.tasks.ActionTask;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.site.SiteSettings;
import app.views.AdditionalTextLookupKt;
import app.views.AdditionalTextRowView;
import app.views.AdditionalTextView;
import app.views.ChoiceField;
import app.views.OptinItemView;
import app.views.OptinItemView2;
import app.views.TextField;
import forms.SelectList;
import timber.log.Timber;

/**
 * Registration and profile editing screen. Opened for a new account, after a Facebook or Google
 * sign-in that needs more details, for a data-collection request, and for a required update.
 */
public class RegisterFragment extends BaseFragment implements ListPickerDialogFragment.ListPickerHost,
        HeroMenuFragment.MenuClickListener {

    /**
     * REGISTER is the default; newAccountInstance sets EDIT for a profile edit, and a social
     * instance sets UPDATE_REQUIRED when the details are mandatory. UPDATE_REQUIRED hides the
     * social sign-in buttons and changes the title.
     */
    public enum Mode {
        REGISTER,
        EDIT,
        UPDATE_REQUIRED
    }

    /**
     * Receives the registration screen's events.
     */
    public interface RegisterListener {
        /**
         * The fragment reaches its host by casting getStatusListener() to this interface, so a
         * host without it throws ClassCastException when a reply arrives.
         */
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

    /**
     * The confirm callback handed to the host's delete-account and logout dialogs. It passes the
     * dialog's answer on to the confirm listener it was built with.
     */
    public static final class DeviceInfoHelper implements LoadCallback {
        public final LoadCallback confirmListener;

        public DeviceInfoHelper(LoadCallback confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void onFailure() {
            confirmListener.onFailure();
        }

        @Override
        public void onSuccess() {
            confirmListener.onSuccess();
        }
    }

    /**
     * Each key starts with the class name, so these entries cannot collide with keys other
     * fragments write into the same bundle.
     */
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
    /**
     * Set to true after a successful registration, right after the other static fields are reset,
     * so that reset does not undo it.
     */
    public static boolean loggedIn;
    /**
     * Static, so it can be read by code outside this instance. onLogoutStarted clears it, and each
     * new instance sets it again from its arguments.
     */
    public static boolean isEditMode;
    public static boolean isFacebookLogin;
    /**
     * onCreate only replaces this when the arguments hold a Mode, so an instance made with plain
     * newInstance keeps the mode of the previous one.
     */
    public static Mode mode = Mode.REGISTER;
    /**
     * The snapshot made by checkReadyToSubmit; with restoreState set, the next form starts from it
     * instead of the consumer being edited.
     */
    public static Consumer editedConsumer;
    /**
     * The consumer a form starts from when there is no snapshot: the signed-in consumer in edit
     * mode, or the consumer handed to a social instance.
     */
    public static Consumer presavedConsumer;

    /** Request codes of the photo picker and of its storage permission. */
    public static final int REQUEST_PICK_PHOTO = 15920;
    public static final int REQUEST_STORAGE_PERMISSION = 19371;
    /** Shown in the password editor in edit mode until the user types a new password. */
    public static final String PASSWORD_PLACEHOLDER = "********";
    /**
     * Filled with the picker's year, the month plus one, and the day, so 5 January 1990 becomes
     * "1990-01-05".
     */
    public static final String DOB_FORMAT = "%04d-%02d-%02d";
    /**
     * Month first, then year, so March 2001 becomes "03/2001".
     */
    public static final String MONTH_OF_BIRTH_FORMAT = "%02d/%04d";

    /**
     * Null means the app settings are used unchanged and setUpEditView is not run.
     */
    public RegisterFragmentConfiguration formConfig;
    /**
     * The consumer the form is filled from and that buildConsumer builds on; onViewCreated can
     * replace it with the snapshot or the presaved consumer.
     */
    public Consumer existingConsumer;
    public String facebookToken;
    /**
     * True only when ARG_MANDATORY holds Boolean.TRUE; a missing or false value leaves it false.
     */
    public boolean finishOnComplete;
    public EditText emailEditText;
    public LoginButton facebookLoginButton;

    public View rootView;
    public LinearLayout rootLayout;
    public ViewGroup fieldContainer;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public EditText userNameEditText;
    public EditText phoneEditText;
    public EditText postcodeEditText;
    public EditText promotionCodeEditText;
    public CustomPasswordEditor passwordEditor;
    /**
     * In edit mode the password is only checked and sent while this is true; setUpEditFields sets
     * it to false along with the placeholder.
     */
    public boolean showPasswordToggle;
    public TextView dobTextView;
    public TextView monthOfBirthTextView;
    public TextView siteTextView;
    public ImageView photoImageView;
    /**
     * Set from the photo picker or from the consumer's bitmap; buildConsumer only sends an image
     * when this is not null.
     */
    public Bitmap photo;
    public DatePickerDialog dobPicker;
    public DatePickerDialog monthOfBirthPicker;
    public CheckBox termsCheckBox;
    public CheckBox privacyCheckBox;
    public Button completeRegistrationButton;
    public Button saveButton;
    public TextView logoutTextView;
    public View facebookSignInView;
    public View googleSignInView;
    public View orContainer;
    public CallbackManager callbackManager;
    /**
     * The chosen favourite site; buildConsumer stores its key as the "site" attribute.
     */
    public Site site;
    /**
     * Only set by requestVerification while a consumer is signed in; otherwise the earlier value
     * stays.
     */
    public ConsumerVerification verification;
    /**
     * Null when the settings give no opt-ins, and then validation and buildConsumer skip them.
     */
    public Optin[] optins;
    public AdditionalText[] additionalTexts;
    /** Option-list fields ("select1", "select2"...) by field name, with the view that shows the choice. */
    public final Map<String, TextView> selectViews = new HashMap<>();
    /** Picker listeners by dialog label; the list picker asks for its listener through createListener. */
    public final Map<String, ListPickerDialogFragment.ListPickerListener> resultHandlers = new HashMap<>();
    /**
     * Field names from the settings' comma-separated list; onViewCreated uses firstName, lastName,
     * email and password when the list is empty.
     */
    public List<String> registrationFields = new ArrayList<>();
    /**
     * Names whose fields must be filled; isRequired and every required check read this list.
     */
    public List<String> mandatoryFields = new ArrayList<>();
    public SiteSettings settings;
    /** Re-checks the form whenever an opt-in or additional text changes. */
    public final ChangeListener fieldChangeListener = new ChangeListener() {
        @Override
        public void onChanged() {
            if (completeRegistrationButton != null) {
                completeRegistrationButton.setEnabled(validateFields(false));
            }
        }

        @Override
        public void onImageChanged() {
        }
    };

    /** Confirms the delete-account dialog. */
    public DeviceInfoHelper dateHelper;
    /** Confirms the logout dialog. */
    public DeviceInfoHelper phoneHelper;
    /** SDK login reply after a Facebook sign-in. */
    public LoginResultCallback facebookHelper;
    /** SDK delete-consumer reply. */
    public DeleteConsumerCallback socialHelper;
    /** SDK logout reply after the logout dialog. */
    public LogoutResultHandler linkHelper;
    /** SDK logout reply after cancelling the profile edit. */
    public MessageListener logoutListener;

    /**
     * Display attributes go into a new bundle; the configuration is added by the overload below.
     */
    public static RegisterFragment newInstance(DisplayAttributes displayAttributes, RegisterFragmentConfiguration config) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_DISPLAY_ATTRIBUTES, displayAttributes);
        return newInstance(args, config);
    }

    public static RegisterFragment newInstance(Bundle args, RegisterFragmentConfiguration config) {
        // A null bundle is replaced by an empty one, and a null configuration is not stored, so
        // onCreate then reads a null formConfig.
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
        // getArguments() is not null here because newInstance always sets a bundle.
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
        // Social instances use the hidden display preset.
        final RegisterFragment fragment = newInstance(DisplayAttributes.hiddenPreset(), null);
        final Bundle args = fragment.getArguments();
        // The names and e-mail go into the arguments, while the consumer itself goes straight into
        // existingConsumer, a field the bundle does not hold.
        if (consumer != null) {
            args.putString(ARG_CONSUMER_FIRST_NAME, consumer.getFirstName());
            args.putString(ARG_CONSUMER_LAST_NAME, consumer.getLastName());
            args.putString(ARG_CONSUMER_EMAIL, consumer.getEmail());
        }
        // Stored as a Serializable Boolean; onCreate reads it back with Boolean.TRUE.equals, so
        // true both turns on UPDATE_REQUIRED and sets finishOnComplete.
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
        // Without settings or without a mandatory list, nothing is missing.
        final String mandatory = settings == null ? null : settings.getMandatoryFields();
        if (consumer == null || TextUtils.isEmpty(mandatory)) {
            return false;
        }
        // With the list "firstName, password,phoneNumber" and a consumer with a first name but no
        // phone number: firstName passes, password is skipped, phoneNumber is empty, so the result
        // is true. Blank entries, as from ",,", are skipped by the isEmpty test.
        for (String field : mandatory.split(",")) {
            final String name = field.trim();
            // A consumer signed in with a provider token has no password and needs none.
            if ("password".equals(name)) {
                continue;
            }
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
        // A null consumer or name gives null, which hasMissingRequiredFields treats as a missing
        // field.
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
            case "userName":
                return consumer.getUserName();
            case "image":
                // The photo has no text value; its field name stands for a photo that is present,
                // either loaded or, for a consumer from the server, as its URL.
                return consumer.getImage() == null && TextUtils.isEmpty(consumer.getImageUrl()) ? null : name;
            case "phoneNumber":
                return consumer.getPhoneNumber();
            case "postcode":
                return consumer.getPostcode();
            case "dob":
                return consumer.getDob();
            case "monthYearOfBirth":
                return consumer.getMonthYearOfBirth();
            case "sex":
                // The sex is compared as its enum constant name, and null when not set.
                return consumer.getSex() == null ? null : consumer.getSex().name();
            default:
                // Any other name, such as a "selectN" list, "promotionCode", "site" or an opt-in,
                // is read from the consumer's attribute map.
                final Map<String, String> attributes = consumer.getAttributes();
                return attributes == null ? null : attributes.get(name);
        }
    }

    public static String getAttribute(Consumer consumer, String name) {
        final String value = getAttributeOrNull(consumer, name);
        // Same as getAttributeOrNull, with an empty string instead of null.
        return value == null ? "" : value;
    }

    /**
     * Marks an input as required, so validation checks it before submitting.
     */
    public static void markRequired(View input) {
        input.setTag(com.imotaxi.australia.R.id.optin_item_required, Boolean.TRUE);
    }

    /**
     * Every static field goes back to the value it starts with.
     */
    public static void resetStaticState() {
        restoreState = false;
        loggedIn = false;
        isEditMode = false;
        isFacebookLogin = false;
        mode = Mode.REGISTER;
        editedConsumer = null;
        presavedConsumer = null;
    }

    /**
     * Only calls resetStaticState.
     */
    public static void resetState() {
        resetStaticState();
    }

    /**
     * Keeps what the form holds, so it is filled again when the screen comes back from the terms
     * or privacy page. Returns whether the form could be submitted as it is.
     */
    public static boolean checkReadyToSubmit(RegisterFragment fragment) {
        // Without a view, the snapshot is left as it was and the result is false.
        if (fragment.getView() == null) {
            return false;
        }
        // The snapshot goes into the static field so that the next instance, with restoreState
        // set, fills its form from it.
        editedConsumer = fragment.buildConsumer();
        return fragment.validateFields(false);
    }

    /**
     * Sets the favourite site chosen in the site picker; null clears it.
     */
    public static void setSite(RegisterFragment fragment, Site site) {
        // A static helper that takes the fragment. A chosen site clears any error shown on the
        // field; clearing the site empties the text and leaves any error in place.
        fragment.site = site;
        if (fragment.siteTextView != null) {
            if (site == null) {
                fragment.siteTextView.setText("");
            } else {
                fragment.siteTextView.setText(site.getName());
                fragment.siteTextView.setError(null);
            }
        }
        if (fragment.completeRegistrationButton != null) {
            // Choosing or clearing a site changes whether the form is valid, so the submit button
            // is checked again.
            fragment.completeRegistrationButton.setEnabled(fragment.validateFields(false));
        }
    }

    /**
     * Ends a sign-in that cannot complete registration: the SDK consumer is logged out and the
     * registration state is cleared.
     */
    public static void logout(RegisterFragment fragment) {
        // The static state is cleared before the request; the SDK reply goes to logoutListener,
        // and without an SDK only the reset happens.
        resetStaticState();
        if (fragment.getBranovanSdk() != null) {
            fragment.getBranovanSdk().logoutConsumer(fragment.logoutListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // themeHolder takes the parcel as it is, which is null when the arguments have none.
        themeHolder = args.getParcelable(ARG_DISPLAY_ATTRIBUTES);
        formConfig = args.getParcelable(ARG_CONFIG);
        facebookToken = args.getString(ARG_FACEBOOK_TOKEN);
        // Only a Mode value replaces the static mode; see the note on mode.
        final Object argMode = args.getSerializable(ARG_MODE);
        if (argMode instanceof Mode) {
            mode = (Mode) argMode;
        }
        isEditMode = args.getBoolean(ARG_IS_EDIT_PROFILE, false);
        // Facebook sign-in is taken to mean that a token was passed; a Google instance leaves this
        // false.
        isFacebookLogin = facebookToken != null;
        finishOnComplete = Boolean.TRUE.equals(args.getSerializable(ARG_MANDATORY));

        // Facebook login results reach this manager through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Each confirm listener is wrapped in a DeviceInfoHelper, which is what the host's
        // delete-account and logout dialogs receive.
        dateHelper = new DeviceInfoHelper(new DeleteConsumerConfirmListener(this));
        phoneHelper = new DeviceInfoHelper(new LogoutConfirmListener(this));
        facebookHelper = new LoginResultCallback(this, this);
        socialHelper = new DeleteConsumerCallback(this, this);
        linkHelper = new LogoutResultHandler(this, this);
        logoutListener = new MessageHandler(this, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        return rootView;
    }

    @Override
    public String getTitleText() {
        // Edit mode takes precedence, so an edit screen with UPDATE_REQUIRED still shows the
        // account title.
        if (isEditMode) {
            return getStringResource(R.string.EE_MENU_ACCOUNT);
        }
        if (mode == Mode.UPDATE_REQUIRED) {
            return getStringResource(R.string.EE_EDIT_ACCOUNT_TITLE_COMPLETE_PROFILE);
        }
        return getStringResource(R.string.EE_CREATE_ACCOUNT_BUTTON_TITLE);
    }

    /**
     * Builds the form from the configuration: the registration fields it names are shown, the
     * mandatory ones are marked, and opt-ins, additional texts and option lists are added.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        final WhiteLabelApplication application = getWhiteLabelApplication();
        // FilteredFormParams wraps the app settings with the screen configuration, and every field
        // decision below reads the result; the terms, privacy and social sign-in choices still
        // read the unwrapped appSettings.
        final SiteSettings appSettings = application.config.getConfigurationOrDefault();
        settings = formConfig == null ? appSettings : new FilteredFormParams(requireContext(), appSettings, formConfig);
        registrationFields = splitFields(settings.getRegistrationFields());
        mandatoryFields = splitFields(settings.getMandatoryFields());
        if (registrationFields.isEmpty()) {
            registrationFields = new ArrayList<>(Arrays.asList("firstName", "lastName", "email", "password"));
        }

        toolbar = view.findViewById(R.id.fragment_register_toolbar);
        rootLayout = view.findViewById(R.id.fragment_register_root);
        rootLayout.setOnTouchListener(new FocusTouchListener(this));
        // Enhanced registration puts the added fields into the scroll container and hides the card
        // container; otherwise the reverse. The option lists, opt-ins and additional texts are
        // added to whichever is chosen.
        final boolean enhanced = settings.isEnhancedRegistration();
        final View cardContainer = view.findViewById(R.id.card_view_layout);
        final View scrollContainer = view.findViewById(R.id.scroll_view_child);
        fieldContainer = (ViewGroup) (enhanced ? scrollContainer : cardContainer);
        (enhanced ? cardContainer : scrollContainer).setVisibility(View.GONE);

        firstNameEditText = setUpTextField(view, R.id.fragment_register_first_name, "firstName");
        lastNameEditText = setUpTextField(view, R.id.fragment_register_last_name, "lastName");
        userNameEditText = setUpTextField(view, R.id.fragment_register_username, "userName");
        emailEditText = setUpTextField(view, R.id.fragment_register_email, "email");
        // The e-mail field gets this listener instead of the hint-colour one that setUpTextField
        // gives other required fields.
        emailEditText.setOnFocusChangeListener(new EmailFocusListener(this));
        phoneEditText = setUpTextField(view, R.id.fragment_register_phone, "phoneNumber");
        postcodeEditText = setUpTextField(view, R.id.fragment_register_postcode, "postcode");
        promotionCodeEditText = setUpTextField(view, R.id.fragment_register_promotion_code, "promotionCode");

        passwordEditor = view.findViewById(R.id.fragment_register_password_editor);
        passwordEditor.setHintTextColour(getHintColor());
        passwordEditor.initViews();
        // Every change to the password checks the form again.
        passwordEditor.setObserver(() -> completeRegistrationButton.setEnabled(validateFields(false)));
        passwordEditor.setOnFocusChangeListener(new PasswordChangeFocusListener(this));
        // Social sign-ups have no password of their own.
        final boolean socialSignUp = facebookToken != null || (getArguments() != null && getArguments().getBoolean(ARG_GOOGLE));
        passwordEditor.setVisibility(registrationFields.contains("password") && !socialSignUp ? View.VISIBLE : View.GONE);

        dobTextView = view.findViewById(R.id.fragment_register_dob);
        dobTextView.setHint(getStringResource(R.string.EE_REGISTER_DATE_OF_BIRTH_CLICK_TO_SET));
        dobTextView.setVisibility(registrationFields.contains("dob") ? View.VISIBLE : View.GONE);
        dobTextView.setOnClickListener(new MultiClickListener2(this, 4));
        final Calendar now = Calendar.getInstance();
        // The picker opens 18 years before today. Its month is zero-based, so 1 is added before
        // formatting, and the maximum date of today blocks future dates.
        dobPicker = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            dobTextView.setText(String.format(Locale.US, DOB_FORMAT, year, month + 1, day));
            dobTextView.setError(null);
            completeRegistrationButton.setEnabled(validateFields(false));
        }, now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dobPicker.getDatePicker().setMaxDate(now.getTimeInMillis());

        monthOfBirthTextView = view.findViewById(R.id.fragment_register_month_of_birth);
        monthOfBirthTextView.setVisibility(registrationFields.contains("monthYearOfBirth") ? View.VISIBLE : View.GONE);
        monthOfBirthTextView.setOnClickListener(new GenericClickListener(this, 1));
        // Only the month and year are used, so the picker starts on the first of the month.
        monthOfBirthPicker = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            monthOfBirthTextView.setText(String.format(Locale.US, MONTH_OF_BIRTH_FORMAT, month + 1, year));
            monthOfBirthTextView.setError(null);
            completeRegistrationButton.setEnabled(validateFields(false));
        }, now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), 1);
        monthOfBirthPicker.getDatePicker().setMaxDate(now.getTimeInMillis());

        siteTextView = view.findViewById(R.id.fragment_register_site);
        siteTextView.setVisibility(registrationFields.contains("site") ? View.VISIBLE : View.GONE);
        // The last argument lets the user clear the site only when it is not mandatory.
        siteTextView.setOnClickListener(new LoginClickListener(this, application, !mandatoryFields.contains("site")));

        photoImageView = view.findViewById(R.id.fragment_register_photo);
        photoImageView.setVisibility(registrationFields.contains("image") ? View.VISIBLE : View.GONE);
        photoImageView.setOnClickListener(new PhotoPickerClickListener(this));

        // These three run after the fixed fields exist and append their views to fieldContainer in
        // this order.
        setUpSelectLists();
        setUpOptins();
        setUpAdditionalTexts();

        termsCheckBox = view.findViewById(R.id.fragment_register_terms_checkbox);
        termsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        final TextView termsLink = view.findViewById(R.id.fragment_register_terms_link);
        termsLink.setText(getStringResource(R.string.EE_TS_AND_CS_TITLE));
        termsLink.setOnClickListener(new TermsClickListener(this));
        privacyCheckBox = view.findViewById(R.id.fragment_register_privacy_checkbox);
        privacyCheckBox.setOnCheckedChangeListener(new ToggleRefreshListener(this));
        final TextView privacyLink = view.findViewById(R.id.fragment_register_privacy_link);
        privacyLink.setText(getStringResource(R.string.EE_REGISTER_PRIVACY));
        privacyLink.setOnClickListener(new PrivacyPolicyClickListener(this));
        // A checkbox is asked for only when the configuration has the page to agree to.
        view.findViewById(R.id.fragment_register_terms_container)
                .setVisibility(TextHelper.isBlank(appSettings.getTermsAndConditions()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.fragment_register_privacy_container)
                .setVisibility(TextHelper.isBlank(appSettings.getPrivacy()) ? View.GONE : View.VISIBLE);
        // The colours start from each checkbox's current state; the checked-change listeners
        // handle later changes.
        setCheckBoxHintColor(termsCheckBox);
        setCheckBoxHintColor(privacyCheckBox);

        completeRegistrationButton = view.findViewById(R.id.fragment_register_complete_registration_button);
        completeRegistrationButton.setText(getStringResource(R.string.EE_CREATE_ACCOUNT_BUTTON_TITLE));
        // The form is checked with errors shown. Only a valid form clears restoreState and is
        // sent, so a failed check leaves the field errors on screen.
        completeRegistrationButton.setOnClickListener(v -> {
            hideKeyboard();
            if (validateFields(true)) {
                restoreState = false;
                submitRegistration();
            }
        });
        saveButton = view.findViewById(R.id.fragment_register_save_button);
        // Hidden for new accounts; setUpEditFooter shows it in edit mode.
        saveButton.setVisibility(View.GONE);

        facebookLoginButton = view.findViewById(R.id.facebook_signin);
        // Only the e-mail permission is requested. setFragment sends the login result to this
        // fragment's onActivityResult, which passes it on to callbackManager.
        facebookLoginButton.setPermissions("email");
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
        facebookSignInView = view.findViewById(R.id.fragment_register_facebook_login_button);
        facebookSignInView.setOnClickListener(new CloseClickListener(this, 1));
        googleSignInView = view.findViewById(R.id.google_signin);
        googleSignInView.setOnClickListener(new SignInClickListener(this));
        orContainer = view.findViewById(R.id.fragment_register_or_container);
        // Edit mode, required updates and social sign-ups hide all three; otherwise the
        // configuration decides.
        if (isEditMode || mode == Mode.UPDATE_REQUIRED || socialSignUp) {
            facebookSignInView.setVisibility(View.GONE);
            googleSignInView.setVisibility(View.GONE);
            orContainer.setVisibility(View.GONE);
        } else {
            showSocialSignInButtons();
        }

        if (formConfig != null) {
            setUpEditView(view);
        }

        // A consumer from a social sign-in, or a form kept while the terms were shown, fills the
        // form; the edit screen starts from the signed-in consumer.
        if (isEditMode) {
            // In edit mode the signed-in consumer replaces any earlier presaved one each time the
            // view is built.
            presavedConsumer = application.getConsumer();
        } else if (presavedConsumer == null && existingConsumer != null) {
            presavedConsumer = existingConsumer;
        }
        // A snapshot taken before leaving for the terms or privacy page takes precedence over the
        // presaved consumer, but only while restoreState is set.
        if (restoreState && editedConsumer != null) {
            existingConsumer = editedConsumer;
        } else if (presavedConsumer != null) {
            existingConsumer = presavedConsumer;
        }
        if (existingConsumer != null) {
            fillFields(existingConsumer);
        }
        if (isEditMode || existingConsumer != null) {
            // Posted so that it runs after the current layout pass, once the added opt-in and text
            // views are in place.
            view.post(new FormPrefillRunnable(this));
        }
        // Cleared so that a later instance does not fill its form from an old snapshot.
        restoreState = false;
        // Sets the button state for the filled form; a blank form with required fields starts
        // disabled.
        completeRegistrationButton.setEnabled(validateFields(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WhiteLabelMainActivity) requireActivity()).getSession().addMenuClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((WhiteLabelMainActivity) requireActivity()).getSession().removeMenuClickListener(this);
    }

    /** A menu item chosen while the form is open cancels the registration and opens that item. */
    @Override
    public boolean onMenuClick(HeroImage heroImage) {
        // Run on the main thread; the click is always reported as handled.
        UiUtils.runOnMain(new ActionTask(this, heroImage, 5));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked photo is handled here and not passed to Facebook; every other request code goes
        // to callbackManager.
        if (requestCode == REQUEST_PICK_PHOTO) {
            final Uri uri = data == null ? null : data.getData();
            if (resultCode == android.app.Activity.RESULT_OK && uri != null) {
                try {
                    // The full image is decoded. When reading fails, the error is logged and the
                    // earlier photo stays.
                    photo = MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(), uri);
                    photoImageView.setImageBitmap(photo);
                } catch (Exception e) {
                    Timber.e(e, "Could not read the picked photo");
                }
            }
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, the picker click runs again, so the user does not need
        // to tap the photo a second time.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new PhotoPickerClickListener(this).onClick(photoImageView);
        }
    }

    /**
     * The list picker asks for its listener by its label: a field's option list, or "site".
     */
    @Override
    public ListPickerDialogFragment.ListPickerListener createListener(ListPickerDialogFragment fragment) {
        // Returns null for a label with no registered handler.
        return resultHandlers.get(fragment.getLabel());
    }

    /**
     * Splits on commas, trims, and drops blanks, so " firstName, ,email" gives ["firstName",
     * "email"]; null or empty input gives an empty list.
     */
    private static List<String> splitFields(String fields) {
        final List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(fields)) {
            for (String field : fields.split(",")) {
                if (!field.trim().isEmpty()) {
                    result.add(field.trim());
                }
            }
        }
        return result;
    }

    private int getHintColor() {
        // The theme's primary colour, used for hints and for unticked checkboxes.
        return ThemeHolder.PROVIDER.fromContext(requireContext()).getColour(ThemeHolder.ColorKey.primary);
    }

    /**
     * Looks the name up in mandatoryFields, which onViewCreated fills from the settings.
     */
    public boolean isRequired(String field) {
        return mandatoryFields.contains(field);
    }

    /**
     * Shows the text field when the configuration names it; a mandatory one gets the required hint.
     */
    private EditText setUpTextField(View view, int id, String field) {
        final EditText editText = view.findViewById(id);
        editText.setVisibility(registrationFields.contains(field) ? View.VISIBLE : View.GONE);
        editText.setHintTextColor(getHintColor());
        if (isRequired(field)) {
            // The required text is added after the layout hint, for example "Postcode" followed by
            // a space and the required string.
            editText.setHint(editText.getHint() + " " + getStringResource(R.string.EE_REGISTER_REQUIRED));
            markRequired(editText);
            if (!"email".equals(field)) {
                // The e-mail field gets EmailFocusListener in onViewCreated instead.
                editText.setOnFocusChangeListener(new HintColorFocusListener(editText));
            }
        }
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Fields are set up before the submit button is found, so a change that comes
                // earlier is ignored.
                if (completeRegistrationButton != null) {
                    completeRegistrationButton.setEnabled(validateFields(false));
                }
            }
        });
        return editText;
    }

    /**
     * Each "selectN" registration field picks one value of the configuration's option list N.
     */
    private void setUpSelectLists() {
        final LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (String field : registrationFields) {
            // Only fields named "select" plus a number become lists: "select3" reads the settings'
            // list 3, while a name like "selectX" fails to parse and is skipped.
            if (!field.startsWith("select")) {
                continue;
            }
            final SelectList list;
            try {
                list = ResourceJsonParser.parseSelectList(settings.getSelectValue(Integer.parseInt(field.substring(6))));
            } catch (NumberFormatException e) {
                continue;
            }
            // No parsed list means no view for that field.
            if (list == null) {
                continue;
            }
            final TextView selectView = (TextView) inflater.inflate(R.layout.register_select_item, fieldContainer, false);
            selectView.setHint(isRequired(field) ? list.label + " " + getStringResource(R.string.EE_REGISTER_REQUIRED) : list.label);
            // The field name is kept as the view's tag.
            selectView.setTag(field);
            if (isRequired(field)) {
                markRequired(selectView);
            }
            // The dialog gets the list, its label and whether the choice may be cleared, which is
            // allowed only when the field is not mandatory.
            selectView.setOnClickListener(new ListDialogClickListener(this, list, list.label, !isRequired(field), selectView));
            fieldContainer.addView(selectView);
            // This map is what fillFields, validateFields and buildConsumer go through for the
            // list values.
            selectViews.put(field, selectView);
        }
    }

    private void setUpOptins() {
        // Null when nothing is parsed, so no views are added. The view type follows the enhanced
        // setting, like the containers.
        optins = ResourceJsonParser.parseOptins(settings.getOptIns());
        if (optins == null) {
            return;
        }
        for (Optin optin : optins) {
            final View optinView = settings.isEnhancedRegistration()
                    ? new OptinItemView(requireContext(), optin) : new OptinItemView2(requireContext(), optin);
            ((ChoiceField) optinView).setChangeListener(fieldChangeListener);
            fieldContainer.addView(optinView);
        }
    }

    private void setUpAdditionalTexts() {
        additionalTexts = ResourceJsonParser.parseAdditionalTexts(settings.getTexts());
        if (additionalTexts == null) {
            return;
        }
        for (AdditionalText text : additionalTexts) {
            final View textView = settings.isEnhancedRegistration()
                    ? new AdditionalTextView(requireContext(), text) : new AdditionalTextRowView(requireContext(), text);
            ((TextField) textView).setChangeListener(fieldChangeListener);
            fieldContainer.addView(textView);
        }
    }

    /**
     * Fills the fixed fields from the consumer; opt-ins and additional texts are filled by
     * FormPrefillRunnable.
     */
    public void fillFields(Consumer consumer) {
        // setText skips null values, so a field the consumer has no value for keeps whatever text
        // it already had.
        setText(firstNameEditText, consumer.getFirstName());
        setText(lastNameEditText, consumer.getLastName());
        setText(userNameEditText, consumer.getUserName());
        setText(emailEditText, consumer.getEmail());
        setText(phoneEditText, consumer.getPhoneNumber());
        setText(postcodeEditText, consumer.getPostcode());
        final Map<String, String> attributes = consumer.getAttributes();
        if (attributes != null) {
            setText(promotionCodeEditText, attributes.get("promotionCode"));
            // Each list shows the attribute stored under its field name, such as "select1".
            for (Map.Entry<String, TextView> select : selectViews.entrySet()) {
                setText(select.getValue(), attributes.get(select.getKey()));
            }
            // The site is looked up by key among the configured sites, and the first match is
            // chosen through setSite; an unknown key leaves the site unset.
            final String siteKey = attributes.get("site");
            final WhiteLabelApplication application = getWhiteLabelApplication();
            if (siteKey != null && application != null) {
                for (Site s : application.config.getSites()) {
                    if (siteKey.equals(s.getSiteKey())) {
                        setSite(this, s);
                        break;
                    }
                }
            }
        }
        // Only a loaded bitmap is shown; a consumer that has only an image URL leaves the photo
        // view as it is.
        if (consumer.getImage() != null) {
            photo = consumer.getImage();
            photoImageView.setImageBitmap(photo);
        }
    }

    /**
     * A null view or a null text leaves the view unchanged.
     */
    private static void setText(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Sets the date-of-birth field and its picker from the consumer's "yyyy-MM-dd" date.
     */
    public void setDateOfBirth() {
        // The text is set before parsing, so a value that cannot be parsed is still shown while
        // the picker keeps its default. "1990-01-05" sets the picker to 1990, month 0, day 5; only
        // the first two characters of the day part are read, so anything after the day is ignored.
        final String dob = existingConsumer == null ? null : existingConsumer.getDob();
        if (TextUtils.isEmpty(dob) || dobTextView == null) {
            return;
        }
        dobTextView.setText(dob);
        final String[] parts = dob.split("-");
        if (parts.length == 3) {
            try {
                dobPicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length()))));
            } catch (NumberFormatException e) {
                Timber.e(e, "Could not read date of birth %s", dob);
            }
        }
    }

    /**
     * Sets the month-of-birth field and its picker from the consumer's "MM/yyyy" value.
     */
    public void setMonthOfBirth() {
        // "03/2001" sets the picker to 2001, month 2, day 1.
        final String monthYear = existingConsumer == null ? null : existingConsumer.getMonthYearOfBirth();
        if (TextUtils.isEmpty(monthYear) || monthOfBirthTextView == null) {
            return;
        }
        monthOfBirthTextView.setText(monthYear);
        final String[] parts = monthYear.split("/");
        if (parts.length == 2) {
            try {
                monthOfBirthPicker.updateDate(Integer.parseInt(parts[1]), Integer.parseInt(parts[0]) - 1, 1);
            } catch (NumberFormatException e) {
                Timber.e(e, "Could not read month of birth %s", monthYear);
            }
        }
    }

    /**
     * Edit mode: the fields hold the signed-in consumer, and the password editor shows a
     * placeholder that is cleared on first focus.
     */
    public void setUpEditFields() {
        // The fixed fields are filled again from the current existingConsumer.
        if (existingConsumer != null) {
            fillFields(existingConsumer);
        }
        showPasswordToggle = false;
        // The placeholder is marked as unchanged, and the focus listener set in onViewCreated is
        // replaced with one that clears the placeholder.
        passwordEditor.setText(PASSWORD_PLACEHOLDER);
        passwordEditor.setPasswordChanged(false);
        passwordEditor.setOnFocusChangeListener(new PasswordClearFocusListener(this));
    }

    /**
     * Edit mode: no social sign-in; the e-mail and phone number can be verified when they are not.
     */
    public void setUpEditHeader() {
        // The toolbar, hidden or not before, is shown with the edit title from getTitleText.
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getTitleText());
        facebookSignInView.setVisibility(View.GONE);
        googleSignInView.setVisibility(View.GONE);
        orContainer.setVisibility(View.GONE);
        final Consumer consumer = getBranovanSdk() == null ? null : getBranovanSdk().getConsumer();
        final View verifyEmail = rootView.findViewById(R.id.fragment_register_verify_email_button);
        final View verifyPhone = rootView.findViewById(R.id.fragment_register_verify_phone_button);
        // The e-mail button shows only for a signed-in consumer whose e-mail is unverified; the
        // phone button also needs a phone number that is not yet SMS-verified.
        verifyEmail.setVisibility(consumer != null && !consumer.getEmailVerified() ? View.VISIBLE : View.GONE);
        verifyEmail.setOnClickListener(new com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ClickDispatcher(this, 2));
        verifyPhone.setVisibility(consumer != null && !consumer.getSmsVerified() && !TextUtils.isEmpty(consumer.getPhoneNumber()) ? View.VISIBLE : View.GONE);
        verifyPhone.setOnClickListener(new BottomSheetClickListener(this, 0));
    }

    /**
     * Edit mode: the profile is saved with the save button; the terms were agreed at registration.
     * The account can be deleted, and the consumer can log out unless the configuration hides it.
     */
    public void setUpEditFooter() {
        // In edit mode the save button replaces the create button, and the terms and privacy rows
        // are hidden, so validateFields no longer requires their checkboxes.
        completeRegistrationButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.fragment_register_terms_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.fragment_register_privacy_container).setVisibility(View.GONE);
        final View deleteAccount = rootView.findViewById(R.id.fragment_register_delete_account_textview);
        deleteAccount.setVisibility(View.VISIBLE);
        deleteAccount.setOnClickListener(new FragmentClickListener(this, 3));
        final View logoutButton = rootView.findViewById(R.id.fragment_register_logout_button);
        // The logout button is hidden only when a configuration exists and asks for it.
        logoutButton.setVisibility(formConfig != null && formConfig.getHideLogoutButton() ? View.GONE : View.VISIBLE);
        logoutButton.setOnClickListener(new ActionClickListener2(this, 3));
    }

    /**
     * Applies the screen configuration: its message, close button, save button title, section
     * headers, and the banner button that continues with a hero.
     */
    public void setUpEditView(View view) {
        // Without a view or a configuration nothing is changed.
        if (view == null || formConfig == null) {
            return;
        }
        final TextView message = view.findViewById(R.id.fragment_register_message);
        // The text is set even when empty; the view is hidden then.
        message.setVisibility(TextUtils.isEmpty(formConfig.getMessage()) ? View.GONE : View.VISIBLE);
        message.setText(formConfig.getMessage());
        if (formConfig.getHideCloseButton()) {
            setupCloseButton(false);
        }
        if (!TextUtils.isEmpty(formConfig.getSaveButtonTitle())) {
            saveButton.setText(formConfig.getSaveButtonTitle());
            // Both buttons get the configured title, so it applies in both registration and edit
            // mode.
            completeRegistrationButton.setText(formConfig.getSaveButtonTitle());
        }
        view.findViewById(R.id.fragment_register_section_header)
                .setVisibility(formConfig.getHideSectionHeaders() ? View.GONE : View.VISIBLE);
        final Button heroButton = view.findViewById(R.id.fragment_register_continue_button);
        // The hero button appears only when a hero key is configured, with the banner title as its
        // text.
        if (TextUtils.isEmpty(formConfig.getContinueWithHeroKey())) {
            heroButton.setVisibility(View.GONE);
        } else {
            heroButton.setVisibility(View.VISIBLE);
            heroButton.setText(formConfig.getBannerButtonTitle());
            heroButton.setOnClickListener(new ClickDispatcher(this, 2));
        }
    }

    /**
     * Shows the sign-in buttons the configuration enables, with the "or" between them and the form.
     */
    public void showSocialSignInButtons() {
        final WhiteLabelApplication application = getWhiteLabelApplication();
        if (application == null) {
            return;
        }
        final SiteSettings appSettings = application.config.getConfigurationOrDefault();
        // When the configuration has a "facebookLogin" entry its value decides; otherwise the
        // app's facebook_login_enabled resource does.
        final boolean facebook = appSettings.configuration.asMap().containsKey("facebookLogin")
                ? appSettings.isFacebookLoginEnabled() : getResources().getBoolean(R.bool.facebook_login_enabled);
        final boolean google = appSettings.isGoogleLoginEnabled();
        facebookSignInView.setVisibility(facebook ? View.VISIBLE : View.GONE);
        googleSignInView.setVisibility(google ? View.VISIBLE : View.GONE);
        // The "or" divider is shown when at least one sign-in button is shown.
        orContainer.setVisibility(facebook || google ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the verification dialog: by e-mail, or else by SMS. The reply goes to
     * ResultMessageListener.
     */
    public void requestVerification(boolean emailVerification) {
        final WhiteLabelApplication application = getWhiteLabelApplication();
        // Without the application or the SDK no dialog is shown.
        if (application == null || getBranovanSdk() == null) {
            return;
        }
        final Consumer consumer = getBranovanSdk().getConsumer();
        // Without a signed-in consumer, verification keeps its earlier value but the dialog is
        // still shown.
        if (consumer != null) {
            verification = emailVerification ? ConsumerVerification.usingEmail(consumer.getEmail())
                    : ConsumerVerification.usingPhoneNumber(consumer.getPhoneNumber(), null);
        }
        UiUtils.showVerifyUserDialog(emailVerification, getStatusListener(), application, this,
                getBranovanSdk(), new ResultMessageListener(this, 1));
    }

    public void onLogoutStarted() {
        // Clears the static edit flag so that a later instance does not start in edit mode from
        // it, then shows the wait message.
        isEditMode = false;
        showProgress(getStringResource(R.string.EE_LOGOUT_MSG_WAIT));
    }

    /**
     * A checkbox still to be ticked shows its text in the theme colour, a ticked one in the field
     * colour.
     */
    public void setCheckBoxHintColor(CheckBox checkBox) {
        // The theme colour marks a box still to be ticked; setCheckBoxHintColor is also called
        // during validation to show that a box is required.
        if (checkBox.isChecked()) {
            checkBox.setTextColor(getResources().getColor(R.color.reg_field_text_color_hint));
        } else {
            checkBox.setTextColor(getHintColor());
        }
    }

    /**
     * Checks only the view's own visibility, not that of its parents.
     */
    private boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A field fails only when it is visible, required and blank after trimming; hidden or optional
     * fields always pass. The error is shown only when showErrors is set.
     */
    private boolean checkRequired(TextView field, String name, boolean showErrors) {
        if (isShown(field) && isRequired(name) && TextUtils.isEmpty(field.getText().toString().trim())) {
            if (showErrors) {
                field.setError(getStringResource(R.string.EE_REGISTER_REQUIRED));
            }
            return false;
        }
        return true;
    }

    /**
     * Checks the form: mandatory fields, the e-mail address, the password strength, option lists,
     * opt-ins, additional texts and the terms and privacy checkboxes. With showErrors, the failing
     * fields are marked.
     */
    public boolean validateFields(boolean showErrors) {
        // valid &= calls every check, with no short cut, so with showErrors all failing fields are
        // marked, not just the first.
        boolean valid = true;
        valid &= checkRequired(firstNameEditText, "firstName", showErrors);
        valid &= checkRequired(lastNameEditText, "lastName", showErrors);
        valid &= checkRequired(userNameEditText, "userName", showErrors);
        valid &= checkRequired(phoneEditText, "phoneNumber", showErrors);
        valid &= checkRequired(postcodeEditText, "postcode", showErrors);
        valid &= checkRequired(promotionCodeEditText, "promotionCode", showErrors);
        valid &= checkRequired(dobTextView, "dob", showErrors);
        valid &= checkRequired(monthOfBirthTextView, "monthYearOfBirth", showErrors);
        valid &= checkRequired(siteTextView, "site", showErrors);
        for (Map.Entry<String, TextView> select : selectViews.entrySet()) {
            valid &= checkRequired(select.getValue(), select.getKey(), showErrors);
        }
        if (isShown(emailEditText)) {
            final String email = emailEditText.getText().toString().trim();
            // An optional e-mail may be left empty, but any text typed must be an address; a
            // required one must be an address, so an empty value fails. For example, "abc" fails
            // either way.
            if ((isRequired("email") || !email.isEmpty()) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                if (showErrors) {
                    emailEditText.setError(getStringResource(R.string.EE_SIGN_IN_EMAIL_INVALID));
                }
                valid = false;
            }
        }
        // A new password, or a changed one in edit mode, must reach the configured strength.
        if (isShown(passwordEditor) && (!isEditMode || showPasswordToggle)) {
            final String password = passwordEditor.getText();
            // A score below the configured strength fails: with strength 3, a password scoring 2
            // is rejected.
            if (TextUtils.isEmpty(password) || passwordEditor.getPasswordScore() < settings.getPasswordStrength()) {
                if (showErrors) {
                    passwordEditor.setError(getStringResource(R.string.EE_REGISTER_PASSWORD));
                }
                valid = false;
            }
        }
        final View content = getView();
        if (optins != null && content != null) {
            for (Optin optin : optins) {
                // Opt-ins are found by name in the activity. A mandatory radio opt-in needs a
                // chosen value; any other mandatory type needs to be ticked. Opt-ins whose view is
                // not found are not checked.
                final ChoiceField choice = com.vallera.branovan.android.client.whitelabel.lib.utils.OptinViewFinder
                        .findOptinView(optin.name, activity, content);
                if (choice != null && optin.mandatory
                        && ("radio".equals(optin.type) ? TextUtils.isEmpty(choice.getValue()) : !choice.isChecked())) {
                    if (showErrors) {
                        choice.highlightError();
                    }
                    valid = false;
                }
            }
        }
        if (additionalTexts != null) {
            for (AdditionalText text : additionalTexts) {
                // Looked up in the activity by name; a mandatory text fails when it is blank after
                // trimming.
                final TextField field = AdditionalTextLookupKt.findAdditionalText(text.name, activity);
                if (field != null && text.mandatory && field.getText().trim().isEmpty()) {
                    if (showErrors) {
                        field.setError(getStringResource(R.string.EE_REGISTER_REQUIRED));
                    }
                    valid = false;
                }
            }
        }
        // Each checkbox only counts while its container is visible, which depends on the
        // configuration having that page and on edit mode not having hidden it.
        if (isShown((View) termsCheckBox.getParent()) && !termsCheckBox.isChecked()) {
            if (showErrors) {
                setCheckBoxHintColor(termsCheckBox);
            }
            valid = false;
        }
        if (isShown((View) privacyCheckBox.getParent()) && !privacyCheckBox.isChecked()) {
            if (showErrors) {
                setCheckBoxHintColor(privacyCheckBox);
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Hidden or blank fields give null, so they are sent as not set.
     */
    private static String textOrNull(TextView field) {
        if (field == null || field.getVisibility() != View.VISIBLE) {
            return null;
        }
        final String text = field.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * The consumer the form describes, on top of the consumer being edited.
     */
    public Consumer buildConsumer() {
        // The builder starts from the consumer being edited, so fields the form does not show keep
        // that consumer's values unless set below.
        final Consumer.Builder builder = existingConsumer == null ? new Consumer.Builder() : new Consumer.Builder(existingConsumer);
        final Map<String, String> attributes = new HashMap<>();
        // The attributes start as a copy of the existing ones, so keys the form does not know are
        // kept.
        if (existingConsumer != null && existingConsumer.getAttributes() != null) {
            attributes.putAll(existingConsumer.getAttributes());
        }
        // A hidden or blank field passes null here.
        builder.setFirstName(textOrNull(firstNameEditText));
        builder.setLastName(textOrNull(lastNameEditText));
        final String email = textOrNull(emailEditText);
        builder.setEmail(email);
        final String userName = textOrNull(userNameEditText);
        if (userName != null) {
            builder.setUserName(userName);
        } else if (existingConsumer == null || existingConsumer.getUserName() == null) {
            builder.setUserName(email);
        }
        builder.setPhoneNumber(textOrNull(phoneEditText));
        builder.setPostcode(textOrNull(postcodeEditText));
        builder.setDob(textOrNull(dobTextView));
        builder.setMonthYearOfBirth(textOrNull(monthOfBirthTextView));
        // The same condition as validation: a password is sent for a new account, or in edit mode
        // only after a change; the edit placeholder is never sent while showPasswordToggle is
        // false.
        if (isShown(passwordEditor) && (!isEditMode || showPasswordToggle) && !TextUtils.isEmpty(passwordEditor.getText())) {
            builder.setPassword(passwordEditor.getText());
        }
        if (photo != null) {
            builder.setImage(photo);
        }
        final String promotionCode = textOrNull(promotionCodeEditText);
        if (promotionCode != null) {
            attributes.put("promotionCode", promotionCode);
        }
        // The site attribute is only changed when the site field is shown; clearing the site
        // removes it.
        if (isShown(siteTextView)) {
            if (site != null) {
                attributes.put("site", site.getSiteKey());
            } else {
                attributes.remove("site");
            }
        }
        // A list left blank removes its attribute, so a cleared choice is not kept from the
        // existing consumer.
        for (Map.Entry<String, TextView> select : selectViews.entrySet()) {
            final String value = textOrNull(select.getValue());
            if (value != null) {
                attributes.put(select.getKey(), value);
            } else {
                attributes.remove(select.getKey());
            }
        }
        final View content = getView();
        if (optins != null && content != null) {
            for (Optin optin : optins) {
                final ChoiceField choice = com.vallera.branovan.android.client.whitelabel.lib.utils.OptinViewFinder
                        .findOptinView(optin.name, activity, content);
                // An opt-in without a value is not stored, and any value already in the copied
                // attributes stays.
                if (choice != null && !TextUtils.isEmpty(choice.getValue())) {
                    attributes.put(optin.name, choice.getValue());
                }
            }
        }
        if (additionalTexts != null) {
            for (AdditionalText text : additionalTexts) {
                final TextField field = AdditionalTextLookupKt.findAdditionalText(text.name, activity);
                if (field != null) {
                    // Texts are stored even when empty, unlike the opt-ins.
                    attributes.put(text.name, field.getText().trim());
                }
            }
        }
        builder.setAttributes(attributes);
        return builder.build();
    }

    /**
     * Sends the consumer: in edit mode, and for a consumer already signed in through Facebook or
     * Google, the signed-in consumer is updated; otherwise a new one is registered. The listener
     * hears of a successful reply; a failed one shows its message.
     */
    public void submitRegistration() {
        final Consumer consumer = buildConsumer();
        // Without the SDK nothing is sent and no progress is shown.
        if (consumer == null || getBranovanSdk() == null) {
            return;
        }
        showProgress(null);
        // Any signed-in SDK consumer, as after a Facebook or Google sign-in, turns the request
        // into an update rather than a new registration.
        if (isEditMode || getBranovanSdk().getConsumer() != null) {
            getBranovanSdk().updateConsumer(new FragmentMessageListener<UpdateConsumerMessage>(this) {
                @Override
                public void handleMessage(UpdateConsumerMessage message) {
                    onUpdateReply(message);
                }
            }, consumer);
        } else {
            getBranovanSdk().registerConsumer(new FragmentMessageListener<RegisterConsumerMessage>(this) {
                @Override
                public void handleMessage(RegisterConsumerMessage message) {
                    onRegisterReply(message);
                }
            }, consumer);
        }
    }

    public void onRegisterReply(RegisterConsumerMessage message) {
        hideProgress();
        // The progress is hidden before the check, but a reply that arrives after the fragment has
        // left its activity is otherwise ignored.
        if (!isAdded()) {
            return;
        }
        switch (message.getType()) {
            case SUCCESS: {
                final WhiteLabelApplication application = getWhiteLabelApplication();
                application.eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.REGISTERED, null);
                // The static state is cleared first, so setting loggedIn right after is not
                // undone.
                resetStaticState();
                loggedIn = true;
                application.preferences.setLoggedIn(true);
                application.onApplicationForeground();
                ((RegisterListener) getStatusListener()).onRegisterComplete();
                return;
            }
            // A device that is not allowed goes to the host without a message here.
            case FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED:
                ((RegisterListener) getStatusListener()).onRegisterConfirmConsumerDeviceNotAllowed();
                return;
            default:
                break;
        }
        // The server's own error text takes precedence; only without it is a message chosen by
        // reply type, with a general one for any other failure.
        if (!TextHelper.isBlank(message.errorMessage)) {
            UiUtils.showMessage(message.errorMessage, getContext());
        } else if (message.getType() == RegisterConsumerMessage.Type.FAILED_USER_EXISTS) {
            UiUtils.showMessageOrError(R.string.EE_REGISTER_FAILED_USER_EXISTS, message, requireContext());
        } else if (message.getType() == RegisterConsumerMessage.Type.FAILED_INVALID_PROMOTION_CODE) {
            UiUtils.showMessageOrError(R.string.EE_PROMOTION_CODE_FAILED, message, requireContext());
        } else if (message.getType() == RegisterConsumerMessage.Type.FAILED_NO_CONNECTION) {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION, message, requireContext());
        } else {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED, message, requireContext());
        }
    }

    public void onUpdateReply(UpdateConsumerMessage message) {
        hideProgress();
        if (!isAdded()) {
            return;
        }
        if (message.getType() == UpdateConsumerMessage.Type.SUCCESS) {
            // A social sign-up is detected from the static Facebook flag or the Google argument.
            if (isFacebookLogin || (getArguments() != null && getArguments().getBoolean(ARG_GOOGLE))) {
                // A social sign-up ends here: the token is dropped and the host is told.
                new RegisterCompleteRunnable(this).run();
            } else {
                // The form snapshots are cleared, so the next form does not start from this edit.
                editedConsumer = null;
                presavedConsumer = null;
                ((RegisterListener) getStatusListener()).onRegisterUpdateComplete();
            }
        } else if (!TextHelper.isBlank(message.errorMessage)) {
            UiUtils.showMessage(message.errorMessage, getContext());
        } else {
            UiUtils.showMessageOrError(R.string.EE_GENERAL_FAILURE_MESSAGE, message, requireContext());
        }
    }
}
