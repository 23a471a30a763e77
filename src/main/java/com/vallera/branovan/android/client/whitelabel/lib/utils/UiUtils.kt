/*
 * Collects UI helpers shared by the app's screens, plus nested click-listener and text-overlay
 * classes used by hero images. Many helpers route work through runOnMain, which runs it inline on
 * the main thread or posts it to the main looper. The window helpers come as a pair:
 * enableFullWindow switches the activity to an immersive layout that extends under display
 * cutouts, and restoreWindowFlags clears those same flags again. The barcode, membership and
 * hero-image helpers bind views from SDK models and share encodeBarcodeBitmap and
 * createPulseAnimator for rendering and animation. The only shared state is the snackbarManager
 * field, whose executor receives every snack that showSnack builds.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.DisplayCutout
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.login.widget.LoginButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.IntentForwardingActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.AspectRatioPointedImageView
import com.vallera.branovan.android.sdk.BranovanSdk
import com.vallera.branovan.android.sdk.message.BaseMessage
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage
import com.vallera.branovan.android.sdk.model.Consumer
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import com.vallera.branovan.android.sdk.model.HeroImageSettings
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Offer
import com.vallera.branovan.android.sdk.model.OfferAvailability
import com.vallera.branovan.android.sdk.model.OpeningHour

import types.IdentityTypeValues
import measurement.CallbackTask
import app.navigation.MainView
import results.ActionResult
import app.site.CodePointEncoder
import app.tasks.ActionTask
import app.ui.BaseFragment
import app.ui.HeroImagesFragment
import views.ConnectivityUtils
import app.views.DeferredAction
import app.views.LoyaltyDrawable
import app.views.PathHolder
import app.views.StyleSource
import app.views.TextOverlayDrawable
import app.views.TextOverlayProvider

import java.lang.ref.WeakReference
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Miscellaneous UI-related utilities.
 */
object UiUtils {
    /**
     * One SnackbarManager serves the whole process; showSnack does not show snacks directly but
     * hands each one to this manager's executor.
     */
    @JvmField
    val snackbarManager = SnackbarManager()

    /**
     * Apply top margin to the view if its top part is under a display cutout.
     */
    @JvmStatic
    fun adjustForDisplayCutout(view: View) {
        // Display cutout insets exist only from API 28, so below that the layout is left
        // untouched.
        if (Build.VERSION.SDK_INT < 28) {
            return
        }

        // rootWindowInsets is null while the view is not attached, in which case no cutout is
        // found and nothing changes.
        val insets = view.rootWindowInsets
        var cutouts: DisplayCutout? = insets?.displayCutout
        if (Build.VERSION.SDK_INT < 28 || insets == null || cutouts == null) {
            cutouts = null
        }

        cutouts?.let { notNullCutout ->
            val r = notNullCutout.boundingRects[0]
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // This is the horizontal span the view claims: its declared width plus both side
            // margins.
            val correctRight = layoutParams.width + layoutParams.rightMargin + layoutParams.leftMargin
            // The cutout counts as in the way when the room to its right is smaller than that
            // span. Example: a root width of 1080 and a cutout right edge of 640 leave 440; a
            // 500px view with 20px margins on each side needs 540, so the top margin is increased.
            val cutoutIsIntheWay = view.rootView != null && view.rootView.width - r.right < correctRight
            if (cutoutIsIntheWay) {
                // The inset is added on top of the current margin, so calling this twice on the
                // same view pushes it down twice.
                val margin = layoutParams.topMargin
                // Apply top margin if the view is under a display cutout.
                layoutParams.topMargin = margin + this.getSafeTopInset(view)
                // Assigning the params again makes the view request a new layout with the changed
                // margin.
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Gives the dialog's button a text colour that depends on whether it is enabled, so the colour
     * changes when a ButtonEnablingTextWatcher toggles it. If the dialog has no such button,
     * nothing happens.
     */
    fun tintDialogButton(dialog: AlertDialog) {
        // A ColorStateList uses the first state set that matches: the enabled set first, then the
        // not-enabled set, each paired by index with an entry in the colour array below.
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        val colors = intArrayOf(-0x1000000, -0x333334)
        val buttonPositive = dialog.getButton(-1)
        if (buttonPositive != null) {
            val sl = ColorStateList(states, colors)
            buttonPositive.setTextColor(sl)
        }
    }

    @JvmStatic
    fun showErrorMessage(msgResId: Int, context: Context) {
        // The resource is resolved through the theme strings and wrapped in a DeferredAction, and
        // runOnMain either runs it or posts it, so this helper may be called from any thread.
        val popup = DeferredAction(context, TextHelper.getThemeString(context, msgResId), 0, 1)
        this.runOnMain(popup)
    }

    @JvmStatic
    fun showMessageOrError(msgResId: Int, msg: BaseMessage, context: Context) {
        // Simplifies displaying error message.
        if (!TextHelper.isBlank(msg.errorMessage)) {
            // A non-blank error text carried by the message takes priority; the resource id is
            // used only as a fallback.
            this.showMessage(msg.errorMessage, context)
        } else {
            this.showErrorMessage(msgResId, context)
        }
    }

    @JvmStatic
    fun confirmProfileChanges(activity: WhiteLabelMainActivity?, action: Runnable) {
        // With a null activity, no dialog appears and the action never runs.
        if (activity != null) {
            val resultHandler: LoadCallback = object : LoadCallback {
                // The supplied action runs from onFailure, and onSuccess does nothing. Exceptions
                // thrown by the action are logged and not passed on.
                override fun onFailure() {
                    try {
                        action.run()
                    } catch (e: Exception) {
                        Timber.e(e, "Exception when calling on right button clicked", *arrayOfNulls(0))
                    }
                }

                override fun onSuccess() {}
            }

            val title = TextHelper.getThemeString(activity, R.string.EE_PROFILE_CHANGES_ALERT_TITLE)
            val text = TextHelper.getThemeString(activity, R.string.EE_PROFILE_CHANGES_ALERT_TEXT)
            val buttonCancel = TextHelper.getThemeString(activity, R.string.EE_PROFILE_CHANGES_ALERT_CONFIRMATION_NO)
            val buttonOk = TextHelper.getThemeString(activity, R.string.EE_PROFILE_CHANGES_ALERT_CONFIRMATION_YES)
            // The title, text and both button labels come from theme strings, and the cancel label
            // is passed before the confirm label.
            activity.dialogStack.showDialog(resultHandler, title, text, buttonCancel, buttonOk, false, "")
        }
    }

    @JvmStatic
    fun bindHeroVerificationTouch(fragment: HeroImagesFragment, image: HeroImage, view: View) {
        val app = fragment.whiteLabelApplication
        val consumer = app.consumer
        // The indicator view is hidden when the image needs no verification, or when its method is
        // SMS or email and the consumer is already verified for that method. A null consumer
        // combined with SMS or email verification still gets the touch listener.
        if (image.verificationMethod == HeroImage.HeroVerificationMethod.NONE ||
            image.verificationMethod == HeroImage.HeroVerificationMethod.SMS && consumer != null && consumer.smsVerified ||
            image.verificationMethod == HeroImage.HeroVerificationMethod.EMAIL && consumer != null && consumer.emailVerified) {
            view.visibility = View.GONE
        } else {
            view.setOnTouchListener(HeroVerificationTouchListener(fragment, image))
        }
    }

    @JvmStatic
    fun showSnack(message: String?, view: View?, duration: Int, actionText: String?, onClickListener: View.OnClickListener?) {
        // A snack needs both a view to anchor to and a non-blank message; otherwise only a warning
        // is logged.
        if (view != null && !TextHelper.isBlank(message)) {
            try {
                val snackbar = Snackbar.make(view, message!!, duration)
                val snackbarView = snackbar.view
                // The background, message text and action text colours come from app colour
                // resources and override the Material defaults.
                snackbarView!!.setBackgroundColor(snackbarView.resources.getColor(R.color.snackbar_background))
                val textView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView?
                val textColor = view.resources.getColor(R.color.snackbar_textcolor)
                textView?.setTextColor(textColor) ?: Timber.v("Snackbar text view is null!",
                        *arrayOfNulls(0))
                snackbar.setAction(actionText, onClickListener)
                // The first child of the snackbar view is cast to SnackbarContentLayout; any other
                // layout throws a ClassCastException, which the catch below logs.
                val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                contentLayout.actionView.setTextColor(textColor)
                val manager = snackbarManager
                Timber.d("Snack executing: %s", manager.getSnackbarText(snackbar))
                // The snack is not shown here. An ActionTask is scheduled on the manager's
                // executor with zero delay, so the snack is shown on that executor's thread, in
                // its queue order.
                manager.executor.schedule(ActionTask(manager, snackbar, 8), 0L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                Timber.e(e, "Failed to show a snack message, %s", message)
            }
        } else {
            Timber.w("Tried to show empty snack (or use an empty view), not showing!",
                    *arrayOfNulls(0))
        }
    }

    /**
     * Puts a space before each group of characters, and the length decides the group size: 4 if
     * the length divides by 4, else 5, else 3, else no spaces at all. Because index 0 also gets a
     * space, a grouped result starts with a space. Example: "12345678" (length 8) becomes " 1234
     * 5678", a 15-character value becomes three groups of five, and a 7-character value comes back
     * unchanged. Null returns null and an empty string returns an empty string.
     */
    fun spaceOutForReadability(value: String?): String? {
        var spaced: String? = null
        if (value != null) {
            val valueLength = value.length
            val tmpValue = StringBuilder()

            for ((i, c) in value.toCharArray().withIndex()) {
                if (valueLength % 4 == 0) {
                    if (i % 4 == 0) {
                        tmpValue.append(" ")
                    }
                } else if (valueLength % 5 == 0) {
                    if (i % 5 == 0) {
                        tmpValue.append(" ")
                    }
                } else if (valueLength % 3 == 0) {
                    if (i % 3 == 0) {
                        tmpValue.append(" ")
                    }
                }
                tmpValue.append(c)
            }
            spaced = tmpValue.toString()
        }
        Timber.v("Processing string for readability, old:$value new:$spaced",
                *arrayOfNulls(0))
        return spaced
    }

    /**
     * Builds a colour animation that goes from the theme background colour to the theme primary
     * colour and back, 1500 ms each way, and repeats without end. The animator is already started
     * when it is returned, so the caller owns it and must cancel it, or it keeps calling the
     * listener.
     */
    fun createPulseAnimator(context: Context, updateListener: ValueAnimator.AnimatorUpdateListener): ValueAnimator {
        val cachedContext = WeakReference(context)
        val themeHolder = lazy { ThemeHolder.fromContext(context) }
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), themeHolder.value.getColour(ThemeHolder.ColorKey.background), themeHolder.value.getColour(ThemeHolder.ColorKey.primary))
        animator.duration = 1500
        animator.repeatCount = -1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.addUpdateListener(updateListener)
        animator.start()
        return animator
    }

    @JvmStatic
    fun withWindow(activity: Activity?) {
        if (activity != null && activity.window != null) {
            // Acts only when both the activity and its window exist, and then runs a WindowStep on
            // the main thread through runOnMain.
            runOnMain(WindowStep(activity, 3))
        }
    }

    /**
     * Returns the display width in pixels divided by ratio, or 0.0 when ratio is zero or negative.
     * Example: a display 1080px wide with a ratio of 1.5 gives 720.0.
     */
    @JvmStatic
    fun widthRatio(ratio: Double, display: Display) : Double
    {
        var width = 0.0
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        if (ratio > 0){
            width = displayMetrics.widthPixels / ratio
        }
        return width
    }

    @JvmStatic
    fun runOnMain(action: Runnable) {
        // On the main thread the action runs synchronously before this method returns. From any
        // other thread it is posted to the main looper and runs later, so the caller cannot count
        // on it having finished.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            action.run()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(action)
        }
    }

    @JvmStatic
    fun rateAppIfNeeded(activity: WhiteLabelMainActivity?, app: WhiteLabelApplication?) {
        // Acts only when the signed-in consumer has the rateApp flag set and an activity is
        // available.
        if (app != null && app.consumer != null && app.consumer!!.rateApp && activity != null) {
            try {
                val applicationContext = activity.applicationContext
                val manager = ReviewManagerFactory.create(applicationContext ?: activity)
                // The review flow is requested asynchronously, and ReviewTaskListener handles its
                // completion using the manager and the activity.
                manager.requestReviewFlow().addOnCompleteListener(ReviewTaskListener(manager, activity))
                // Right after the request starts, without waiting for the flow's outcome, a copy
                // of the consumer with rateApp cleared is sent to the SDK, so once that update is
                // stored the review is not requested again.
                val consumerToMarkCompleted = Consumer.Builder(app.consumer).setRateApp(false).build()
                app.sdk.updateConsumer(RatingFailureListener.INSTANCE, consumerToMarkCompleted)
            } catch (e: Resources.NotFoundException) {
                Timber.e(e, "App name not found", *arrayOfNulls(0))
            }

        }
    }

    /**
     * Shows a dialog in which the consumer enters or confirms an email address or phone number for
     * verification; emailVerification chooses which one. Without a signed-in consumer, the
     * not-logged-in dialog is shown instead. The positive button passes the input field, consumer,
     * SDK, listener and SIM country code to VerificationDialogClickListener.
     */
    @JvmStatic
    fun showVerifyUserDialog(emailVerification: Boolean, mainView: MainView, whiteLabelApp: WhiteLabelApplication, fragment: BaseFragment, sdk: BranovanSdk, messageListener: MessageListener<VerifyConsumerMessage>?) {
        val consumer = sdk.consumer
        if (consumer == null) {
            mainView.showNotLoggedInDialog(R.string.EE_LOGIN_HERO_TITLE)
        } else {
            val alertTitle: String
            val alertText: String
            val hint: String
            val consumerCurrentValue: String?
            if (emailVerification) {
                alertTitle = TextHelper.getThemeString(whiteLabelApp, R.string.EE_VERIFY_EMAIL_TITLE)
                alertText = TextHelper.getThemeString(whiteLabelApp, R.string.EE_VERIFY_EMAIL_BODY)
                hint = TextHelper.getThemeString(whiteLabelApp, R.string.EE_REGISTER_EMAIL)
                consumerCurrentValue = consumer.email
            } else {
                alertTitle = TextHelper.getThemeString(whiteLabelApp, R.string.EE_VERIFY_SMS_TITLE)
                alertText = TextHelper.getThemeString(whiteLabelApp, R.string.EE_VERIFY_OFFER_ALERT_TEXT)
                hint = TextHelper.getThemeString(whiteLabelApp, R.string.EE_REGISTER_PHONE)
                consumerCurrentValue = consumer.phoneNumber
            }
            val alertDialogBuilder = AlertDialog.Builder(
                fragment.context!!)
            val layoutInflater = fragment.getLayoutInflater()
            val dialogView = layoutInflater.inflate(R.layout.alert_verify_user, null)
            alertDialogBuilder.setView(dialogView)
            alertDialogBuilder.setTitle(alertTitle)
            alertDialogBuilder.setMessage(alertText)
            val input = dialogView.findViewById<EditText>(R.id.editor)!!
            input.hint = hint

            // The array of prefix entries is read from CallbackTask's target. Each entry pairs a
            // source country code with an encoded prefix.
            val countryPrefixes = CallbackTask().target as Array<CodePointEncoder>
            val context = WeakReference(whiteLabelApp).get()
            // The country code comes from the SIM's ISO country, upper-cased. Without a telephony
            // service or a SIM it stays null, and then no prefix matches.
            val tm = context?.getSystemService("phone") as TelephonyManager?
            val countryCode = tm?.simCountryIso?.uppercase()
            var countryPrefix: String? = null
            // The first entry whose source matches the SIM country, ignoring case, supplies the
            // prefix.
            for (prefix in countryPrefixes) {
                if (prefix.source.equals(countryCode, ignoreCase = true)) {
                    countryPrefix = prefix.encoded
                    break
                }
            }

            if (!emailVerification) {
                // The prefix label appears only for phone verification, and only when both the
                // country code and a matching prefix are non-blank.
                if (!TextHelper.isBlank(countryCode) && !TextHelper.isBlank(countryPrefix)) {
                    val prefixTextView = dialogView.findViewById<TextView>(R.id.flagContainer)!!
                    prefixTextView.visibility = View.VISIBLE
                    prefixTextView.text = countryPrefix
                }
                if (consumerCurrentValue != null && !consumerCurrentValue.isEmpty()) {
                    // Prefills the stored number and puts the caret at its end.
                    input.setText(consumerCurrentValue)
                    input.setSelection(consumerCurrentValue.length)
                }
            } else {
                // Email mode sets the stored address even when it is null or empty.
                input.setText(consumerCurrentValue)
            }

            // On a QA server, phone verification uses the same input type as email verification.
            if (whiteLabelApp.isQaServer || emailVerification) {
                input.inputType = 524320
            } else {
                input.inputType = 524291
            }

            alertDialogBuilder.setNegativeButton(TextHelper.getThemeString(whiteLabelApp, R.string.EE_SET_PASSWORD_CANCEL_BUTTON), null)
            alertDialogBuilder.setPositiveButton(TextHelper.getThemeString(whiteLabelApp, R.string.EE_VERIFY_OFFER_CONFIRM_BUTTON_TEXT), VerificationDialogClickListener(fragment, input, emailVerification, consumer, sdk, messageListener, whiteLabelApp, countryCode))
            val dialog = alertDialogBuilder.show()
            val builderContext = alertDialogBuilder.context
            if (builderContext != null) {
                // The custom background is applied after show(), once the dialog's window exists.
                dialog.window!!.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(builderContext, R.drawable.dialog_background))
            }

            // The watcher enables the positive button only while the input is non-blank.
            input.addTextChangedListener(object : ButtonEnablingTextWatcher(dialog.getButton(-1)) {
                override fun isInputValid(charSequence: CharSequence?): Boolean {
                    return !TextHelper.isBlankSequence(charSequence)
                }
            })
            // Focus is requested only when the session timer is not running.
            if (!whiteLabelApp.sessionTimer.isRunning) {
                input.requestFocus()
            }

            if (consumerCurrentValue != null && !consumerCurrentValue.isEmpty()) {
                // An existing value counts as valid input, so the button starts enabled before any
                // typing.
                dialog.getButton(-1).isEnabled = true
            }
            // Tinting runs after show() because AlertDialog only returns its buttons once the
            // dialog has been created.
            this.tintDialogButton(dialog)
        }
    }

    @TargetApi(19)
    @JvmStatic
    fun restoreWindowFlags(activity: WhiteLabelMainActivity, forceUnhide: Boolean) {
        // restoreSystemBars is called only below Android R.
        if (!VersionUtils.isSdkAtLeastR()) {
            activity.restoreSystemBars()
        }
        // Clears every system UI visibility flag, which undoes the immersive flags that
        // enableFullWindow set.
        activity.window.decorView.systemUiVisibility = 0
        // Remove full window layout flag
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // Restore cutout mode
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = activity.window.attributes
            // The window attributes are copied, the cutout mode is changed, and the attributes are
            // assigned back; the window applies the change only when its attributes are
            // reassigned.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            activity.window.attributes = lp
        }
        if (forceUnhide)
            // The bottom menu is shown again only when forceUnhide is true.
            activity.showBottomMenu()
    }

    @TargetApi(19)
    @JvmStatic
    fun enableFullWindow(activity: WhiteLabelMainActivity?) {
        // Nothing changes when ConnectivityUtils reports the activity as restricted; the null
        // check on the activity comes after that test.
        if (!ConnectivityUtils.isRestricted(activity)) {
            if (activity == null) {
                Timber.w("Could not enable full window as activity reference is null",
                        *arrayOfNulls(0))
                return
            }
            val w = activity.window
            // Lays content out behind the status and navigation bars and hides both.
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
            w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // FLAG_LAYOUT_IN_SCREEN is set only above API 28, while the cutout mode below applies
            // from API 28 on; restoreWindowFlags clears both.
            if (Build.VERSION.SDK_INT > 28) {
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            }

            // Allow window to extend under cutouts
            if (Build.VERSION.SDK_INT >= 28) {
                val lp = w.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                w.attributes = lp
            }
            // The activity is told only after all flags are set, so it can adjust its own views to
            // the new layout.
            activity.onFullWindowEnabled()
        }
    }



    @JvmStatic
    fun setupHeroDrawables(imageView: AspectRatioPointedImageView, heroImage: HeroImage) {
        // Resolves the application from the view's context; the !! throws when it cannot be found.
        val app = VersionUtils.getWhiteLabelAppFromContext(imageView.context)!!
        val screen = heroImage.screen
        val sizeBoost = ScreenWidthPercent(app.applicationContext, app.appSettings.sizeBoost)
        var sizeBoostValue = 0.0
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)

        // The size boost width is used only when it is enabled; otherwise the text overlay gets
        // 0.0.
        if (sizeBoost.isEnabled) {
            sizeBoostValue = sizeBoost.width
        }

        // Only POINT and LOYALTY screens get a background drawer, and only when a loyalty scheme
        // matches the image's resource; in every other case the drawer is null.
        val loyaltyHolder: LoyaltyStyle?
        val drawableHolder = if (screen != HeroImageScreen.POINT && screen != HeroImageScreen.LOYALTY) {
            null
        } else {
            loyaltyHolder = LoyaltyStyle(app, heroImage.resource, heroImage.settings)
            if (loyaltyHolder.loyaltyScheme != null) {
                val themeHolder = (imageView.context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
                val bgColor = themeHolder.getColour(ThemeHolder.ColorKey.stampCounterBackground)
                val holder = PathHolder(bgColor)
                // POINT screens draw a text overlay driven by the loyalty style, and LOYALTY
                // screens draw a LoyaltyDrawable. Both sit in a PathHolder filled with the stamp
                // counter background colour.
                if (screen == HeroImageScreen.POINT) {
                    holder.drawable = TextOverlayDrawable(loyaltyHolder)
                } else {
                    holder.drawable = LoyaltyDrawable(loyaltyHolder)
                }
                holder
            } else {
                null
            }
        }

        // WALLET screens count the items in the wallet. Every other screen uses HeroTextOverlay,
        // which counts search results for the image's resource.
        val style = if (screen == HeroImageScreen.WALLET) {
            val holder = WalletTextOverlay(app, heroImage)
            sizeBoostValue.toDouble()
            holder
        } else {
            val holder = HeroTextOverlay(app, heroImage.resource, heroImage)
            sizeBoostValue.toDouble()
            holder
        }

        val textHolder = TextOverlayDrawable(style)
        textHolder.sizeBoost = sizeBoostValue
        // Both drawers are replaced on every call, including with null, so nothing from an earlier
        // image remains.
        imageView.drawer = drawableHolder
        imageView.textDrawer = textHolder
    }

    /**
     * Renders text as a black-on-white bitmap in the given barcode format. It returns null for
     * null text or when the writer rejects the input with IllegalArgumentException, and throws
     * WriterException to the caller.
     */
    @Throws(WriterException::class)
    fun encodeBarcodeBitmap(requestText: String?, format: BarcodeFormat, widthPx: Int, heightPx: Int): Bitmap? {
        if (requestText == null) {
            return null
        }
        var hints: EnumMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
        hints[EncodeHintType.MARGIN] = 1
        var encoding: String? = null
        // A character above 255 does not fit an 8-bit character set, so text containing one
        // rebuilds the hints to request UTF-8.
        loop@ for (i in 0 until requestText.length) {
            if (requestText[i].toInt() > 255) {
                encoding = "UTF-8"
                break@loop
            }
        }
        if (encoding != null) {
            hints = EnumMap(EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] = encoding
        }
        val bitMatrix = MultiFormatWriter()
        val result = try {
            bitMatrix.encode(requestText, format, widthPx, heightPx, hints)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val width = result.width
        val height = result.height
        // The writer can return a matrix of a different size than requested, so the bitmap takes
        // the matrix's own width and height.
        val pixels = IntArray(width * height)

        for (i in 0 until height) {
            // Pixels are stored row by row. Example: with a width of 200, column 5 of row 3 lands
            // at index 3 × 200 + 5 = 605.
            val offset = i * width
            for (j in 0 until width) {
                pixels[offset + j] = if (result.get(j, i)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Because the stride equals the width, setPixels copies the whole array into the bitmap in
        // one call.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    fun getDisplaySize(appContext: Context): Point {
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val displaySize = Point()
        // getSize reports the area available to the app, which can leave out system decoration
        // areas; getRealDisplaySize reports the full physical size.
        defaultDisplay.getSize(displaySize)
        return displaySize
    }

    /**
     * Returns the cutout's safe top inset in pixels. It returns 0 for a null view, below API 28,
     * when a detached view has no insets, or when the display has no cutout.
     */
    fun getSafeTopInset(v: View?): Int {
        // Return display cutout height or zero.
        if (v == null) {
            return 0
        }

        return if (Build.VERSION.SDK_INT >= 28) {
            val insets = v.rootWindowInsets
            var cutouts: DisplayCutout? = insets?.displayCutout
            if (Build.VERSION.SDK_INT < 28 || insets == null || cutouts == null) {
                cutouts = null
            }
            if (cutouts != null) {
                return cutouts.safeInsetTop
            }
            return 0
        } else {
            0
        }
    }

    fun getRealDisplaySize(appContext: Context): Point {
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val displaySize = Point()
        // getRealSize includes areas such as the navigation bar, which getSize in getDisplaySize
        // can leave out.
        defaultDisplay.getRealSize(displaySize)
        return displaySize
    }

    @JvmStatic
    fun viewHeight(view: View): Float {
        // Returns 0 until the view has been laid out.
        return view.height.toFloat()
    }

    /**
     * Applies the theme of the loaded configuration to the activity: the status bar colour.
     */
    @JvmStatic
    fun applyConfiguration(activity: WhiteLabelMainActivity) {
        // Does nothing when the activity's appHelper is null.
        activity.appHelper?.setStatusBarColor2(ThemeHolder.fromContext(activity).getColour(ThemeHolder.ColorKey.statusBarColor))
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension. When that is not found, a raw 24 is
        // returned, which is a pixel count and is not scaled by density.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 24
    }

    @JvmStatic
    fun handleUrlLoading(webView: WebView?, url: Uri?): Boolean {
        // Returns true only when the URL was handled here; false lets the WebView load it itself.
        // Null arguments, unmatched URLs and any exception all give false.
        if (webView != null && url != null) {
            return try {
                val appContext = webView.context
                if (url.toString().startsWith("mailto:")) {
                    // Allows to send mail to a registered mail app.
                    val mailto = Intent("android.intent.action.SENDTO")
                    // A mailto link opens a chooser over the apps that handle SENDTO, with the
                    // link as the intent's data.
                    mailto.data = url
                    appContext.startActivity(Intent.createChooser(mailto, TextHelper.getThemeString(appContext, R.string.EE_FORGOT_PASSWORD_DONE)))
                    true
                } else if (url.toString().startsWith("tel:")) {
                    // Handles phone calls
                    val dial = Intent("android.intent.action.DIAL", url)
                    // A tel link opens the dialer with the number filled in; DIAL does not place
                    // the call and needs no call permission.
                    appContext.startActivity(Intent.createChooser(dial, TextHelper.getThemeString(appContext, R.string.EE_ACTION_TITLE_CALL)))
                    true
                } else {
                    // Deep link path
                    val deeplinkSuffix = appContext.getString(R.string.deeplink_path)
                    // Any other URL is treated as a deep link only if its host equals the
                    // deeplink_host resource, ignoring case. A URL without a host throws at the
                    // host check and ends in the catch, which returns false.
                    Timber.d("Deep link test package suffix: %s, url: %s",
                            *arrayOf<Any?>(deeplinkSuffix, url))
                    // Deep link host
                    val deeplinkHost = appContext.getString(R.string.deeplink_host)
                    // Deeplink handling
                    if (url.host!!.lowercase() == deeplinkHost.lowercase()) {
                        val pathSegments = url.pathSegments
                        // The first path segment must equal the deeplink_path resource exactly;
                        // otherwise false is returned and the WebView handles the URL.
                        if (pathSegments != null && pathSegments.size > 0 && pathSegments[0] == deeplinkSuffix) {
                            // Handle app specific deeplink
                            val application = VersionUtils.getWhiteLabelAppFromContext(webView.context)
                            // The application holds the main activity through a reference that can
                            // come back empty, so the activity may be gone.
                            val mainActivityRef = application?.mainActivityRef
                            val mainActivity = mainActivityRef?.get() as WhiteLabelMainActivity?

                            // If not in the activity, start fresh and send link on to MainActivity to open
                            if (mainActivity != null) {
                                mainActivity.openUri(url)
                            } else {
                                // Without a live main activity, the link is forwarded in an
                                // explicit intent to IntentForwardingActivity in this package.
                                val forwardingIntent = Intent("android.intent.action.VIEW")
                                forwardingIntent.setClassName(appContext.packageName,
                                        IntentForwardingActivity::class.java.name)
                                forwardingIntent.data = url
                                appContext.startActivity(forwardingIntent)
                            }

                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to handle url loading in web view",
                        *arrayOfNulls(0))
                false
            }
        } else {
            return false
        }
    }

    @JvmStatic
    fun inflateHeroWebView(parent: ViewGroup, inflater: LayoutInflater): View {
        // Always returns a view. On InflateException it logs the error, reports it to Crashlytics
        // when the application can be resolved, and returns an empty View built from the
        // inflater's context.
        return try {
            inflater.inflate(R.layout.fragment_heroimages_webview_item, parent, false)
        } catch (e: InflateException) {
            Timber.e(e, "Failed to inflate", *arrayOfNulls(0))
            // Catch and report, then fall back to an empty view
            inflater.context.let { context ->
                val app = VersionUtils.getWhiteLabelAppFromContext(context)
                if (app != null) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                View(context)
            }
        }
    }

    /**
     * Binds the barcode image, copy button and footer text inside holder, and returns holder in
     * every case. If any step throws, the error is only logged and the remaining steps are
     * skipped.
     */
    @JvmStatic
    fun inflateBarcodeView(holder: View, barcode: String?, textColor: Int, format: String?, touchListener: View.OnTouchListener, isMembershipBarcode: Boolean, showCopy: Boolean, mainView: MainView): View {
        val fallbackBarcodeFormat = BarcodeFormat.QR_CODE
        Timber.v("Inflating barcode view ...",
                *arrayOfNulls(0))
        return try {
            val barcodeIv = holder.findViewById<ImageView>(R.id.card_barcode_iv)
            val copyButton = holder.findViewById<TextView>(R.id.copy_button)!!
            // The copy button is shown and tinted only when the add_copy_to_barcode resource is
            // true; otherwise it is hidden.
            if (holder.resources.getBoolean(R.bool.add_copy_to_barcode)) {
                val colorHolder = (holder.context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
                val color = colorHolder.getColour(ThemeHolder.ColorKey.textSecondary)
                copyButton.setTextColor(color)
                copyButton.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                if (showCopy) {
                    val layoutParams = copyButton.layoutParams as ViewGroup.MarginLayoutParams
                    // With showCopy, the button gets a bottom margin of 12dp converted to pixels
                    // for this display.
                    val bottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, holder.resources.displayMetrics).toInt()
                    layoutParams.setMargins(0, 0, 0, bottomPadding)
                    copyButton.layoutParams = layoutParams
                }
                // A click on the copy button hands the barcode text and holder to
                // CopyToClipboardListener.
                copyButton.setOnClickListener(CopyToClipboardListener(holder, barcode))
            } else {
                copyButton.visibility = View.GONE
            }
            if (barcodeIv != null) {
                // Only the formats "ean128" and "qr", ignoring case, draw an image; a null or any
                // other format hides the image view.
                if (format != null && (format.lowercase() == "ean128" || format.lowercase() == "qr")) {
                    barcodeIv.visibility = View.VISIBLE
                    barcodeIv.setOnTouchListener(touchListener)
                    val barcodeFormat = if (format.lowercase() == "ean128") BarcodeFormat.CODE_128 else fallbackBarcodeFormat
                    val barcodeHeight = holder.context.resources.getInteger(R.integer.barcodeHeight)
                    // The barcodeHeight resource is in dp, and adding 0.5 before truncating rounds
                    // to the nearest pixel. Example: 80dp at density 2.625 gives 210.5, which
                    // becomes 210px.
                    val heightPx = (barcodeHeight.toFloat() * holder.context.resources.displayMetrics.density + 0.5f).toInt()
                    // QR codes are drawn square, while CODE_128 is drawn twice as wide as it is
                    // tall, so a height of 210px gives a width of 420px.
                    val widthPx = if (barcodeFormat == fallbackBarcodeFormat) heightPx else heightPx * 2
                    barcodeIv.setImageBitmap(this.encodeBarcodeBitmap(barcode, barcodeFormat, widthPx, heightPx))
                    val context = holder.context
                    // barcode!! throws when the barcode is null, and that ends in the catch below
                    // with the footer left unset.
                    val description = String.format(TextHelper.getThemeString(context, R.string.EE_AH_BARCODE), barcode!!)

                    holder.contentDescription = description
                    HeroImageBarcodeHelper(VersionUtils.getWhiteLabelAppFromContext(holder.context), mainView).attach(holder)
                } else {
                    barcodeIv.visibility = View.GONE
                }
            }
            val barcodeTv = holder.findViewById<TextView>(R.id.card_barcode_tv)!!
            if (isMembershipBarcode) {
                // Membership numbers are grouped with spaces to make them easier to read; other
                // barcodes are shown as given.
                barcodeTv.text = this.spaceOutForReadability(barcode)
            } else {
                barcodeTv.text = barcode
            }
            barcodeTv.setTextColor(textColor)
            Timber.v("Inflating barcode view ... set barcode footer text to:$barcode")
            holder
        } catch (e: Exception) {
            Timber.e(e, "Could not generate barcode!", *arrayOfNulls(0))
            holder
        }
    }

    /**
     * Shows the membership number, sets an accessibility description made of the label plus the
     * number, and starts a pulse on the security square's background colour. The returned animator
     * keeps running until the caller cancels it.
     */
    @JvmStatic
    fun bindMembershipNumber(holder: View, membershipNumber: String): ValueAnimator {
        (holder.findViewById<View>(R.id.membershipnumber_tv) as TextView).text =
                membershipNumber
        val context = holder.context

        val format = String.format("%s %s", TextHelper.getThemeString(context, R.string.EE_REGISTER_MEMBERSHIP_NUMBER), membershipNumber)

        holder.contentDescription = format
        val securitySquare = holder.findViewById<View>(R.id.membershipnumber_securitysquare)!!
        val pulseListener = ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator -> securitySquare.setBackgroundColor(animation.animatedValue as Int) }
        return createPulseAnimator(holder.context, pulseListener)
    }

    /**
     * Loads the photo URL through Glide as a circle-cropped bitmap into the image view and pulses
     * the stroke colour of that view's background. The background must be a GradientDrawable, or
     * the cast throws. The returned animator runs until the caller cancels it.
     */
    fun bindMembershipPhoto(holder: View, photoUrl: String): ValueAnimator {
        val iv = holder.findViewById<ImageView>(R.id.membership_photo_iv)!!
        val context = holder.context
        holder.contentDescription = TextHelper.getThemeString(context, R.string.EE_REGISTER_MEMBERSHIP_PHOTO)
        val requestContext = holder.context
        val request: RequestBuilder<Bitmap> = Glide.with(requestContext).asBitmap().load(photoUrl)
        val options: BaseRequestOptions<RequestOptions> = RequestOptions()
        val circleRequest = request.apply(options.transform(CircleCrop()))
        circleRequest.into(RoundedImageTarget(iv, iv))
        val securitySquare = iv.background as GradientDrawable
        // The stroke width is read from a dimension resource in pixels and truncated to an int
        // when it is applied.
        val strokeWidthResource = holder.context.resources.getDimension(R.dimen.membership_photo_security_circle_stroke_width)
        val pulseListener = ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            securitySquare.setStroke(strokeWidthResource.toInt(), animation.animatedValue as Int)
            // Invalidating on each frame redraws the view so the new stroke colour shows.
            iv.invalidate()
        }
        return createPulseAnimator(holder.context, pulseListener)
    }

    fun showLastLoginDialog(activity: WhiteLabelMainActivity, facebookLoginButton: LoginButton, googleLoginButton: View) {
        val builder = AlertDialog.Builder(activity)
        val app = activity.app
        // The stored external login type is mapped to an ordinal. Branch 0 offers the Facebook
        // button and branch 1 the Google button, each only when that login is enabled in the app
        // configuration. Any other ordinal, or a disabled login, returns without showing a dialog.
        val loginType = IdentityTypeValues.ordinal(app.preferences.externalLoginType)

        val bodyText: String
        when (loginType) {
            0 -> {
                if (app.preferences.appConfiguration?.isFacebookLoginEnabled != true) {
                    return
                }

                bodyText = TextHelper.getThemeString(app, R.string.EE_LAST_LOGIN_FACEBOOK)
                // Pressing OK clicks the given login button through the listener, so the login
                // starts the same way as a direct tap.
                builder.setPositiveButton(TextHelper.getThemeString(app, R.string.EE_ACTION_TITLE_OK), LoginButtonClickListener(facebookLoginButton))
            }

            1 -> {
                if (app.preferences.appConfiguration?.isGoogleLoginEnabled != true) {
                    return
                }

                bodyText = TextHelper.getThemeString(app, R.string.EE_LAST_LOGIN_GOOGLE)
                builder.setPositiveButton(TextHelper.getThemeString(app, R.string.EE_ACTION_TITLE_OK), ViewClickListener(googleLoginButton))
            }

            else -> {
                return
            }
        }

        // The negative button uses a listener that does nothing, so it only closes the dialog.
        builder.setMessage(bodyText).setNegativeButton(TextHelper.getThemeString(app, R.string.EE_EDIT_ACCOUNT_TITLE_CANCEL), NoOpDialogClickListener.INSTANCE)
        builder.create()
        builder.show()
    }

    /**
     * Builds a drawable with the same rounded treatment and radius on all four corners. A null
     * radius throws at the !! below.
     */
    @JvmStatic
    fun createRoundedShape(cornerRadius: Float?): MaterialShapeDrawable {
        val baseShape = ShapeAppearanceModel()
        val shapeBuilder = ShapeAppearanceModel.Builder(baseShape)
        val radius: Float = cornerRadius!!
        // Same rounded corner treatment on all four corners
        val corner = RoundedCornerTreatment()
        shapeBuilder.setTopLeftCorner(corner)
        shapeBuilder.setTopRightCorner(corner)
        shapeBuilder.setBottomRightCorner(corner)
        shapeBuilder.setBottomLeftCorner(corner)
        shapeBuilder.setAllCornerSizes(radius)
        val roundedShape = shapeBuilder.build()
        val myDrawable = MaterialShapeDrawable(roundedShape)
        return myDrawable
    }

    /**
     * Converts dp to pixels by scaling densityDpi against the 160 dpi baseline. Example: at 480
     * dpi, 24dp becomes 480 / 160 × 24 = 72px.
     */
    fun dp(value: Float, context: Context): Float {
        val density = context.resources.displayMetrics.densityDpi
        return density.toFloat() / 160.0f * value
    }

    /**
     * Writes "start - end" into the text views, one view per availability entry, and stops when
     * either list runs out. A null list puts the blackout message in the first view. The first
     * entry with a missing or empty start or end time also puts the message in the first view and
     * stops; views filled before that entry keep their text. An empty list writes nothing, and an
     * empty views array throws as soon as the message has to be shown.
     */
    fun showBlackoutTimes(alternativeTextView: TextView, textViews: Array<TextView>, blackoutTimes: List<OfferAvailability>?) {
        val blackoutMessage = TextHelper.getThemeString(alternativeTextView.context, R.string.EE_BLACKOUT_TIMES_MESSAGE)

        if (blackoutTimes != null) {
            val time = StringBuilder()
            run {
                var i = 0
                while (i < blackoutTimes.size && i < textViews.size) {
                    val openingHour = blackoutTimes[i]

                    // The builder is reused for every entry, so it is cleared at the start of each
                    // one.
                    time.setLength(0)
                    if (openingHour.startTime == null || openingHour.startTime.length <= 0 || openingHour.endTime == null || openingHour.endTime.length <= 0) {
                        textViews[0].text = blackoutMessage
                        return
                    }

                    time.append(openingHour.startTime)
                    time.append(" - ")
                    time.append(openingHour.endTime)
                    Timber.v("opening time:$time")
                    textViews[i].text = time.toString()
                    ++i
                }

            }
        } else {
            textViews[0].text = blackoutMessage
        }
    }

    /**
     * Zero saturation turns the image grayscale, and clearing the filter restores the original
     * colours.
     */
    fun setGrayscale(imageView: ImageView, disabled: Boolean) {
        if (disabled) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0.0f)
            val filter = ColorMatrixColorFilter(matrix)
            imageView.colorFilter = filter
        } else {
            imageView.colorFilter = null
        }
    }

    /**
     * Fills one text view per opening-hour entry, then shows or hides the alternative view and all
     * text views together. A null or empty list hides everything. An entry with both times writes
     * "start-end". A start of "Closed" with no end time writes the localized closed message, and
     * any other missing time hides everything. A "--:--" time writes an empty string, or hides
     * everything when hideIfClosed is true.
     */
    fun showOpeningHours(alternativeTextView: TextView, textViews: Array<TextView>, openingHours: List<OpeningHour>?, hideIfClosed: Boolean) {
        val OPEN_TIME_STRING = "--:--"
        val CLOSED_STRING = "Closed"
        val closedMessage = TextHelper.getThemeString(alternativeTextView.context, R.string.EE_OPENING_HOURS_CLOSED)
        var hide = openingHours == null || openingHours.isEmpty()

        val time = StringBuilder()
        var count = 0
        // The loop stops when either list runs out. Views beyond the last entry keep their
        // previous text but still follow the shared visibility.
        while (count < (openingHours?.size ?: 0) && count < textViews.size) {
            val openingHour = openingHours!![count]

            time.setLength(0)
            val startTime = openingHour.startTime
            val endTime = openingHour.endTime

            if (startTime == null || endTime == null) {
                if (startTime != null && startTime == CLOSED_STRING) {
                    time.append(closedMessage)
                } else {
                    hide = true
                }
            } else if (startTime == OPEN_TIME_STRING || endTime == OPEN_TIME_STRING) {
                if (!hideIfClosed) {
                    time.append("")
                } else {
                    hide = true
                }
            } else {
                time.append(startTime).append("-").append(endTime)
            }

            // The text is written even for entries that set hide, so those views get an empty
            // string before they are hidden.
            textViews[count].text = time.toString()
            ++count
        }

        if (hide) {
            alternativeTextView.visibility = View.GONE
            for (textView in textViews) {
                textView.visibility = View.GONE
            }
        } else {
            alternativeTextView.visibility = View.VISIBLE
            for (textView in textViews) {
                textView.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Blank text leaves the old text in place and hides the view: GONE when goneIfMissing, so it
     * takes no space, and otherwise INVISIBLE, so it keeps its space.
     */
    fun setTextOrHide(view: TextView, text: String?, goneIfMissing: Boolean) {
        when {
            TextHelper.isBlank(text) -> if (goneIfMissing) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.INVISIBLE
            }
            else -> {
                view.visibility = View.VISIBLE
                view.text = text
            }
        }
    }

    /**
     * A null context drops the message. Otherwise the message is shown the same way as in
     * showErrorMessage, but with the given text instead of a resource.
     */
    @JvmStatic
    fun showMessage(msg: String?, context: Context?) {
        if (context != null) {
            val popup = DeferredAction(context, msg, 0, 1)
            this.runOnMain(popup)
        }
    }

    /**
     * Click listener that starts a wallet-link task and is built in one of two modes. The fragment
     * constructor fills fragmentRef and displayable, the activity constructor fills activityRef
     * and cardNumber, and the other pair stays null. Both modes keep only weak references, so the
     * listener does not keep the screen alive.
     */
    class SaveToWalletListener : View.OnClickListener {
        val activityRef: WeakReference<MembershipCardActivity>?
        val cardNumber: String?
        val fragmentRef: WeakReference<BaseFragment>?
        val displayable: Displayable?

        constructor(fragment: BaseFragment, displayable: Displayable) {
            this.fragmentRef = WeakReference(fragment)
            this.displayable = displayable
            this.activityRef = null
            this.cardNumber = null
        }

        constructor(activity: MembershipCardActivity, cardNumber: String) {
            this.activityRef = WeakReference(activity)
            this.cardNumber = cardNumber
            this.fragmentRef = null
            this.displayable = null
        }

        override fun onClick(view: View) {
            // Fragment mode wins whenever fragmentRef is set. The click is ignored if the fragment
            // has been collected or is no longer added.
            if (this.fragmentRef != null) {
                val fragment = this.fragmentRef.get()
                if (fragment != null && fragment.isAdded) {
                    val displayable = this.displayable!!
                    Timber.i("saveToPay begin", *arrayOfNulls(0))
                    if (displayable.isOffer || displayable.isLoyaltyScheme) {
                        val task = GoogleWalletLinkTask(fragment)
                        var url: String? = null
                        // An offer uses its own pass URL, and a loyalty scheme uses its points'
                        // pass URL only when it is saved. An unsaved loyalty scheme still starts
                        // the task, with a null URL.
                        if (displayable.isOffer) {
                            url = (displayable.item as Offer).passbookUrl
                        } else if (displayable.isLoyaltyScheme && displayable.isSaved) {
                            url = (displayable.item as LoyaltyScheme).loyaltyPoints.passbookUrl
                        }

                        task.execute(*arrayOf<String?>(url))
                    }

                    // The analytics event is logged on every click while the fragment is added,
                    // whether or not a task was started.
                    fragment.whiteLabelApplication.eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_ADD_TO_GOOGLE_WALLET, this.displayable)
                }
            } else if (this.activityRef != null && !TextHelper.isBlank(this.cardNumber)) {
                // Activity mode needs a non-blank card number, which is passed to the task in
                // place of a URL.
                val activity = this.activityRef.get()
                if (activity != null) {
                    val cardNumber = this.cardNumber
                    Timber.i("saveToPay begin", *arrayOfNulls(0))
                    if (!TextHelper.isBlank(cardNumber)) {
                        GoogleWalletLinkTask(activity).execute(*arrayOf<String?>(cardNumber))
                    }
                }
            }

        }
    }

    /**
     * Supplies the text, colour, alignment, size and font for text drawn over a hero image. The
     * text is the image's textOnImage, with ${total} replaced by a count on BROWSE, TAG and WALLET
     * screens. subsetUrl is stored as text and names the tag whose results are counted.
     */
    open class HeroTextOverlay(app: WhiteLabelApplication, subsetUrl: String?, heroImage: HeroImage) : TextOverlayProvider {
        val color: Int
        val text: String?
        val app: WhiteLabelApplication
        val settings: HeroImageSettings
        val screen: HeroImageScreen?
        private val typeface: Typeface?

        init {
            // Colours come from the application's config sessionHelper, and the stamp counter
            // background colour is the fallback text colour.
            val themeHolder = (app.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
            this.color = themeHolder.getColour(ThemeHolder.ColorKey.stampCounterBackground)
            this.text = subsetUrl
            this.app = app
            this.settings = heroImage.settings
            this.screen = heroImage.screen
            this.typeface = TypefaceHolder(app).typeface
        }

        override fun getTextColor(): Int {
                // A non-empty textColour in the settings takes priority; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                if (this.settings.textColour != null && !this.settings.textColour.isEmpty()) {
                    return Color.parseColor(this.settings.textColour)
                }
                return this.color
        }

        /**
         * Returns a count of visible search results as a string. With a non-empty resource, the
         * tags are scanned for a matching tagKey, the last match wins, and that tag's results are
         * counted; no match gives "0". With a null or empty resource, results across all tags are
         * counted.
         */
        open val totalText: String
            get() {
                val subsetUrl = text
                return if (subsetUrl != null && !subsetUrl.isEmpty()) {
                    val tags = this.app.config.tags
                    var tag: String? = null
                    for (t in tags) {
                        if (this.text == t.tagKey) {
                            tag = t.name
                        }
                    }
                    when (tag) {
                        null -> "0"
                        else -> {
                            val items = ActionResult.filterVisible(this.app.config.getSearchResults(tag), this.app)
                            val count = items.size
                            Integer.toString(count)
                        }
                    }
                } else {
                    val items = ActionResult.filterVisible(this.app.config.searchResultsForAll, this.app)
                    val count = items.size
                    Integer.toString(count)
                }
            }

        override fun getTextOnImage(): String {
                val onImageTextFormat = this.settings.textOnImage
                val screen = this.screen
                // Screens other than BROWSE, TAG and WALLET get the format text unchanged.
                return if (screen != HeroImageScreen.BROWSE && screen != HeroImageScreen.TAG && screen != HeroImageScreen.WALLET) {
                    onImageTextFormat
                } else {
                    val count: String
                    // WALLET counts the items in myStuff directly, so its count does not go
                    // through totalText.
                    if (screen === HeroImageScreen.WALLET) {
                        val itemsInWallet = this.app.config.myStuff
                        count = Integer.toString(itemsInWallet.size)
                    } else {
                        count = this.totalText
                    }
                    // Every occurrence of the literal ${total} is replaced; the escaped dollar
                    // sign stops Kotlin from treating it as a string template.
                    onImageTextFormat.replace("\${total}", count)
                }
        }

        override fun getVerticalAlignment(): String = this.settings.verticalAlign

        /**
         * The 24dp text size and the 8dp padding below are converted with dp, using the
         * application's display density.
         */
        override fun getTextSize(): Float = UiUtils.dp(24.0f, this.app)

        override fun getHorizontalAlignment(): String = this.settings.textAlign

        override fun getPadding(): Float = UiUtils.dp(8.0f, this.app)

        override fun getTypeface(): Typeface? = this.typeface
    }


    /**
     * Passes a null resource and overrides totalText to return the number of items in myStuff, so
     * wallet images never do a tag lookup.
     */
    class WalletTextOverlay(app: WhiteLabelApplication, heroImage: HeroImage) : HeroTextOverlay(app, null, heroImage) {
        override val totalText: String
            get() = Integer.toString(this.app.config.myStuff.size)
    }

    /**
     * Style for loyalty and point hero images, using the stamp counter text colour, the settings'
     * alignment and text, and the loyalty scheme found for resource, which may be null.
     * setupHeroDrawables checks that scheme before building a drawer. Text size and padding are
     * both 0.
     */
    class LoyaltyStyle(app: WhiteLabelApplication, resource: String?, style: HeroImageSettings) : TextOverlayProvider, StyleSource {
        private val textColor: Int
        val loyaltyScheme: LoyaltyScheme?
        val settings: HeroImageSettings
        private val typeface: Typeface?

        init {
            val themeHolder = (app.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
            this.textColor = themeHolder.getColour(ThemeHolder.ColorKey.stampCounterText)
            this.loyaltyScheme = app.config.findLoyaltyScheme(resource, false)
            this.settings = style
            this.typeface = TypefaceHolder(app).typeface
        }

        override fun getVerticalAlignment(): String = this.settings.verticalAlign

        override fun getTextSize(): Float = 0.0f

        override fun getHorizontalAlignment(): String = this.settings.textAlign

        override fun getPadding(): Float = 0.0f

        override fun getTextOnImage(): String? = this.settings.textOnImage

        override fun getTextColor(): Int = this.textColor

        override fun getTypeface(): Typeface? = this.typeface
    }
}
