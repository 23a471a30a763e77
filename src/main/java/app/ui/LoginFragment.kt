/*
 * Drives the sign-in screen. onCreate prepares the login result listener, the Facebook callback
 * manager, its permission list and the social login helper, and onViewCreated then binds the
 * editors, buttons and social options to them. The login button's state follows isReadyToSubmit,
 * which needs a non-blank password plus either the username or the email editor, chosen by the
 * configured login type. Login results arrive through loginCallback, which hides progress and then
 * either reports to the host's LoginListener or turns the failure into a message. Facebook
 * activity results are forwarded only while Facebook login is enabled, and the last-login dialog
 * is offered at most once per created view.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import logging.Logger2
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage
import com.vallera.branovan.android.sdk.model.Consumer
import logging.LoggingSetup

/**
 * Registers itself as the password editor's observer so that the login button follows
 * isReadyToSubmit whenever the password changes.
 */
open class LoginFragment : BaseFragment(), CustomPasswordEditor.PasswordObserver {
    lateinit var rootLayout: LinearLayout
    lateinit var usernameEditor: EditText
    lateinit var emailEditor: EditText
    lateinit var passwordEditor: CustomPasswordEditor
    lateinit var loginButton: Button
    @JvmField
    var loginCallback: FragmentMessageListener<LoginConsumerMessage>? = null
    @JvmField
    var pendingMessage: String? = null
    @JvmField
    var socialLoginHelper: LoginResultHandler? = null
    lateinit var callbackManager: CallbackManager
    lateinit var facebookLoginButton: LoginButton
    lateinit var facebookLoginView: View
    lateinit var googleSignInButton: View
    /**
     * Set in onStart once the last-login dialog is shown and cleared in onViewCreated, so the
     * dialog is offered once per created view.
     */
    var signInPrompted = false
    /**
     * Filled in onCreate and handed to the Facebook button in onViewCreated; always holds email,
     * plus the birthday permission when the resource flag asks for it.
     */
    val permissions = ArrayList<String>()

    /**
     * Substring match on the configured login type: a value such as "email,username" selects
     * username login, while a null type or a missing application falls back to email login.
     */
    fun usesUsernameLogin(): Boolean {
        val whiteLabelApplication = whiteLabelApplication
        if (whiteLabelApplication != null) {
            val loginType = whiteLabelApplication.config.configuration.getLoginType()
            if (loginType != null && loginType.contains("username")) {
                return true
            }
        }
        return false
    }

    fun isFormValid(): Boolean = isReadyToSubmit

    fun validateInput(): Boolean = isReadyToSubmit

    /**
     * Called by the password editor on each change; recomputes the button state from both the
     * identifier field and the password.
     */
    override fun onPasswordChanged() {
        loginButton.isEnabled = isReadyToSubmit
    }

    fun isFacebookLoginEnabled(): Boolean {
        val wl = whiteLabelApplication
        val config = wl.config

        // When the configuration map contains a facebookLogin key, the configuration's own flag
        // decides, even if it disables login; only when the key is absent does the bundled
        // resource flag apply.
        if (config.configuration
                .configuration.asMap().containsKey("facebookLogin")
        ) {
            return config.configuration
                .isFacebookLoginEnabled
        } else {
            val resources = this.resources
            return resources.getBoolean(R.bool.facebook_login_enabled)
        }
    }

    val isReadyToSubmit: Boolean
        get() {
            val usesUsernameLogin = usesUsernameLogin()
            return if (usesUsernameLogin) {
                !(TextHelper.isEditTextEmpty(usernameEditor) || TextHelper.isBlank(
                    passwordEditor.text
                ))
            } else {
                !(TextHelper.isEditTextEmpty(emailEditor) || TextHelper.isBlank(
                    passwordEditor.text
                ))
            }
        }

    /**
     * Facebook's login activity returns here, and the result reaches the callback registered on
     * the Facebook button only through callbackManager, and only while Facebook login is enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (isFacebookLoginEnabled()) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built before any view exists so that login results can be received; the handlers cast
        // statusListener to LoginListener, so the host must implement it.
        loginCallback = object : FragmentMessageListener<LoginConsumerMessage>(this@LoginFragment) {
            public override fun handleMessage(message: LoginConsumerMessage) {
                val consumerLoginMessage = message as LoginConsumerMessage
                val msg = "Got login callback message type:${consumerLoginMessage.type}"

                Logger2.d(msg)

                // Progress is hidden first so that it is dismissed on every outcome, failures
                // included.
                hideProgress()

                // Success foregrounds the app and stores external login type 4 and the logged-in
                // flag before notifying the host; onStart later reads that type to skip the
                // last-login dialog.
                if (consumerLoginMessage.type == LoginConsumerMessage.Type.SUCCESS) {
                    whiteLabelApplication.onApplicationForeground()
                    whiteLabelApplication.preferences.setExternalLoginType(4)
                    whiteLabelApplication.preferences.isLoggedIn = true
                    (statusListener as LoginFragment.LoginListener).onLoginComplete()
                } else if (consumerLoginMessage.type == LoginConsumerMessage.Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED) {
                    (statusListener as LoginFragment.LoginListener).onLoginConfirmConsumerDeviceNotAllowed()
                } else if (!TextHelper.isBlank(consumerLoginMessage.errorMessage)) {
                    // A non-blank error message from the result is shown as is and takes
                    // precedence over the type-specific strings below.
                    UiUtils.showMessage(consumerLoginMessage.errorMessage, context)
                } else {
                    // Without a message, each known failure type maps to its own string resource,
                    // and any other type falls back to the generic failure text.
                    when (consumerLoginMessage.type) {
                        LoginConsumerMessage.Type.FAILED_NO_CONNECTION -> {
                            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION, consumerLoginMessage, context!!)
                        }
                        LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS -> {
                            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS, consumerLoginMessage, context!!)
                        }
                        LoginConsumerMessage.Type.FAILED_INVALID_ACCESS_TOKEN -> {
                            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_ACCESS_TOKEN, consumerLoginMessage, context!!)
                        }
                        else -> {
                            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED, consumerLoginMessage, context!!)
                        }
                    }
                }
            }
        }

        // Must exist before onViewCreated registers the Facebook callback and before
        // onActivityResult forwards results to it.
        this.callbackManager = CallbackManager.Factory.create()
        this.permissions.add("email")
        if (getResources().getBoolean(R.bool.facebook_login_requests_user_birthday)) { // if facebook_login_requests_user_birthday is true, also request permission to read the user's birthday
            this.permissions.add("user_birthday")
        }
        socialLoginHelper = LoginResultHandler(this,this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun getTitleText(): String {
        return getStringResource(R.string.EE_LOGIN_TITLE)
    }

    override fun onResume() {
        super.onResume()

        // Logs the back stack only when no consumer is signed in and login is configured to show
        // at startup.
        if (whiteLabelApplication.consumer == null && whiteLabelApplication.isLoginAtStartup) {
            (hostActivity as WhiteLabelMainActivity).logBackStack()
        }
        // Focus starts on the root layout after each resume rather than on one of the editors.
        rootLayout.requestFocus()
    }

    override fun onStart() {
        super.onStart()

        val application =  whiteLabelApplication

        // Skipped when the last successful login stored type 4, or when the dialog was already
        // offered since this view was created.
        if (!signInPrompted && application.preferences.externalLoginType != 4) {
            signInPrompted = true
            val mainActivity = hostActivity as WhiteLabelMainActivity
            UiUtils.showLastLoginDialog(mainActivity, facebookLoginButton, googleSignInButton)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backdropImageView = view.findViewById<ImageView>(R.id.fragment_login_blurred_image_backdrop)

        ImageLoader.loadHeroImage(whiteLabelApplication, backdropImageView)

        rootLayout = view.findViewById<LinearLayout>(R.id.login_root_linearlayout)!!

        facebookLoginButton = view.findViewById<LoginButton>(R.id.facebook_signin)!!
        facebookLoginView = view.findViewById<View>(R.id.fragment_login_facebook_login_button)!!
        facebookLoginView.setOnClickListener(MultiClickListener2(this, 1))

        // Permissions, fragment and callback must be set on the Facebook button before a login
        // starts, so that the result forwarded through callbackManager reaches
        // FacebookLoginCallback2.
        facebookLoginButton.permissions = permissions
        facebookLoginButton.setFragment(this)
        facebookLoginButton.registerCallback(callbackManager, FacebookLoginCallback2(this))
        if (!isFacebookLoginEnabled()) {
            facebookLoginView.visibility = View.GONE
        } else {
            facebookLoginView.visibility = View.VISIBLE
        }
        facebookLoginButton.setFragment(this)

        googleSignInButton = view.findViewById<View>(R.id.google_signin)!!
        val application = whiteLabelApplication

        // Google sign-in is hidden when a Google token is already stored or the configuration
        // disables it; only a visible button gets a click listener.
        if (application == null || application.preferences.hasGoogleToken() || !application.config.configuration.isGoogleLoginEnabled) {
            googleSignInButton.visibility = View.GONE
        } else {
            googleSignInButton.visibility = View.VISIBLE
            googleSignInButton.setOnClickListener(FragmentClickListener(this, 1))
        }

        // hide "or" if none of login options is enabled
        val separatorLayout: LinearLayout = view.findViewById<View>(R.id.fragment_login_or_container) as LinearLayout
        // Example: with Facebook disabled and Google hidden because a token is stored, no social
        // option remains, so the separator is hidden too.
        if (!isFacebookLoginEnabled() && googleSignInButton.visibility != View.VISIBLE) {
            separatorLayout.visibility = View.GONE
        } else {
            separatorLayout.visibility = View.VISIBLE
        }

        val themeHolder = (view.context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
        val hintColor = themeHolder.getColour(ThemeHolder.ColorKey.primary)

        // The button starts enabled and is handed to both validators, which, together with
        // onPasswordChanged, update its state as the fields change.
        loginButton = rootLayout.findViewById<Button>(R.id.fragment_login_complete_login_button)!!
        loginButton.setOnClickListener(ActionClickListener2(this, 1))
        loginButton.isEnabled = true

        val validator = FormFieldValidator(this, loginButton)
        usernameEditor = view.findViewById<TextView>(R.id.login_page_username_editor) as EditText
        usernameEditor.addTextChangedListener(validator)
        usernameEditor.setHintTextColor(hintColor)

        emailEditor = view.findViewById<TextView>(R.id.login_page_email_editor) as EditText
        emailEditor.addTextChangedListener(validator)
        emailEditor.setHintTextColor(hintColor)
        // Only one identifier editor is shown, the same one that isReadyToSubmit checks.
        if (usesUsernameLogin()) {
            usernameEditor.visibility = View.VISIBLE
            emailEditor.visibility = View.GONE
        } else {
            usernameEditor.visibility = View.GONE
            emailEditor.visibility = View.VISIBLE
        }

        passwordEditor = view.findViewById<CustomPasswordEditor>(R.id.login_page_password_editor)!!
        passwordEditor.setObserver(this)
        passwordEditor.setHintTextColour(hintColor)
        val validatorView = FocusAwareTextWatcher(this)
        passwordEditor.addWatcher(InputValidator(this, validatorView, loginButton))

        val forgotPasswordTextView = view.findViewById<TextView>(R.id.fragment_login_forgot_password_button)
        forgotPasswordTextView!!.setOnClickListener(CloseClickListener(this, 0))

        val versionTextView = view.findViewById<TextView>(R.id.login_appdetails_version)
        versionTextView?.let {
            val appVersion = VersionUtils.getAppVersionName(whiteLabelApplication)
            val isDebugMode = LoggingSetup.getMode(view.context) == 1
            // The prefix and version are joined directly, then a space and the debug label; for
            // example, prefix "v", version "2.1" and logging mode 1 give "v2.1 " followed by the
            // debug string, while other modes leave a trailing space.
            val str = "%s%s %s"
            val prefix = getStringResource(R.string.EE_SIGN_IN_VERSION_PREFIX)
            val version = appVersion
            val debugSuffix = if (isDebugMode) getStringResource(R.string.EE_LOGGING_LEVEL_DEBUG) else ""
            it.text = String.format(str, prefix, version, debugSuffix)
        }

        // Lets the next onStart offer the last-login dialog for this new view.
        signInPrompted = false
    }

    /**
     * Implemented by the host reached through statusListener; loginCallback calls onLoginComplete
     * and onLoginConfirmConsumerDeviceNotAllowed directly.
     */
    interface LoginListener {
        fun onLoginForgotPasswordClicked()

        fun onLoginConfirmConsumerDeviceNotAllowed()

        fun onLoginFacebookLoginSuccess(consumer: Consumer, accessToken: String)

        // called when login success
        fun onLoginComplete()
    }

    companion object {
        @JvmField
        val ZERO = 0

        @JvmStatic
        fun resetLoginState(fragment: LoginFragment) {
            val application = fragment.whiteLabelApplication

            if (application.preferences.isLoggedIn) {
                val appPreferences = application.preferences
                appPreferences.isLoggedIn = false
                appPreferences.clear()

                try {
                    // A failing Facebook logout is only logged, so the local reset above still
                    // stands.
                    LoginManager.getInstance().logOut()
                } catch (e: Exception) {
                    Logger2.d(e, "Could not log out from facebook")
                }

            }

            fragment.googleSignInButton.isEnabled = true
            fragment.facebookLoginView.isEnabled = true
        }
    }
}
