/*
 * Sends analytics events and screen views to Firebase Analytics, the Facebook app events logger
 * and an optional external listener. Each logging method builds one Bundle of parameters and hands
 * that same bundle to all three receivers. buildParams turns a Displayable resource into item id,
 * name and coupon values. Both SDK clients are created lazily on first use from the given context.
 * logScreen first resolves the reported screen: it refines web and register screens from their
 * arguments and attaches the resource found in offer, scheme and site arguments, while
 * TrackedScreen maps fragment class names to screen names.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.imotaxi.australia.R
import com.vallera.branovan.android.sdk.model.Site
import app.ui.BrowseTabFragment
import app.ui.HeroImagesFragment
import app.ui.LoginFragment
import app.ui.LoyaltyDetailFragment
import app.ui.MyStuffFragment
import app.ui.OfferDetailFragment
import app.ui.PasswordResetScreen
import app.ui.RegisterFragment
import app.ui.SiteDetailFragment
import app.ui.SiteLocatorFragment
import app.ui.WebPageFragment
import app.ui.WelcomeFragment
import timber.log.Timber

class AnalyticsTracker(val context: Context) {
  // Optional additional receiver of every logged event
  var externalListener: tracking.TrackingClient? = null

  /**
   * Created on the first call to getFirebaseAnalytics, not at construction.
   */
  val firebaseAnalyticsLazy = lazy { FirebaseAnalytics.getInstance(context) }

  /**
   * On first access, activates the Facebook SDK for the application and then creates the logger.
   * An activation failure is logged and a logger is still returned. Activation is skipped when the
   * application context is not an Application.
   */
  val appEventsLoggerLazy = lazy {
    try {
      (context.applicationContext as? Application)?.apply {
        AppEventsLogger.activateApp(this, null)
      }
    } catch (e: Exception) {
      Timber.e(e, "Exception thrown at AppEventsLogger.activateApp")
    }
    AppEventsLogger.newLogger(context)
  }

  fun getFirebaseAnalytics() = firebaseAnalyticsLazy.value

  fun getAppEventsLogger() = appEventsLoggerLazy.value

  /**
   * Both arguments may be null. With no resource the bundle stays empty, because the CALL extras
   * also need a resource. CALL is the only event that adds anything event-specific.
   */
  fun buildParams(event: AnalyticsEvent?, resource: Displayable?): Bundle {
    val params = Bundle()

    resource?.let {
      params.putString(FirebaseAnalytics.Param.ITEM_ID, it.key)
      params.putString(FirebaseAnalytics.Param.ITEM_NAME, it.name)
      params.putString(FirebaseAnalytics.Param.COUPON, it.code2)
    }

    when (event) {
      // Adds the site's contact phone only when the resource wraps a Site that has a non-null
      // phone.
      AnalyticsEvent.CALL -> resource?.apply {
        (item as? Site)?.also { site ->
          site.contactPhone?.let { phone ->
            params.putString("ee_contact_phone", phone)
          }
        }
      }
      else -> Unit
    }
    return params
  }

  fun logEvent(event: AnalyticsEvent, resource: Displayable?) {
    val params = Bundle().also { b ->
      b.putAll(buildParams(event, resource))
    }
    // The same bundle goes to Firebase, then the Facebook logger, then the external listener if
    // one is set.
    getFirebaseAnalytics().logEvent(event.eventName, params)
    getAppEventsLogger().logEvent(event.eventName, params)
    externalListener?.let { it.trackEvent(event.eventName, params) }
  }

  /**
   * Example: params "a", "b", "c" are sent as value=a, ee_param_1=b and ee_param_2=c. With no
   * params the event is sent with an empty bundle.
   */
  fun logEventWithParams(event: AnalyticsEvent, vararg params: String) {
    val bundle = Bundle()

    params
      .mapIndexed { idx, name ->
        if (idx == 0) {
          "value" to name
        } else {
          "ee_param_$idx" to name
        }
      }
      .forEach { (name, value) ->
        bundle.putString(name, value)
      }

      bundle.also { b ->
        b.putAll(bundle)
      }

    getFirebaseAnalytics().logEvent(event.eventName, bundle)
    getAppEventsLogger().logEvent(event.eventName, bundle)
    externalListener?.let { it.trackEvent(event.eventName, bundle) }
  }

  fun logScreen(screen: TrackedScreen, bundle: Bundle?) {
    // Screens resolved to UNMAPPED are dropped with a warning, so fromClassName misses never reach
    // the SDKs.
    if (screen == TrackedScreen.UNMAPPED) {
      Timber.w("Not logging screen event as screen is unmapped")
      return
    }

    var resolvedScreen = screen

    val params = Bundle()

    if (bundle != null) {
      if (resolvedScreen == TrackedScreen.WEB) {
        // A web page whose title argument equals the themed privacy or terms title is logged as
        // PRIVACY or TERMS. A missing or other title keeps WEB.
        val title = bundle.getString("${WebPageFragment::class.java.simpleName}1")
        resolvedScreen = when {
          title != null && title == TextHelper.getThemeString(context, R.string.EE_PRIVACY_TITLE) -> TrackedScreen.PRIVACY
          title != null && title == TextHelper.getThemeString(context, R.string.EE_TS_AND_CS_TITLE) -> TrackedScreen.TERMS
          else -> TrackedScreen.WEB
        }
      } else if (resolvedScreen == TrackedScreen.REGISTER && bundle.getBoolean(RegisterFragment.ARG_IS_EDIT_PROFILE)) {
        // A register fragment opened with its edit-profile flag set is logged as EDIT_PROFILE.
        resolvedScreen = TrackedScreen.EDIT_PROFILE
      }

      if (resolvedScreen == TrackedScreen.OFFER || resolvedScreen == TrackedScreen.SCHEME || resolvedScreen == TrackedScreen.SITE) {
        // The resource comes from the first argument value that is itself a Bundle, in the
        // bundle's key iteration order, and is rebuilt with DisplayableBundler. If there is no
        // nested Bundle, the resource stays null.
        var resource = (bundle.keySet().asSequence().map { keys ->
          bundle[keys]
        }.firstOrNull { it != null && Bundle::class.java.isAssignableFrom(it.javaClass) } as Bundle?)?.let {
          DisplayableBundler.fromBundle(it)
        }

        try {
          val bundled = resource
          // An unsaved offer or loyalty scheme is swapped for the first config.myStuff entry that
          // matches it. If none matches, first throws and the catch keeps the resource read from
          // the bundle.
          if (bundled != null && !bundled.isSaved() && (bundled.isOffer() || bundled.isLoyaltyScheme())) {
            resource = VersionUtils.getWhiteLabelAppFromContext(context).config.myStuff
              .first { it.matches(bundled) }
          }
        } catch (e: Exception) {
          // Keep the resource as read from the bundle
        }

        resource?.also {
          // The null event means buildParams adds only the resource fields and never the CALL
          // phone.
          params.putAll(buildParams(null, it))
        }
      }
    }

    // The resolved name goes under value, so a web screen carrying the privacy title is logged as
    // privacy. Without a bundle the event carries only this value.
    params.putString("value", resolvedScreen.screenName)

    getFirebaseAnalytics().logEvent(AnalyticsEvent.SCREEN.eventName, params)
    getAppEventsLogger().logEvent(AnalyticsEvent.SCREEN.eventName, params)
    externalListener?.let { it.trackEvent(AnalyticsEvent.SCREEN.eventName, params) }
  }

  fun logScreenView(activity: Activity, screen: TrackedScreen) {
    if (screen == TrackedScreen.UNMAPPED) return

    // The screen name and the activity's simple class name go under the standard screen
    // parameters. Only Firebase receives this event.
    getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
      putString(FirebaseAnalytics.Param.SCREEN_NAME, screen.screenName)
      putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
    })
  }

  /**
   * Names either use the ee_ prefix or reuse Firebase's standard event constants, so saves,
   * deletes, search and sign-in land on predefined Firebase events.
   */
  enum class AnalyticsEvent(val eventName: String) {
    CALL("ee_call"),
    HERO_CLICKED("ee_hero"),
    MENU_CLICKED("ee_menu"),
    NAVIGATE("ee_navigate"),
    PUSH_SETTINGS_CHANGED("ee_push_settings"),
    LOCAL_PROMOTIONS_CHANGED("ee_local_promotions"),
    RESOURCE_DELETE("ee_delete"),
    RESOURCE_DELETED(FirebaseAnalytics.Event.REMOVE_FROM_CART),
    RESOURCE_SAVE("ee_save"),
    RESOURCE_SAVED(FirebaseAnalytics.Event.ADD_TO_CART),
    RESOURCE_ADD_TO_GOOGLE_WALLET("ee_google_wallet"),
    SEARCH(FirebaseAnalytics.Event.SEARCH),
    SIGN_IN(FirebaseAnalytics.Event.LOGIN),
    WEB("ee_web_view"),
    SCREEN("ee_screen"),
    LOGOUT("ee_logout"),
    STAMP_COLLECTED("ee_stamp_collected"),
    OFFER_USED("ee_offer_used"),
    NEW_OFFER("ee_new_offer"),
    NEW_STAMPCARD("ee_new_stampcard"),
    APP_SWITCHED("ee_app_switched"),
    PUSH_OPENED("ee_push_opened"),
    REGISTERED("ee_registered"),
    REGISTRATION_CANCELLED("ee_registration_cancelled")
  }

  /**
   * screenClassName is the lookup key for fromClassName. Several screens share one fragment class,
   * and entries with no fragment use their own constant as the key.
   */
  enum class TrackedScreen(val screenClassName: String, val screenName: String) {
    HOME(HeroImagesFragment::class.java.simpleName, "home"),
    WELCOME(WelcomeFragment::class.java.simpleName, "welcome"),
    LOGIN(LoginFragment::class.java.simpleName, "login"),
    PASSWORD_RESET(PasswordResetScreen::class.java.simpleName, "passwordReset"),
    REGISTER(RegisterFragment::class.java.simpleName, "register"),
    EDIT_PROFILE(RegisterFragment::class.java.simpleName, "editProfile"),
    MAP(SiteLocatorFragment::class.java.simpleName, "map"),
    BROWSE(BrowseTabFragment::class.java.simpleName, "browse"),
    WALLET(MyStuffFragment::class.java.simpleName, "wallet"),
    OFFER(OfferDetailFragment::class.java.simpleName, "offer"),
    SCHEME(LoyaltyDetailFragment::class.java.simpleName, "scheme"),
    SITE(SiteDetailFragment::class.java.simpleName, "site"),
    WEB(WebPageFragment::class.java.simpleName, "web"),
    TERMS(WebPageFragment::class.java.simpleName, "terms"),
    PRIVACY(WebPageFragment::class.java.simpleName, "privacy"),

    PAY_AT_THE_TABLE("PAY_AT_THE_TABLE", "payAtTable"),
    BAR_TAB("BAR_TAB", "barTab"),

    UNMAPPED("UNMAPPED", "unMapped");

    companion object {
      val screensByClassName = HashMap<String, TrackedScreen>()

      init {
        // getOrPut keeps the first screen declared for each class name, so RegisterFragment
        // resolves to REGISTER and WebPageFragment to WEB. EDIT_PROFILE, TERMS and PRIVACY are
        // reached only through logScreen's argument checks.
        values().forEach { screen ->
          screensByClassName.getOrPut(screen.screenClassName) { screen }
        }
      }

      @JvmStatic
      fun fromClassName(className: String): TrackedScreen {
        // An unknown class name gives UNMAPPED, which both logging methods skip.
        return screensByClassName[className] ?: UNMAPPED
      }
    }
  }
}
