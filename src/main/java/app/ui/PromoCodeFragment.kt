/*
 * Shows a screen for entering a promotion code. onCreate reads the optional title and display
 * attributes from the fragment arguments and builds the result listener, and onViewCreated binds
 * the editor and the submit button. A text watcher enables the submit button only while the editor
 * holds text. A result hides the progress indicator and the keyboard, then shows either the
 * success text or a failure message. The editor reference lives from onViewCreated to
 * onDestroyView and is cleared with the view.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.ButtonEnablingTextWatcher
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.message.PromotionCodeResultMessage
import app.strings.ClassNameUtils

open class PromoCodeFragment : BaseFragment() {

    @JvmField
    var promoCallback: FragmentMessageListener<PromotionCodeResultMessage>? = null

    @JvmField
    var codeEditor: EditText? = null

    @JvmField
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing title stays null, and getTitleText then falls back to the default promotion
        // code title.
        title = arguments.orEmpty().getString(TITLE_ARG)
        displayAttributes = arguments.orEmpty().getParcelable(DISPLAY_ATTRIBUTES_ARG)

        promoCallback = object : FragmentMessageListener<PromotionCodeResultMessage>(this@PromoCodeFragment) {
            public override fun handleMessage(message: PromotionCodeResultMessage) {
                val resultMessage = message as PromotionCodeResultMessage

                hideProgress()
                hideKeyboard()

                if (resultMessage.type == PromotionCodeResultMessage.Type.SUCCESS) {
                    UiUtils.showMessage(getStringResource(R.string.EE_PROMOTION_CODE_SUCCESS), context)
                } else {
                    UiUtils.showErrorMessage(R.string.EE_PROMOTION_CODE_FAILED, context!!)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the destroyed view from being held; onViewCreated assigns
        // it again for the next view.
        codeEditor = null
    }

    override fun getTitleText(): String {
        return title ?: getStringResource(R.string.EE_PROMOTION_CODE_TITLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val submitButton = view.findViewById<Button>(R.id.fragment_promo_code_submit_button)!!
        submitButton.setOnClickListener(MultiClickListener2(this, 3))

        codeEditor = view.findViewById<EditText>(R.id.fragment_promo_code_editor)!!

        val themeHolder = (view.context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
        val hintColor = themeHolder.getColour(ThemeHolder.ColorKey.primary)
        codeEditor!!.setHintTextColor(hintColor)

        val validator = object : ButtonEnablingTextWatcher(submitButton) {
            public override fun isInputValid(editable: CharSequence?): Boolean {
                // Reads the editor field rather than the editable argument, so the check always
                // reflects the editor's current text.
                return !TextHelper.isEditTextEmpty(codeEditor)
            }
        }
        codeEditor!!.addTextChangedListener(validator)

        // INVISIBLE hides the action bar in full-screen mode while keeping its space in the
        // layout.
        if (displayAttributes.isFullScreen) {
            view.findViewById<View>(R.id.promo_fragment_action_bar)!!.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_promo_code, container, false)
    }

    companion object {
        /**
         * Argument keys are built from this class plus a suffix; callers must put the title and
         * display attributes under these same constants for onCreate to find them.
         */
        @JvmField
        val TITLE_ARG = ClassNameUtils.buildKey(PromoCodeFragment::class.java, StringBuilder(), ".title")
        @JvmField
        val DISPLAY_ATTRIBUTES_ARG = ClassNameUtils.buildKey(PromoCodeFragment::class.java, StringBuilder(), ".displayAttributes")
    }
}
