/*
 * Shows the application consumer's membership card. onCreate sizes the card to the screen at a
 * 1.585 width-to-height ratio, renders the membership number as a QR or Code 128 barcode, and
 * fills the name and number labels through styleLabelAndValue. It also shows a save-to-wallet
 * button when that is allowed. The preference flag isMembershipCardNotFromOrientationChange
 * decides whether back is honoured and whether pause and resume lock or free the orientation. The
 * activity finishes when rotated to portrait. messageHandler gets message 1 on create and resume;
 * on pause, message 1 is removed and message 2 sent.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException

import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedTextView
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.BrightnessHandler
import com.vallera.branovan.android.client.whitelabel.lib.utils.ConsumerNames
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

import androidx.core.content.ContextCompat

import java.util.Locale

import logging.Logger2

/**
 * Activity to display the users membership card
 */
class MembershipCardActivity : AppCompatActivity() {
	@JvmField
	var progressBar: ProgressBar? = null

	/**
	 * Joins label and value with a newline, colours the label black and everything after the
	 * newline dark gray. For example, "NAME" and "Jo" give "NAME\nJo", with black on 0..4 and gray
	 * on 5..7, skipping the newline at 4.
	 */
	fun styleLabelAndValue(label: String, value: String): SpannableString {
		val textToStyle = label + "\n" + value
		val stylePayAndFooter = SpannableString(textToStyle)
		stylePayAndFooter.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, android.R.color.black)),
				0, label.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		stylePayAndFooter.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.darker_gray)),
				label.length + 1,
				stylePayAndFooter.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		return stylePayAndFooter
	}

	@JvmField
	val messageHandler: BrightnessHandler = BrightnessHandler(this)

	/**
	 * Only goes back when the preference flag allows it, then clears the flag.
	 */
	override fun onBackPressed() {
		val preferences = (application as WhiteLabelApplication).preferences
		// When the flag is false, super is not called, so the press is swallowed and the activity
		// stays open.
		if (preferences.isMembershipCardNotFromOrientationChange) {
			// The flag is then written false straight through SharedPreferences, so later back
			// presses are ignored until something sets it true again.
			super.onBackPressed()
			(application as WhiteLabelApplication).preferences.preferences.edit().putBoolean(AppPreferences.membershipCardNotFromOrientationChangeKey, false).apply()
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Rotating to portrait closes the card. This callback runs only when the activity handles
		// orientation changes itself; otherwise Android recreates the activity instead.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			finish()
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Message 1 is posted at once here and again in onResume; onPause removes any still
		// pending.
		messageHandler.sendEmptyMessageDelayed(1, 0)

		setContentView(R.layout.act_membership_card)

		// size the membership card to fit the screen
		val metrics = DisplayMetrics()
		windowManager.defaultDisplay.getMetrics(metrics)

		val sw_height = metrics.heightPixels.toDouble()
		val sw_width = metrics.widthPixels.toDouble()
		// The card takes the full height less a large margin top and bottom, and its width is
		// height × 1.585. If that width plus side margins overflows, width is fitted instead and
		// height derived from it. For example, on 1920×1080 with a 32px margin: h = 1016, w ≈
		// 1610.4, and 1610.4 + 64 fits in 1920.
		var h = sw_height - resources.getDimension(R.dimen.margin_large) * 2
		var w = h * 1.585f
		if (w + resources.getDimension(R.dimen.margin_large) * 2 > sw_width) {
			w = sw_width - resources.getDimension(R.dimen.margin_large) * 2
			h = w / 1.585f
		}
		val membership_card = findViewById<View>(R.id.membership_card)!!
		var membership_card_size_params = membership_card.layoutParams as FrameLayout.LayoutParams
		membership_card_size_params.width = w.toInt()
		membership_card_size_params.height = h.toInt()
		membership_card.layoutParams = membership_card_size_params

		val bottom_crop = resources.getDimension(R.dimen.membership_card_bottom_crop).toDouble()

		// The sticky area is half the card height less one bottom crop, by the card width less a
		// crop on each side. With h = 1016, w ≈ 1610.4 and crop 20, it is 488 × 1570.4.
		val barcode_sticky_h = h / 2 - bottom_crop
		val barcode_sticky_w = w - bottom_crop * 2
		val membership_sticky = findViewById<View>(R.id.membership_sticky)!!
		membership_card_size_params = membership_sticky.layoutParams as FrameLayout.LayoutParams
		membership_card_size_params.width = barcode_sticky_w.toInt()
		membership_card_size_params.height = barcode_sticky_h.toInt()
		membership_sticky.layoutParams = membership_card_size_params

		val consumer = (application as WhiteLabelApplication?)?.consumer
		// A missing consumer, attribute map or key leaves membershipNo null. A non-String value
		// would throw ClassCastException at this cast.
		val membershipNo = consumer?.attributes?.get("membershipNo") as String?

		// generate barcode representation of membership number and assign it
		try {
			val barcodeWidth = (barcode_sticky_w / 2 - bottom_crop).toInt()
			// densityDpi / 160 is integer division before the float multiply, so 420 dpi gives 2
			// and subtracts 40px. With the sizes above and crop 20: width 1570.4 / 2 − 20 ≈ 765,
			// height 488 − 60 − 40 = 388.
			val barcodeHeight = (barcode_sticky_h - bottom_crop * 3 - metrics.densityDpi / 160 * 20.0f).toInt()
			val barcodeImageView = findViewById<ImageView>(R.id.barcode)!!
			val barCodeType = (application as WhiteLabelApplication).appSettings.barcode
			if (membershipNo != null) {
				// Only a setting of exactly "QR" selects QR_CODE; null or any other value falls
				// through to CODE_128.
				if (barCodeType != null && "QR" == barCodeType) {
					barcodeImageView.setImageBitmap(UiUtils.encodeBarcodeBitmap(membershipNo, BarcodeFormat.QR_CODE,
							barcodeWidth,
							barcodeHeight))
				} else {
					barcodeImageView.setImageBitmap(UiUtils.encodeBarcodeBitmap(membershipNo, BarcodeFormat.CODE_128,
							barcodeWidth,
							barcodeHeight))
				}
			} else {
				// Without a membership number the barcode image is cleared. On WriterException the
				// image is left unchanged and only a warning is logged.
				barcodeImageView.setImageBitmap(null)
			}
		} catch (e: WriterException) {
			Logger2.writer.warn("Error creating membership card barcode $e")
		}

		// This is set outside the try, so the number text still shows when encoding failed; a null
		// number leaves the view empty.
		findViewById<TextView>(R.id.barcode_text)!!.text = membershipNo

		// display blurbs containing membership name and number
		val membershipNameStr = TextHelper.getThemeString(this, R.string.EE_SETTINGS_MEMBERSHIP_NAME)
		// The name falls back to an empty string when there is no consumer or getFullName returns
		// null.
		val name = if (consumer != null) ConsumerNames.getFullName(consumer) else ""
		findViewById<ThemedTextView>(R.id.blurb_name)!!.apply {
			text = styleLabelAndValue(membershipNameStr.uppercase(Locale.getDefault()), name ?: "")
		}

		val membershipNumberStr = TextHelper.getThemeString(this, R.string.EE_SETTINGS_MEMBERSHIP_NUMBER)
		findViewById<ThemedTextView>(R.id.blurb_number)!!.apply {
			text = styleLabelAndValue(membershipNumberStr.uppercase(Locale.getDefault()), membershipNo ?: "")
		}

		// show the save-to-pay button when it is enabled and a passbook URL exists
		val saveToPayBtn = findViewById<ImageView>(R.id.btn_save_to_pay)!!
		if (consumer != null
				&& (application as WhiteLabelApplication).appSettings.isPassbookEnabled
				&& (application as WhiteLabelApplication).preferences.isSaveToPayFeatureAllowed
				&& !TextHelper.isBlank(consumer.passbookUrl)) {
			saveToPayBtn.visibility = View.VISIBLE
			val passbookUrl = consumer.passbookUrl
			saveToPayBtn.setOnClickListener(UiUtils.SaveToWalletListener(this, passbookUrl))

		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no layout space.
			saveToPayBtn.visibility = View.GONE
		}

		progressBar = findViewById(R.id.act_progress_spinner)
		progressBar?.apply {
			// SRC_IN keeps the spinner drawable's shape but replaces its colour with the theme's
			// button colour.
			val progress = indeterminateDrawable
			val wl = baseContext.applicationContext as WhiteLabelApplication
			val color = wl.config.configuration.sessionHelper.getColour(ThemeHolder.ColorKey.button)
			progress.setColorFilter(color, PorterDuff.Mode.SRC_IN)
		}
	}

	/**
	 * Switch to the non-sensor orientation if pausing
	 */
	public override fun onPause() {
		super.onPause()
		// With the flag false, pausing locks to NOSENSOR and resuming restores SENSOR, so the
		// screen follows device rotation only while the card is in front.
		if (!(application as WhiteLabelApplication).preferences.isMembershipCardNotFromOrientationChange) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
		}

		// Removing pending message 1 first stops a delayed one from arriving after message 2.
		messageHandler.removeMessages(1)
		messageHandler.sendEmptyMessage(2)
	}

	/**
	 * Follow the sensor orientation when resuming
	 */
	public override fun onResume() {
		super.onResume()
		if (!(application as WhiteLabelApplication).preferences.isMembershipCardNotFromOrientationChange) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
		}

		UiUtils.withWindow(this)

		messageHandler.sendEmptyMessageDelayed(1, 0)
	}
}
