/*
 * Collects a new password and, once a PasswordChangeMessage arrives through the public
 * passwordChangeCallback, logs in again with the stored email and the typed password. The result
 * of that login reaches the private loginCallback, which turns each outcome into a LoginListener
 * call or an error string and then closes the bottom sheet. onCreate must read themeHolder from
 * the arguments before onCreateView uses it. onViewCreated must assign passwordEditor before
 * onResume or either callback reads it.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.auth.ui.ClickRouter
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedCloseImageButton
import com.vallera.branovan.android.client.whitelabel.lib.utils.ButtonEnablingTextWatcher
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage
import com.vallera.branovan.android.sdk.model.Consumer
import app.views.BottomSheetHelper
import timber.log.Timber

/**
 * Screen for entering a new password. After a successful change it logs in straight away with the
 * same credentials and reports the result to the host through LoginFragment.LoginListener.
 */
class SetPasswordFragment : BaseFragment() {

    /**
     * Read from the arguments under TOKEN_KEY in onCreate. It stays null when the bundle has no
     * such entry.
     */
    @JvmField
    var token: String? = null

    /**
     * Assigned in onViewCreated. Reading it earlier, for example from a message that arrives
     * before the view exists, throws UninitializedPropertyAccessException.
     */
    lateinit var passwordEditor: CustomPasswordEditor

    @JvmField
    val passwordChangeCallback: FragmentMessageListener<PasswordChangeMessage> =
            object : FragmentMessageListener<PasswordChangeMessage>(this) {
                // On SUCCESS the confirmation string is shown through showErrorMessage, and a
                // login starts with the same credentials. Any other type shows an error and stops
                // there.
                override fun handleMessage(message: PasswordChangeMessage) {
                    message as PasswordChangeMessage
                    hideProgress()

                    if (message.getType() == PasswordChangeMessage.Type.SUCCESS) {
                        // context!! requires the fragment to still be attached when the message is
                        // delivered.
                        UiUtils.showErrorMessage(R.string.EE_FORGOTTEN_PASSWORD_UPDATED_SUCCESS_MESSAGE, context!!)
                        showLoadingIndicator()

                        val b = Consumer.Builder()
                        b.setUserName(whiteLabelApplication.preferences.email)
                        val loginHint = whiteLabelApplication.config.configuration
                            .loginType
                        // A substring test decides whether the email is sent. A loginType of null
                        // or "email" sends both username and email. Any value containing
                        // "username", such as "username" itself, sends the username only.
                        if (loginHint == null || !loginHint.contains("username")) {
                            // only send email in auth call when username isn't the login hint
                            b.setEmail(whiteLabelApplication.preferences.email)
                        }
                        // The password is read from the editor when the message arrives, not when
                        // the change was requested. Edits made in between would be sent.
                        b.setPassword(passwordEditor.text)
                        branovanSdk.loginConsumer(loginCallback, b.build())
                    } else {
                        // A message text supplied with the failure is shown as it is. Only when it
                        // is null does the generic failure string appear.
                        val errorMessage = message.errorMessage
                        if (errorMessage != null) {
                            UiUtils.showMessage(errorMessage, context)
                        } else {
                            UiUtils.showErrorMessage(
                                    R.string.EE_FORGOTTEN_PASSWORD_UPDATE_FAILED,
                                    context!!
                            )
                        }
                    }
                }
            }

    private val loginCallback: FragmentMessageListener<LoginConsumerMessage> =
            object : FragmentMessageListener<LoginConsumerMessage>(this) {
                // Outcomes that succeed or are refused for device ownership go to the host, which
                // must implement LoginFragment.LoginListener. Otherwise the cast throws
                // ClassCastException.
                override fun handleMessage(mes: LoginConsumerMessage) {
                    val message = mes as LoginConsumerMessage
                    Timber.d(
                            "Got login callback message type:%s",
                            message.type)
                    // The progress indicator is hidden for every message type before branching, so
                    // no branch needs to hide it itself.
                    hideProgress()

                    // Types not listed here fall to the empty else and show nothing. The bottom
                    // sheet still closes below.
                    when (message.type) {
                        LoginConsumerMessage.Type.SUCCESS -> {
                            // User login completed, notify listener
                            whiteLabelApplication.onApplicationForeground()
                            (statusListener as LoginFragment.LoginListener).onLoginComplete()
                        }
                        LoginConsumerMessage.Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED -> {
                            // The device may not be moved to this account; let the listener handle it
                            (statusListener as LoginFragment.LoginListener).onLoginConfirmConsumerDeviceNotAllowed()
                        }
                        LoginConsumerMessage.Type.FAILED_NO_CONNECTION -> {
                            UiUtils.showErrorMessage(
                                    R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION,
                                    context!!
                            )
                        }
                        LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS -> {
                            UiUtils.showErrorMessage(
                                    R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS,
                                    context!!
                            )
                        }
                        LoginConsumerMessage.Type.FAILED_INVALID_ACCESS_TOKEN -> {
                            UiUtils.showErrorMessage(
                                    R.string.EE_LOGIN_REGISTER_FAILED_INVALID_ACCESS_TOKEN,
                                    context!!
                            )
                        }
                        LoginConsumerMessage.Type.FAILED -> {
                            UiUtils.showErrorMessage(
                                    R.string.EE_LOGIN_REGISTER_FAILED,
                                    context!!
                            )
                        }
                        else -> {
                        }
                    }

                    // Runs after every branch, including failures. An error message is shown while
                    // the sheet closes rather than leaving the screen open for another attempt.
                    BottomSheetHelper.closeBottomSheet(activity)
                }
            }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments.orEmpty()

        // getParcelable returns null for a missing key. onCreateView then fails on themeHolder!!,
        // so callers must always supply DISPLAY_ATTRIBUTES_KEY.
        this.themeHolder = args.getParcelable(DISPLAY_ATTRIBUTES_KEY)
        this.token = args.getString(TOKEN_KEY)
    }

    public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The theme flag chooses between bottom-sheet inflation and plain inflation of the same
        // layout. The bottom-sheet path also requires themeHolder to be a DisplayAttributes, or
        // the cast throws.
        return if (themeHolder!!.useBottomSheetBehavior) {
            BottomSheetHelper.BottomSheetInflater().inflateBottomSheet(
                    inflater,
                    container,
                    R.layout.fragment_set_password,
                    (themeHolder as DisplayAttributes?)!!
            )
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            inflater.inflate(R.layout.fragment_set_password, container, false)
        }
    }

    override fun onPause() {
        super.onPause()
        val activity = activity as AppCompatActivity?
        if (activity != null && activity.supportActionBar != null) {
            // Reverses the setDisplayHomeAsUpEnabled(false) call made in onViewCreated.
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Only below Marshmallow does it focus the field and force the soft keyboard open. On newer
     * versions focus and keyboard are left to the layout and system.
     */
    override fun onResume() {
        super.onResume()
        // Manually focus the password field and show the soft keyboard.
        if (!VersionUtils.isSdkAtLeastMarshmallow()) {
            passwordEditor.requestFocus()
            val activity = hostActivity as WhiteLabelMainActivity?
            if (activity != null) {
                val inputMethodManager = activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // SHOW_FORCED keeps the keyboard open even if the user moves away from the field,
                // until it is explicitly hidden.
                inputMethodManager.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadHeroImage(
                whiteLabelApplication,
            view.findViewById<ImageView>(R.id.fragment_reset_password_blurred_image_backdrop)
        )

        passwordEditor = view.findViewById<CustomPasswordEditor>(R.id.password)!!
        // The hint colour comes from the application's session helper rather than from
        // themeHolder. It can therefore differ from the display attributes passed in the
        // arguments.
        val theme = (view.context.applicationContext as WhiteLabelApplication)
                .config.configuration.sessionHelper
        passwordEditor.setHintTextColour(theme.getColour(ThemeHolder.ColorKey.primary))
        passwordEditor.initViews()
        // The strength meter is made visible here because the done button depends on
        // passwordScore, shown below.
        passwordEditor.strengthMeter.visibility = View.VISIBLE

        val done = view.findViewById<Button>(R.id.done)!!
        done.setOnClickListener(ClickRouter(this, 2))
        val activity = activity as AppCompatActivity?
        if (activity != null && activity.supportActionBar != null) {
            // The up arrow is hidden while this screen is in front. onPause turns it back on.
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }

        // Enable the done button only when the password is non-empty and meets the required strength score.
        passwordEditor.addWatcher(
                object : ButtonEnablingTextWatcher(done) {
                    // Both a non-empty text and a sufficient score are needed. With
                    // passwordStrength 3, a score of 2 keeps the button disabled, and a score of 3
                    // or more enables it. Empty or null text disables it whatever the score.
                    override fun isInputValid(s: CharSequence?): Boolean {
                        return (s != null && s.isNotEmpty() && passwordEditor.passwordScore >= whiteLabelApplication.appSettings.passwordStrength)
                    }
                }
        )

        val closeButton = view.findViewById<ThemedCloseImageButton>(R.id.close_btn)!!
        closeButton.setOnClickListener(CloseClickListener(this, 2))
    }

    override fun getTitleText(): String {
        // Resolved on each call from the string resource, so it follows the current locale.
        return getStringResource(R.string.EE_SET_PASSWORD_TITLE)
    }

    /**
     * Declares the single callback for a press of the close button.
     */
    interface SetPasswordCloseListener {
        fun onSetPasswordCloseButtonPressed()
    }

    companion object {
        /**
         * Both keys are prefixed with the fully qualified class name. This keeps them distinct
         * from argument keys of other classes that may share a bundle.
         */
        @JvmField
        val TOKEN_KEY =
                SetPasswordFragment::class.java.name + ".token"
        @JvmField
        val DISPLAY_ATTRIBUTES_KEY =
                SetPasswordFragment::class.java.name + ".displayAttributes"
    }
}
