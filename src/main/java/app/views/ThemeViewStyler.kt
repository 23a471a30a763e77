/*
 * Applies theme-driven colours, text overrides and fonts to Android views, using keys and resource
 * ids read from XML attributes. readAttributes must run first, because it fills the colour-mapping
 * keys and the text, hint, description and font ids that the style methods use later. The style
 * methods resolve colours through the lazily created ThemeHolder and fall back to fixed
 * ThemeHolder colour keys when no mapping is set. Disabled views have colours dimmed to alpha 96.
 * The context is held weakly, so steps that depend on contextRef.get() are skipped once it has
 * been cleared.
 */
package app.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.TypefaceHolder
import styleable.ThemeStyleable
import java.lang.ref.WeakReference
import timber.log.Timber

class ThemeViewStyler(context: Context) {

    /**
     * Held weakly so this object does not keep the Context alive; once the reference is cleared,
     * readAttributes and the fallback colour branches do nothing.
     */
    val contextRef = WeakReference(context)

    var backgroundColorKey: String? = null
    var textColorKey: String? = null

    @StringRes
    var textResId: Int? = null

    @StringRes
    var hintResId: Int? = null

    @StringRes
    var descriptionResId: Int? = null

    @FontRes
    var fontFamilyResId: Int? = null

    fun readAttributes(attributeSet: AttributeSet?) {
        // Only attributes present in the set are visited. Index 0 of ThemeStyleable.colorMapping
        // fills backgroundColorKey, index 1 fills textColorKey, and other indices are ignored.
        val typedArray = contextRef.get()?.obtainStyledAttributes(attributeSet, ThemeStyleable.colorMapping)
        val count = typedArray?.indexCount ?: 0

        for (i in 0 until count) {
            val index = typedArray?.getIndex(i) ?: continue
            when (index) {
                0 -> {
                    backgroundColorKey = typedArray.getString(index)
                    Timber.d("Background color mapping value: %s", backgroundColorKey)
                }

                1 -> {
                    textColorKey = typedArray.getString(index)
                    Timber.d("Text color mapping value: %s", textColorKey)
                }
            }
        }
        typedArray?.recycle()

        val attrs = intArrayOf(android.R.attr.text, android.R.attr.hint, android.R.attr.contentDescription, android.R.attr.fontFamily)
        val androidAttributes = contextRef.get()?.obtainStyledAttributes(attributeSet, attrs)
        val androidAttrCount = androidAttributes?.indexCount ?: 0

        for (i in 0 until androidAttrCount) {
            val index = androidAttributes?.getIndex(i) ?: continue
            // Indices are positions within attrs
            when (index) {
                0 -> {
                    // Int.MIN_VALUE is the not-found default, so a field is set only when the
                    // attribute resolves to a resource; a literal string value leaves the id null.
                    val mappedResId = androidAttributes.getResourceId(index, Int.MIN_VALUE)
                    if (mappedResId > Int.MIN_VALUE) {
                        textResId = mappedResId
                    }
                }

                1 -> {
                    val mappedResId = androidAttributes.getResourceId(index, Int.MIN_VALUE)
                    if (mappedResId > Int.MIN_VALUE) {
                        hintResId = mappedResId
                    }
                }

                2 -> {
                    val mappedResId = androidAttributes.getResourceId(index, Int.MIN_VALUE)
                    if (mappedResId > Int.MIN_VALUE) {
                        descriptionResId = mappedResId
                    }
                }

                3 -> {
                    val mappedResId = androidAttributes.getResourceId(index, Int.MIN_VALUE)
                    if (mappedResId > Int.MIN_VALUE) {
                        fontFamilyResId = mappedResId
                    }
                }
            }
        }
        androidAttributes?.recycle()
    }

    /**
     * The lazy block reads appContext only on first access, and by then construction has
     * initialised appContext even though it is declared later.
     */
    val themeHolder: ThemeHolder by lazy {
        ThemeHolder.fromContext(appContext)
    }

    private val appContext: Context = context.applicationContext

    fun applyStyle(view: View) {
        applyBackgroundColor(view, null)
    }

    fun styleButton(view: Button) {
        view.clipToOutline = true
        // With a background mapping, the mapped colour is applied first and then read back for a
        // disabled button to set its alpha to 96. For example, 0xFF2196F3 becomes 0x602196F3,
        // while a transparent 0 stays 0.
        if (backgroundColorKey != null) {
            applyBackgroundColor(view, null)
            if (!view.isEnabled) {
                val backRef = view.background
                val originalColor: Int? = (backRef as? ColorDrawable)?.color
                if (originalColor != null) {
                    val color = if (originalColor != 0) androidx.core.graphics.ColorUtils.setAlphaComponent(originalColor, 96) else originalColor
                    view.setBackgroundColor(color)
                }
            }
        } else {
            // Without a mapping, the theme's button colour is used, and applyEnabledAlpha dims it
            // when the button is disabled.
            val context = contextRef.get()
            context?.also {
                val themeMgr = ThemeHolder.fromContext(context)
                view.setBackgroundColor(applyEnabledAlpha(themeMgr.getColour(ThemeHolder.ColorKey.button), view.isEnabled))
            }
        }
        // A text mapping that yields no colour only logs and does not fall back to buttonText,
        // which is used only when no key is set.
        textColorKey?.also {
            val colorForKey = themeHolder.getColourForKey(textColorKey)
            if (colorForKey != null) {
                view.setTextColor(applyEnabledAlpha(colorForKey, view.isEnabled))
            } else {
                Timber.d("Could not apply text color mapping %s as it is null", textColorKey)
            }
        } ?: run {
            contextRef.get()?.also { ctx ->
                val tMgr = ThemeHolder.fromContext(ctx)
                view.setTextColor(applyEnabledAlpha(tMgr.getColour(ThemeHolder.ColorKey.buttonText), view.isEnabled))
            }
        }

        // The colour set above is carried into a rounded shape built from a 12dp value; if the
        // background is not a ColorDrawable, the shape's fill stays unset.
        val bgDrawable = UiUtils.createRoundedShape(UiUtils.dp(12f, view.context))
        val scratchObj: Int? = (view.background as? ColorDrawable)?.color
        if (scratchObj != null) {
            bgDrawable.setFillColor(ColorStateList.valueOf(scratchObj))
        }
        view.background = bgDrawable

        applyTextContent(view)
        applyTypeface(view)
    }

    fun styleText(view: TextView) {
        applyBackgroundColor(view, null)
        // A mapped text colour wins. Otherwise a disabled view keeps its own colour state list
        // with every state's alpha replaced by 96, and an enabled view is left as it is.
        val colorForKey = themeHolder.getColourForKey(textColorKey)
        if (colorForKey != null) {
            view.setTextColor(applyEnabledAlpha(colorForKey, view.isEnabled))
        } else if (!view.isEnabled) {
            val disabledTextColor = view.textColors.withAlpha(96)
            view.setTextColor(disabledTextColor)
        }
        applyTextContent(view)
        applyTypeface(view)
    }

    fun styleToolbar(view: Toolbar) {
        applyBackgroundColor(view, null)
        val existing = textColorKey
        // A mapped key tints only the title; the navigation icon is themed only in the fallback
        // branch.
        if (existing != null) {
            val colour = themeHolder.getColourForKey(textColorKey)
            if (colour != null) {
                view.setTitleTextColor(colour)
            } else {
                Timber.d("Could not apply text color mapping $existing for toolbar there is no colour defined for it")
            }
        } else {
            contextRef.get()?.also { ctxRef ->
                val themeUtil = ThemeHolder.fromContext(ctxRef)
                view.setTitleTextColor(themeUtil.getColour(ThemeHolder.ColorKey.actionBarText))
                // SRC_ATOP keeps the back arrow's shape but paints every opaque pixel in the
                // action bar text colour. API 30 and above use BlendModeColorFilter, and older
                // versions use the deprecated PorterDuff overload.
                val d = androidx.appcompat.content.res.AppCompatResources.getDrawable(ctxRef, R.drawable.abc_ic_ab_back_material)
                if (d != null) {
                    val themeUtil1 = ThemeHolder.fromContext(ctxRef)
                    val color = themeUtil1.getColour(ThemeHolder.ColorKey.actionBarText)
                    if (Build.VERSION.SDK_INT < 30) {
                        @Suppress("DEPRECATION")
                        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    } else {
                        val blendMode = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                        d.colorFilter = blendMode
                    }
                    // A failure to set the icon is logged instead of propagating, so styling the
                    // toolbar does not fail on it.
                    try {
                        view.navigationIcon = d
                    } catch (e: IllegalStateException) {
                        Timber.e(e, "Could not set navigation icon")
                    }
                }
            }
        }
    }

    fun applyTypeface(view: TextView) {
        // An explicit fontFamily attribute takes precedence; otherwise TypefaceHolder's typeface
        // is used, and a null one leaves the current typeface in place.
        if (fontFamilyResId != null) {
            fontFamilyResId?.also { fontRes ->
                view.typeface = androidx.core.content.res.ResourcesCompat.getFont(view.context, fontRes)
            }
        } else {
            TypefaceHolder(view.context).also { holder ->
                val typeFace = holder.typeface
                if (typeFace != null) {
                    view.typeface = typeFace
                }
            }
        }
    }

    fun applyTextContent(textView: TextView) {
        // Each id that is set is passed through themeHolder.getOverrideString, and the result
        // replaces the text or hint; null ids leave the current value untouched.
        textResId?.let {
            textView.text = themeHolder.getOverrideString(it)
        }
        hintResId?.let {
            textView.hint = themeHolder.getOverrideString(it)
        }
    }

    /**
     * The alpha is replaced, not scaled: a disabled 0x80FF0000 becomes 0x60FF0000. Colour 0 is
     * returned unchanged, because setting its alpha would turn transparent into translucent black.
     */
    fun applyEnabledAlpha(color: Int, enabled: Boolean): Int = if (!enabled && color != 0) {
        androidx.core.graphics.ColorUtils.setAlphaComponent(color, 96)
    } else {
        color
    }

    fun applyBackgroundColor(view: View, defaultColor: Int?) {
        // The mapped colour comes first, then defaultColor; with neither, the background is left
        // unchanged and only a debug message is logged.
        val colorForKey = themeHolder.getColourForKey(backgroundColorKey)
        if (colorForKey != null) {
            view.setBackgroundColor(colorForKey)
        } else if (defaultColor != null) {
            view.setBackgroundColor(defaultColor)
        } else {
            Timber.d("Background and default color null")
        }
    }

    fun getThemeColor(key: ThemeHolder.ColorKey): Int {
        val themeMgr = themeHolder
        return themeMgr.getColour(key)
    }

    fun tintImage(view: ImageView) {
        // Tinting reuses backgroundColorKey with MULTIPLY, which scales each drawable pixel by the
        // colour instead of flattening it; the view is left alone when there is no drawable or no
        // colour.
        val colorForKey = themeHolder.getColourForKey(backgroundColorKey)
        if (colorForKey != null && view.drawable != null) {
            if (Build.VERSION.SDK_INT < 30) {
                @Suppress("DEPRECATION")
                view.drawable.setColorFilter(colorForKey, PorterDuff.Mode.MULTIPLY)
            } else {
                val blendMode = BlendModeColorFilter(colorForKey, BlendMode.MULTIPLY)
                view.drawable.colorFilter = blendMode
            }
        }
    }
}
