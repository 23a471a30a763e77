/*
 * Holds the theme for one SiteSettings: colours by ColorKey, and override strings keyed by
 * resource entry name. The constructor fills the colour map through ConfigEnumMapper for each
 * resource-backed key, derives statusBarColor from primary, sets transparent, and copies the
 * configuration's overrideText map into overrideStrings. Later lookups read these maps, except
 * parseOverrideColour, which parses the configuration's overrideColours once into the SiteSettings
 * cache and resolves one key against a fallback. fromContext returns the instance stored as the
 * configuration's sessionHelper rather than building a new one.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.graphics.Color
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import app.site.SiteSettings
import app.core.ConfigEnumMapper
import logging.Logger2
import java.util.EnumMap
import java.util.HashMap

class ThemeHolder(private val context: Context,
                  private val configuration: SiteSettings) {

    /**
     * themeLight and themeDark are not set in init, so getColour returns 0 and getColourForKey
     * returns null for them.
     */
    private val colours: EnumMap<ColorKey, Int> = EnumMap(ColorKey::class.java)
    private val overrideStrings: HashMap<String, String> = HashMap()

    /**
     * fromContext needs an application context that is a WhiteLabelApplication, or the cast
     * throws.
     */
    companion object PROVIDER {
        fun fromContext(context: Context): ThemeHolder {
            val configHolder = (context.applicationContext as WhiteLabelApplication).config.configuration
            return configHolder.sessionHelper
        }
    }

    init {

        // this is passed while the constructor is still running, so the mapper sees a holder whose
        // overrideStrings is still empty.
        ConfigEnumMapper.putEnumValue(this, ColorKey.primary, R.color.primary, colours, ColorKey.primary)
        ConfigEnumMapper.putEnumValue(this, ColorKey.primaryDark, R.color.primary_dark, colours, ColorKey.primaryDark)
        ConfigEnumMapper.putEnumValue(this, ColorKey.accent, R.color.accent, colours, ColorKey.accent)
        ConfigEnumMapper.putEnumValue(this, ColorKey.background, R.color.background, colours, ColorKey.background)
        ConfigEnumMapper.putEnumValue(this, ColorKey.textPrimary, R.color.text_primary, colours, ColorKey.textPrimary)
        ConfigEnumMapper.putEnumValue(this, ColorKey.textSecondary, R.color.text_secondary, colours, ColorKey.textSecondary)
        ConfigEnumMapper.putEnumValue(this, ColorKey.button, R.color.button, colours, ColorKey.button)
        ConfigEnumMapper.putEnumValue(this, ColorKey.separator, R.color.separator, colours, ColorKey.separator)
        ConfigEnumMapper.putEnumValue(this, ColorKey.formSeparator, R.color.form_separator, colours, ColorKey.formSeparator)
        ConfigEnumMapper.putEnumValue(this, ColorKey.cardBase, R.color.card_base, colours, ColorKey.cardBase)
        ConfigEnumMapper.putEnumValue(this, ColorKey.stampCounterBackground, R.color.stampcounter_background, colours, ColorKey.stampCounterBackground)
        ConfigEnumMapper.putEnumValue(this, ColorKey.stampCounterText, R.color.stampcounter_text, colours, ColorKey.stampCounterText)
        ConfigEnumMapper.putEnumValue(this, ColorKey.actionBarText, R.color.actionbar_text, colours, ColorKey.actionBarText)
        ConfigEnumMapper.putEnumValue(this, ColorKey.fabBackgroundTint, R.color.fab_background_tint, colours, ColorKey.fabBackgroundTint)
        ConfigEnumMapper.putEnumValue(this, ColorKey.bottomMenu, R.color.bottom_menu_bar_background_color, colours, ColorKey.bottomMenu)
        ConfigEnumMapper.putEnumValue(this, ColorKey.bottomMenuSelected, R.color.bottom_menu_bar_selected_background_color, colours, ColorKey.bottomMenuSelected)
        ConfigEnumMapper.putEnumValue(this, ColorKey.bottomMenuTextSelected, R.color.bottom_menu_bar_selected_text_color, colours, ColorKey.bottomMenuTextSelected)
        ConfigEnumMapper.putEnumValue(this, ColorKey.bottomMenuText, R.color.bottom_menu_bar_text_color, colours, ColorKey.bottomMenuText)
        ConfigEnumMapper.putEnumValue(this, ColorKey.buttonText, R.color.button_text, colours, ColorKey.buttonText)
        ConfigEnumMapper.putEnumValue(this, ColorKey.textButton, R.color.text_button, colours, ColorKey.textButton)

        // Copied once, so statusBarColor stays equal to primary as set at construction; the !!
        // throws if the mapper left primary unset.
        colours[ColorKey.statusBarColor] = colours[ColorKey.primary]!!

        // ARGB: transparent
        colours[ColorKey.transparent] = 0x0

        // An absent overrideText gives null and no overrides, while a present value that is not a
        // Map, or a name that is not a String, throws ClassCastException and fails construction.
        val overrideText = configuration.configuration.asMap()["overrideText"] as Map<*, *>?
        val strings = HashMap<String, String>()
        if (overrideText != null) {
            for ((name, value) in overrideText) {
                strings[name as String] = value.toString()
            }
        }
        overrideStrings.putAll(strings)
    }

    /**
     * key is the snake_case name used by overrideColours entries, and getColourForKey accepts it
     * alongside the enum name.
     */
    enum class ColorKey(val key: String) {
        primary("primary"),
        primaryDark("primary_dark"),
        accent("accent"),
        background("background"),
        textPrimary("text_primary"),
        textSecondary("text_secondary"),
        button("button"),
        separator("separator"),
        formSeparator("form_separator"),
        cardBase("card_base"),
        stampCounterBackground("stampcounter_background"),
        stampCounterText("stampcounter_text"),
        actionBarText("actionbar_text"),
        fabBackgroundTint("fab_background_tint"),
        themeLight("theme_light"),
        themeDark("theme_dark"),
        bottomMenu("bottom_menu"),
        bottomMenuSelected("bottom_menu_selected"),
        bottomMenuText("bottom_menu_text"),
        bottomMenuTextSelected("bottom_menu_text_selected"),
        buttonText("button_text"),
        textButton("text_button"),
        statusBarColor("status_bar_color"),
        transparent("transparent")
    }

    /**
     * Get an API-defined colour
     *
     * @param key the colour key for which to get the colour
     * @return   colour value
     */
    fun getColour(key: ColorKey): Int {
        // Missing keys read as 0, the same ARGB value as transparent.
        return colours[key] ?: 0
    }

    /**
     * The API override for key if there is one, else the packaged colour resource.
     */
    fun getColor(key: ColorKey, colourResId: Int): Int {
        // For example, with an override "#FF0000" for button, this returns 0xFFFF0000 whatever the
        // colour resource holds.
        return parseOverrideColour(key, context.getColor(colourResId))
    }

    /**
     * Get an API-defined colour from string
     *
     * @param key the colour key string for which to get the colour
     * @return   colour value
     */
    fun getColourForKey(key: String?): Int? {

        if (key != null) {
            Logger2.logger.debug("Looking for key: %s", key)
            ColorKey.values().forEach {
                // Matches either the enum name or its key, so "primaryDark" and "primary_dark"
                // find the same entry; the first match returns even when its value is null.
                if (it.name == key || it.key == key) {
                    Logger2.logger.debug("Looking for key: %s MATCH", key)
                    return colours[it]
                }
            }
        }

        return null
    }

    /**
     * Attempt to resolve an override for a colour key
     *
     * @param key            the colour key
     * @param defaultColour  the default colour if no override is present
     * @return               the API-defined colour, or defaultColour
     */
    fun parseOverrideColour(key: ColorKey, defaultColour: Int): Int {
        // The colour overrides are read from the API configuration only once
        if (configuration.cache == null) {
            // The cache is assigned before it is filled, and any map, even an empty one, stops
            // reparsing. While the API configuration is null, the cache stays null and parsing is
            // retried on each call. The cache lives on SiteSettings, so holders sharing it share
            // the parsed strings.
            val apiConfiguration = configuration.configuration
            if (apiConfiguration != null) {
                val overrides = apiConfiguration.asMap()["overrideColours"] as Map<*, *>?
                val parsedColours = HashMap<String, String>()
                configuration.cache = parsedColours
                if (overrides != null && overrides.isNotEmpty()) {
                    for ((name, value) in overrides) {
                        // A null value makes !! throw NullPointerException.
                        parsedColours[name as String] = value!!.toString()
                    }
                }
            }
        }

        // Overrides are looked up by key.key, such as "primary_dark", and the string is parsed on
        // every call rather than cached as an int.
        val colourString = configuration.cache?.get(key.key)
        if (colourString != null) {
            try {
                // parseColor takes forms such as #RRGGBB or #AARRGGBB; an unparsable value is
                // logged and the default is returned.
                return Color.parseColor(colourString)
            } catch (e: IllegalArgumentException) {
                Logger2.logger.error(e, "Could not parse color string: %s", colourString)
                return defaultColour
            }
        }

        return defaultColour
    }

    /**
     * Get a string value
     *
     * @param resourceId the string key
     * @return           the string value
     */
    fun getOverrideString(resourceId: Int): String {
        // Override keys must equal resource entry names:
        // R.string.EE_LOCATION_SETTINGS_REMINDER_ACTION is looked up as
        // "EE_LOCATION_SETTINGS_REMINDER_ACTION", with the packaged string as the fallback.
        return overrideStrings[context.resources.getResourceEntryName(resourceId)] ?: context.getString(resourceId)
    }
}
