/*
 * Builds a date entry from day, month and year EditText fields inflated from a layout, with a
 * styled attribute choosing whether the day field is shown. The view is its own text watcher,
 * focus listener and input filter for all three fields. The filter rejects keystrokes that would
 * push day above 31 or month above 12. Focus changes thicken the active outline and pad or expand
 * values on exit, and every text change notifies the ChangeListener. setDate fills the fields from
 * a string with the watchers detached, and getDate validates the fields and builds a non-lenient
 * Calendar.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

open class CustomDatePicker(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), TextWatcher, View.OnFocusChangeListener, InputFilter {

    // 1: day, month and year; 2: month and year only
    private var mode = 0
    @Suppress("PropertyName")
    protected var mDays: EditText
    @Suppress("PropertyName")
    protected var mMonths: EditText
    @Suppress("PropertyName")
    protected var mYears: EditText
    /**
     * This is the field whose range the filter checks. onFocusChange and focusFirstVisibleField
     * set it, and it keeps pointing at the last focused field after focus moves away.
     */
    private var focusedField: EditText? = null
    private var changeListener: ChangeListener? = null

    init {
        val typedArray = context
                .theme
                .obtainStyledAttributes(attrs, R.styleable.CustomDatePicker, 0, 0)

        try {
            // Attribute index 0 selects the mode. When it is absent the mode stays 0, which hides
            // no field and skips every mode-specific check in getDate.
            mode = typedArray.getInteger(0, 0)
        } finally {
            typedArray.recycle()
        }

        val view = LayoutInflater.from(getContext()).inflate(R.layout.custom_date_picker, this)

        mDays = view.findViewById<EditText>(R.id.custom_date_picker_days)!!
        mMonths = view.findViewById<EditText>(R.id.custom_date_picker_months)!!
        mYears = view.findViewById<EditText>(R.id.custom_date_picker_years)!!

        // Outline each field with the theme's button colour
        val displayMetrics = getContext().resources.displayMetrics

        // Each field background must be a GradientDrawable or the cast throws. The stroke width
        // truncates density before doubling, so density 2.75 gives 2 * 2 = 4 px.
        listOf(mDays.background, mMonths.background, mYears.background)
                .forEach {
                    val curveSize = displayMetrics.density.toInt() * 2
                    (it as GradientDrawable).setStroke(curveSize,
                            ThemeHolder.fromContext(getContext())
                                    .getColour(ThemeHolder.ColorKey.button)
                    )
                }

        mDays.addTextChangedListener(this)
        mMonths.addTextChangedListener(this)
        mYears.addTextChangedListener(this)

        mDays.onFocusChangeListener = this
        mMonths.onFocusChangeListener = this
        mYears.onFocusChangeListener = this

        // The filters run in array order, so the range check in filter sees each edit before the
        // length limit does.
        mDays.filters = arrayOf<InputFilter>(this, InputFilter.LengthFilter(2))
        mMonths.filters = arrayOf<InputFilter>(this, InputFilter.LengthFilter(2))
        mYears.filters = arrayOf<InputFilter>(this, InputFilter.LengthFilter(4))

        // Month-and-year mode hides the day field and splits the row 40/60 between month and year.
        if (mode == 2) {
            mDays.visibility = View.GONE
            val paramsMonth = mMonths.layoutParams as LayoutParams
            paramsMonth.weight = 0.4f
            mMonths.layoutParams = paramsMonth

            val paramsYears = mYears.layoutParams as LayoutParams
            paramsYears.weight = 0.6f
            mYears.layoutParams = paramsYears
        }
    }

    /**
     * mutate() gives this field's background its own state, so the stroke change does not spread
     * to other users of the same drawable. A focused field gets three density units of stroke and
     * the others get two.
     */
    private fun updateFocusStroke(field: View, focused: Boolean) {
        val displayMetrics = getContext().resources.displayMetrics
        val curveSize = if (focused) displayMetrics.density.toInt() * 3
                        else displayMetrics.density.toInt() * 2

        (field.background.mutate() as GradientDrawable)
                .setStroke(curveSize, ThemeHolder.fromContext(context)
                        .getColour(ThemeHolder.ColorKey.button))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //no-op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //no-op
    }

    /**
     * This fires for typing and for programmatic setText in any field, except inside setDate,
     * where the watchers are removed.
     */
    override fun afterTextChanged(s: Editable?) {
        changeListener?.onChanged()
    }

    // True when appending source to a single digit in dest gives a number above max
    fun exceedsMax(dest: Spanned, source: CharSequence, max: Int): Boolean {
        var exceeds = false
        // Only a one-digit dest is checked, and any other length returns false. For example, dest
        // "1", source "3" and max 12 give 13, so the result is true.
        if (dest.length == 1) {
            val result = dest.toString().toInt() * 10 + source.toString().toInt()
            if (result > max) {
                exceeds = true
            }
        }
        return exceeds
    }

    // True when the field text after this edit is a number above max
    private fun resultExceedsMax(dest: Spanned, source: CharSequence, start: Int, end: Int, dstart: Int, dend: Int, max: Int): Boolean {
        // This rebuilds the text the edit would produce: dest "3" with "5" inserted at 1..1
        // becomes "35", which exceeds a day max of 31. Text that does not parse as an Int yields
        // false.
        val result = dest.toString().replaceRange(dstart, dend, source.subSequence(start, end)).toIntOrNull()
        return result != null && result > max
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Only edits whose first character is a digit are checked, so deletions, which have an
        // empty source, always pass. The range comes from focusedField rather than from the field
        // being edited, and the year field has no range check.
        if (source.toString() != "" && source[0] >= '0' && source[0] <= '9') {
            when (focusedField) {
                mDays -> {
                    if (resultExceedsMax(dest, source, start, end, dstart, dend, 31)) {
                        // Returning an empty string drops the inserted text, while returning null
                        // at the end keeps it as typed.
                        return ""
                    }
                }

                mMonths -> {
                    if (resultExceedsMax(dest, source, start, end, dstart, dend, 12)) {
                        return ""
                    }
                }
            }
        }

        return null
    }

    /**
     * This sets focusedField directly as well as requesting focus, and places the cursor after any
     * existing text.
     */
    fun focusFirstVisibleField() {
        if (mDays.visibility == View.VISIBLE) {
            mDays.requestFocus()
            mDays.setSelection(mDays.text.length)
            focusedField = mDays
        } else {
            mMonths.requestFocus()
            mMonths.setSelection(mMonths.text.length)
            focusedField = mMonths
        }
    }

    private fun setPaddedValue(field: EditText, value: Int) {
        // Values 1 to 9 get a leading zero, so 5 becomes "05". 0 and values of 10 or more are
        // written unchanged.
        if (value in 1..9) field.setText("0$value")
        else field.setText(value.toString())
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Gaining focus records the field and redraws all three outlines so that only this field
        // has the thick stroke.
        if (hasFocus) {
            when (v) {
                mDays -> {
                    focusedField = mDays

                    updateFocusStroke(mDays, true)
                    updateFocusStroke(mMonths, false)
                    updateFocusStroke(mYears, false)
                }

                mMonths -> {
                    focusedField = mMonths

                    updateFocusStroke(mDays, false)
                    updateFocusStroke(mMonths, true)
                    updateFocusStroke(mYears, false)
                }

                mYears -> {
                    focusedField = mYears

                    updateFocusStroke(mDays, false)
                    updateFocusStroke(mMonths, false)
                    updateFocusStroke(mYears, true)
                }
            }
        } else {
            // Losing focus thins the stored field's outline, then normalises the field that lost
            // focus.
            focusedField?.let { updateFocusStroke(it, false) }

            when (v) {
                mYears -> {
                    // Only a two-digit year is expanded. Values below the current year's last two
                    // digits become 20xx and the rest become 19xx, so with a current year ending
                    // in 24, "23" becomes 2023 and "24" becomes 1924.
                    if (mYears.text != null && mYears.text.length == 2) {
                        var year = mYears.text.toString().toInt()

                        if (year < 100) {
                            // Expand a two-digit year relative to the current year
                            if (year < Calendar.getInstance().get(Calendar.YEAR) % 100) year += 2000
                            else year += 1900
                        }

                        mYears.setText(year.toString())
                        // refreshDate re-reads all fields and rewrites them through setDate, which
                        // pads day and month when the whole date is valid.
                        refreshDate()
                    }
                }

                mMonths -> {
                    // A single-digit value such as "7" is padded to "07". A parse failure is
                    // logged and the text is left as is.
                    if (mMonths.text != null && mMonths.text.length == 1) {
                        try {
                            setPaddedValue(mMonths, mMonths.text.toString().toInt())
                        } catch (e: Exception) {
                            Timber.e(e, "Could not set months value")
                        }
                    }
                }

                mDays -> {
                    if (mDays.text != null && mDays.text.length == 1) {
                        try {
                            setPaddedValue(mDays, mDays.text.toString().toInt())
                        } catch (e: Exception) {
                            Timber.e(e, "Could not set days value")
                        }
                    }
                }
            }
        }
    }

    open fun setDate(dateString: String) {

        // The watchers are removed so that filling the fields does not notify the ChangeListener.
        // Every exit path must add them back, including the parse failure below.
        mDays.removeTextChangedListener(this)
        mMonths.removeTextChangedListener(this)
        mYears.removeTextChangedListener(this)

        val date = try {
            // The quoted T and Z are literal text, so parsing and the Calendar below both use the
            // device's default time zone. An unparsable string leaves the fields unchanged.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            mDays.addTextChangedListener(this)
            mMonths.addTextChangedListener(this)
            mYears.addTextChangedListener(this)
            return
        }

        val cal = Calendar.getInstance().apply { time = date }

        if (mDays.visibility == View.VISIBLE)
            setPaddedValue(mDays, cal.get(Calendar.DAY_OF_MONTH))
        // Calendar.MONTH counts from 0, so March is 2 and is written as "03". The day is written
        // only when the day field is visible.
        setPaddedValue(mMonths, cal.get(Calendar.MONTH) + 1)
        mYears.setText(cal.get(Calendar.YEAR).toString())

        mDays.addTextChangedListener(this)
        mMonths.addTextChangedListener(this)
        mYears.addTextChangedListener(this)
    }


    open fun getDate(): Date? {
        // In day-month-year mode, any blank field, or a day or month of "0" or "00", means there
        // is no date.
        if ((mode == 1 && (TextHelper.isBlank(mYears.text.toString()) ||
                        TextHelper.isBlank(mMonths.text.toString()) ||
                        TextHelper.isBlank(mDays.text.toString()))) ||
                (mode == 1 &&
                        (mDays.text.toString() == "0" || mDays.text.toString() == "00" || mMonths.text.toString() == "0" || mMonths.text.toString() == "00"))) {
            return null
        }

        if (mode == 2 && (TextHelper.isBlank(mYears.text.toString()) ||
                        TextHelper.isBlank(mMonths.text.toString()))) {
            return null
        }

        if (mode == 1 && (mMonths.text.toString() == "0" || mMonths.text.toString() == "00")) {
            return null
        }

        // Lengths must match the full format: a four-digit year and a two-digit month and day. A
        // day of "5" is rejected until losing focus pads it to "05".
        if (mode == 1 && (mYears.text.toString().length != 4 || mMonths.text.toString().length != 2 ||
                        mDays.text.toString().length != 2)) {
            return null
        }

        if (mode == 2 && (mYears.text.toString().length != 4 || mMonths.text.toString().length != 2)) {
            return null
        }

        val cal = Calendar.getInstance()
        // In non-lenient mode an invalid combination throws when the time is read instead of
        // rolling over, so day 31 with month "02" throws IllegalArgumentException at cal.time.
        // Fields not set here keep the current time of day from getInstance.
        cal.isLenient = false

        try {
            if (mode == 1)
                // Any mode other than 1, including the default 0, uses day 1.
                cal.set(Calendar.DAY_OF_MONTH, mDays.text.toString().toInt())
            else
                cal.set(Calendar.DAY_OF_MONTH, 1)

            cal.set(Calendar.MONTH, mMonths.text.toString().toInt() - 1)
            cal.set(Calendar.YEAR, mYears.text.toString().toInt())
        } catch (e: NumberFormatException) {
            // Only these two failures switch the fields to the error outline. The earlier null
            // returns leave the outlines as they are.
            setError(true)
            return null
        }

        try {
            return cal.time
        } catch (e: IllegalArgumentException) {
            setError(true)
            return null
        }
    }

    /**
     * Get the entered date formatted as yyyy-MM-dd'T'HH:mm:ss'Z', or null if it is incomplete.
     */
    open fun getDateString(): String? {
        val date = getDate() ?: return null
        // This uses the same pattern as setDate, so refreshDate can pass the result straight back
        // in.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).format(date)
    }

    fun refreshDate() {
        // A null result, from fields that are incomplete or invalid, leaves the fields as typed.
        val date = getDateString()
        date?.let {
            setDate(it)
        }
    }

    open fun setError(showError: Boolean) {
        if (showError) {
            // The replacement backgrounds must inflate to GradientDrawable, because
            // updateFocusStroke and setEnabled cast the background to that type.
            mDays.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_error_outline)
            mMonths.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_error_outline)
            mYears.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_error_outline)
        } else {
            mDays.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_focus_outline)
            mMonths.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_focus_outline)
            mYears.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.custom_date_picker_picker_focus_outline)
        }
    }

    open fun setEditable(editable: Boolean) {
        // Only the fields change here. The outline colour is handled by setEnabled.
        mDays.isEnabled = editable
        mMonths.isEnabled = editable
        mYears.isEnabled = editable

        mDays.isFocusable = editable
        mMonths.isFocusable = editable
        mYears.isFocusable = editable
    }

    /**
     * When disabled, the outline colour is dimmed to alpha 96 of 255. Calling super.setEnabled on
     * this layout does not disable the three fields themselves, which is what setEditable does.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        var color = ThemeHolder.fromContext(context)
                .getColour(ThemeHolder.ColorKey.button)

        if (!enabled)
            color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 96)

        val displayMetrics = context.resources.displayMetrics
        listOf(mDays.background, mMonths.background, mYears.background)
                .forEach {
                    val curveSize = displayMetrics.density.toInt() * 2
                    (it as GradientDrawable).setStroke(curveSize, color)
                }
    }

    open fun getmDays(): EditText = mDays

    open fun getmMonths(): EditText = mMonths

    open fun getmYears(): EditText = mYears

    /**
     * Passing null stops the notifications from afterTextChanged.
     */
    open fun setChangeListener(listener: ChangeListener?) {
        changeListener = listener
    }
}
