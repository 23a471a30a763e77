/*
 * Finds hero images among the data store's menu images, loads their content into WebViews and sets
 * accessibility descriptions for them. loadHeroImage asks the SDK for a payload sized to the
 * screen width and keeps the HeroImagePayloadCallback in pendingRequests until the response
 * arrives. The callback then gzips and Base64-encodes the payload, and either posts it to the
 * image URL or appends it as a data query parameter. loadUrl handles general links: it resolves a
 * wallet placeholder through an SDK search, rebuilds query parameters into a form body for POST,
 * or loads the URL as is. The other static helpers parse screens, filter by negative order and
 * encode values.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.message.GetHeroImagePayloadMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class HeroImageUtils {
  /**
   * Holds each callback until its response arrives; onMessageReceived removes it for every
   * response type.
   */
  public static ArrayList<HeroImagePayloadCallback> pendingRequests = new ArrayList<>();

  /**
   * Returns the first menu image with the same screen constant whose resource equals resource, or
   * where both resources are blank per TextHelper.isBlank; a null screen never matches, and no
   * match gives null.
   */
  public static HeroImage findHeroImage(DataStore dataStore, HeroImageScreen screen, String resource) {
    for (HeroImage image : dataStore.getMenuImages()) {
      if (screen != null && screen == image.getScreen() &&
          ((resource != null && resource.equals(image.getResource())) ||
          (TextHelper.isBlank(resource) && TextHelper.isBlank(image.getResource())))) {
        return image;
      }
    }
    return null;
  }

  /**
   * heroImageKey must not be null, as equals is called on it; returns the first match or null.
   */
  public static HeroImage findHeroImageByKey(DataStore dataStore, String heroImageKey) {
    for (HeroImage image : dataStore.getMenuImages()) {
      if (heroImageKey.equals(image.getHeroImageKey())) {
        return image;
      }
    }
    return null;
  }

  /**
   * A null app logs a warning and returns with no request sent.
   */
  public static void loadHeroImage(WhiteLabelApplication app, WebView webView, HeroImage image) {
    if (app == null) {
      Logger.log.warn("Cannot load tile as app parameter is null");
      return;
    }
    int width = app.preferences.getScreenWidth();

    Logger.log.debug("Web view start post: %s", System.currentTimeMillis());
    HeroImagePayloadCallback callback = new HeroImagePayloadCallback(webView, image);
    // Registered before the request, so it is already tracked when onMessageReceived removes it.
    pendingRequests.add(callback);

    app.sdk.getHeroImagePayload(callback, image, width);
  }

  /**
   * A null webView or url logs a warning and returns.
   */
  public static void loadUrl(final WebView webView, final String url, final boolean isPost) {
    if (webView == null || url == null) {
      Logger.log.warn("Cannot handle url load as there is no webview or no url");
      return;
    }
    Logger.log.debug("Using url: %s use post: %s", url, isPost);

    // A URL containing the wallet placeholder is not loaded here; WalletUrlCallback gets the
    // search result together with url and isPost.
    if (url.contains("${wallet}")) {
      Logger.log.debug("URL has %s", "${wallet}");
      WhiteLabelApplication app = (WhiteLabelApplication) webView.getContext().getApplicationContext();

      Search search = new Search.Builder().addType(SearchResourceTypes.walletType()).build();

      Logger.log.debug("Executing search for wallet");
      app.sdk.search(new WalletUrlCallback(url, webView, isPost), search);
    } else {
      try {
        if (isPost) {
          Uri uri = Uri.parse(url);
          StringBuilder sb = new StringBuilder();

          // Uri hands back decoded names and values, and urlEncode re-encodes each one for the
          // body.
          for (String key : uri.getQueryParameterNames()) {
            if (sb.length() > 0) {
              sb.append("&");
            }

            List<String> values = uri.getQueryParameters(key);

            // A key with no values is written as key= with the key itself left unencoded.
            if (values.isEmpty()) {
              sb.append(key);
              sb.append("=");
              continue;
            } else {
              for (int i = 0; i < (values.size()); i++) {
                if (i > 0) {
                  sb.append("&");
                }
                sb.append(urlEncode(key));
                sb.append("=");
                sb.append(urlEncode(values.get(i)));
              }
            }
          }
          // A null query drops the query string and keeps scheme, authority, path and fragment.
          String newURL = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();

          Logger.log.debug("Posting Using url: %s handling as POST with body: %s", newURL, sb.toString());
          webView.postUrl(newURL, sb.toString().getBytes());
        } else {
          Logger.log.debug("GET fallback now, Using url: %s", url);
          webView.loadUrl(url);
        }
      } catch (Exception ex) {
        Logger.log.error(ex, "Failed to handle load url");
        // Any failure while rebuilding for POST falls back to a plain GET of the original url.
        webView.loadUrl(url);
      }
    }
  }

  /**
   * Form-encodes as UTF-8 and turns the '+' used for spaces into %20, so "a b+c" becomes
   * "a%20b%2Bc"; on failure the input comes back unchanged.
   */
  public static String urlEncode(String url) {
    try {
      url = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
    } catch (Exception ex) {
      Logger.log.error(ex, "failed to URL encode value");
    }
    return url;
  }

  /**
   * True if any image has an order below zero; the whole list is scanned, and an empty list gives
   * false.
   */
  public static boolean hasNegativeOrder(List<HeroImage> heroImages) {
    boolean hasNegative = false;
    for (HeroImage image : heroImages) {
      if (image.getOrder() < 0) {
        hasNegative = true;
      }
    }
    return hasNegative;
  }

  /**
   * Uppercases with an English locale so "home" maps to HOME whatever the device locale; null
   * gives null, and an unknown name is logged and gives null.
   */
  public static HeroImageScreen parseScreen(String screenString) {
    HeroImageScreen screen = null;
    if (screenString != null) {
      try {
        screen = HeroImageScreen.valueOf(screenString.toUpperCase(Locale.ENGLISH));
      } catch (Exception ex) {
        Logger.log.error(ex, "No such screen value: %s", screenString);
      }
    }
    return screen;
  }

  /**
   * Returns a new list of the images whose order is below zero, in input order; the input is not
   * modified.
   */
  public static List<HeroImage> filterNegativeOrder(List<HeroImage> images) {
    List<HeroImage> subset = new ArrayList<>();
    for (HeroImage image : images) {
      if (image.getOrder() < 0) {
        subset.add(image);
      }
    }
    return subset;
  }

  /**
   * Any null argument, or a view with no context, leaves the view untouched.
   */
  public static void applyContentDescription(HeroImage heroImage, View view, DataStore dataStore) {
    if (heroImage == null || view == null || view.getContext() == null || dataStore == null) {
      return;
    }
    String contentDescription = null;
    try {
      Context context = view.getContext();
      // A null screen makes the switch throw, which the catch below logs, so nothing is set.
      switch (heroImage.getScreen()) {
        case HOME:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_HOME);
          break;
        case BROWSE:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_BROWSE);
          break;
        // Tag and location screens set nothing when the resource is blank or the lookup fails,
        // leaving the view's existing description.
        case TAG:
          if (!TextHelper.isBlank(heroImage.getResource())) {
            Tag tag = dataStore.findTag(heroImage.getResource());
            if (tag != null) {
              contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_BROWSE) + " " + tag.getName();
            }
          }
          break;
        case LOCATION:
          if (!TextHelper.isBlank(heroImage.getResource())) {
            Site site = dataStore.findSite(heroImage.getResource());
            if (site != null && !TextHelper.isBlank(site.getName())) {
              contentDescription = site.getName();
            }
          }
          break;
        // Loyalty and offer screens fall back to a generic title when the resource is blank or has
        // no named match.
        case LOYALTY:
          if (!TextHelper.isBlank(heroImage.getResource())) {
            LoyaltyScheme scheme = dataStore.findLoyaltyScheme(heroImage.getResource(), true);

            if (scheme != null && !TextHelper.isBlank(scheme.getName())) {
              contentDescription = scheme.getName();
            }
          }

          if (contentDescription == null) {
            contentDescription = TextHelper.getThemeString(context, R.string.EE_LOYALTY_DETAIL_TITLE);
          }
          break;
        case OFFER:
          if (!TextHelper.isBlank(heroImage.getResource())) {
            Offer offer = dataStore.findOffer(heroImage.getResource());

            if (offer != null && !TextHelper.isBlank(offer.getName())) {
              contentDescription = offer.getName();
            }
          }

          if (contentDescription == null) {
            contentDescription = TextHelper.getThemeString(context, R.string.EE_OFFER_DETAIL_TITLE);
          }
          break;
        case WALLET:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_WALLET);
          break;
        // A non-blank screen title is appended after a comma to the generic web title.
        case WEB:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_SCREEN_TITLE_WEB);
          String screenTitle = heroImage.getScreenTitle();
          if (!TextHelper.isBlank(screenTitle)) {
            contentDescription += "," + screenTitle;
          }
          break;
        case FACEBOOK:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_SCREEN_TITLE_FACEBOOK);
          break;
        case TWITTER:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_SCREEN_TITLE_TWITTER);
          break;
        case MAP:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_MAP);
          break;
        case ACCOUNT:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_MENU_ACCOUNT);
          break;
        case BARTAB:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_AH_NAVIGATE_TO_BAR_TABS);
          break;
        case PAYATTABLE:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_AH_NAVIGATE_TO_PAY_AT_TABLE);
          break;
        case RECHARGE:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_POWERMAT_CHARGE);
          break;
        case PROMOTION:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_PROMOTION_CODE_TITLE);
          break;
        case MEMBERSHIP:
          contentDescription = TextHelper.getThemeString(context, R.string.EE_REGISTER_MEMBERSHIP_NUMBER);
          break;
        default:
          break;
      }
    } catch (Exception ex) {
      Logger.log.error(ex, "Exception when processsing content description for hero image");
    }

    // A description is applied only when one was found; otherwise the view keeps its current one.
    if (contentDescription != null) {
      view.setContentDescription(contentDescription);
    }
  }

  /**
   * Response handler for loadHeroImage; the received object must be a GetHeroImagePayloadMessage,
   * since it is cast without a check.
   */
  public static final class HeroImagePayloadCallback extends UiMessageListener {
    public final WebView webView;
    public final HeroImage heroImage;

    public HeroImagePayloadCallback(WebView _webView, HeroImage _heroImage) {
      webView = _webView;
      heroImage = _heroImage;
    }

    @Override
    public final void onMessageReceived(Object object) {
      GetHeroImagePayloadMessage m = (GetHeroImagePayloadMessage) object;

      Logger.log.debug("Web view end post: %s", System.currentTimeMillis());

      // Responses that are not SUCCESS load nothing, but the callback is still removed from
      // pendingRequests.
      if (m.getType() == GetHeroImagePayloadMessage.Type.SUCCESS) {
        WebView localWebView = webView;
        HeroImage localHeroImage = heroImage;
        byte[] rawPayload = m.getPayload();

        // gzip the payload before it is Base64 encoded
        byte[] payload = new byte[0];
        // If compression fails, payload stays empty and the Base64 data sent is empty too.
        try {
          ByteArrayOutputStream byteStream = new ByteArrayOutputStream(rawPayload.length);
          OutputStream gzipStream = new GZIPOutputStream(byteStream);
          gzipStream.write(rawPayload);
          gzipStream.close();
          payload = byteStream.toByteArray();
          byteStream.close();
        } catch (IOException ex) {
          Logger.log.error(ex, "gzip compression failed");
        }

        Logger.log.debug("Got payload: %s", new String(rawPayload));

        byte[] base64Data;
        // DEFAULT flags wrap long output with line breaks, which appendQueryParameter
        // percent-encodes on the GET path.
        base64Data = Base64.encode(payload, Base64.DEFAULT);
        if (localWebView == null || localHeroImage == null || base64Data == null) {
          Logger.log.warn("Could not execute: webView: %s hero: %s, payload: %s",
              localWebView, localHeroImage, base64Data);
        } else {
          String baseUrl = localHeroImage.getImageUrl();
          // POST sends the Base64 bytes as the request body; GET puts them in the data query
          // parameter.
          if (localHeroImage.isPost()) {
            Logger.log.debug("Using url: %s handling as POST", baseUrl);
            localWebView.postUrl(baseUrl, base64Data);
          } else {
            String getUrl = Uri.parse(baseUrl).
                buildUpon().
                appendQueryParameter("data", new String(base64Data)).
                toString();

            Logger.log.debug("Using url: %s handling as GET", getUrl);
            localWebView.loadUrl(getUrl);
          }
        }
      }
      // Runs for every response type and ends tracking of this callback.
      pendingRequests.remove(this);
    }
  }

  @Keep
  public static class WalletItem {
    public String name;
    public String barcode;
    public String image;

    public WalletItem(Displayable resource) {
      name = resource.getName();
      barcode = resource.getCode2();
      image = resource.getImageUrl2();
    }
  }
}
