/*
 * Checks home tiles that lead to web content and the membership card tile. A web tile inside the
 * grid must load its page with a data parameter that decodes to the consumer's details. A page
 * tile opens WebPageFragment, whose image menu shares and whose close button returns home. The
 * tests also cover a load error that survives a later finish, the window flag set for landscape,
 * the card activity with its number and barcode, and a browser-tab tile. webView searches the view
 * tree for the first WebView.
 */
package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity;

import org.junit.Test;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.zip.GZIPInputStream;

import app.ui.WebPageFragment;

/** Web pages from home tiles (a web tile with its payload, a tile opening a page, one opening a custom tab), and the membership card tile. */
public class WebAndCardTest extends ScreensTestBase {

    /**
     * Depth-first search that returns the first WebView found, or null if there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webTileLoadsWithItsPayloadAndATileOpensAPage() throws Exception {
        start(true);
        // Home again after the login, as the user comes back to it: its tiles load for the consumer.
        tap("Wallet");
        tap("Home");
        idle(500);
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.fragment_heroimages_grid);
        // Scrolls to the last tile so the grid binds the web tile.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        WebView[] tile = new WebView[1];
        // Waits both for the WebView to exist and for it to have loaded a URL.
        waitFor(() -> (tile[0] = webView(activity.findViewById(R.id.fragment_heroimages_grid))) != null
                && shadowOf(tile[0]).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(tile[0]).getLastLoadedUrl());
        assertEquals("/tiles/balance.html", loaded.getPath());
        // The data parameter is Base64 of gzip-compressed JSON. It is undone in reverse order:
        // decode the Base64, unzip, then parse.
        JsonNode payload = new ObjectMapper().readTree(new GZIPInputStream(new ByteArrayInputStream(
                Base64.decode(loaded.getQueryParameter("data"), Base64.DEFAULT))));
        assertEquals("u-alice", payload.path("user").path("key").asText());
        assertEquals("site-harbour", payload.path("preferred_site").path("key").asText());

        tapTile("hero-news");
        waitFor(() -> current() instanceof WebPageFragment);
        WebView page = webView(current().getView());
        // The page tile opens inside the app, loading its page address.
        assertEquals("http://127.0.0.1/pages/news.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shown().toString(), shown().contains("News"));

        // A long press on an image in the page: its menu shares the image's address.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, app.getString(R.string.sdk_server_url) + "img/hero-news.png"));
        // The menu is built by hand and filled by the fragment, as a long press on the page would
        // do.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        current().onCreateContextMenu(menu, page, null);
        // Drains earlier starts, so the next intent read comes from the menu action.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts
        }
        // Fires the menu item with this id. The next started activity must then be a chooser.
        menu.performIdentifierAction(142134, 0);
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The intent inside the chooser must carry an image type.
        assertEquals("image/*", chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // The toolbar's close button returns to the home grid.
        activity.findViewById(R.id.toolbar_close_button).performClick();
        idle(500);
        assertTrue(String.valueOf(current()), current() instanceof app.ui.HeroImagesFragment);
    }

    /** A page that loaded, then fails to load again, shows its error; so does the page opened again from the cache. */
    @Test
    public void aFailingLoadShowsItsErrorAlsoOnAPageOpenedAgain() {
        start(false);
        tapTile("hero-news");
        waitFor(() -> current() instanceof WebPageFragment);
        // The page is opened, closed and opened again, so the checks run on the reopened fragment.
        activity.findViewById(R.id.toolbar_close_button).performClick();
        idle(500);
        tapTile("hero-news");
        waitFor(() -> current() instanceof WebPageFragment);
        WebView page = webView(current().getView());
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = "http://127.0.0.1/pages/news.html";
        // A finished load, then a main-frame error, then another finish: the error text must still
        // be shown after the last finish.
        client.onPageFinished(page, url);
        // The proxy answers getUrl with the page address and isForMainFrame with true, so the
        // error counts for the main frame.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getName().equals("isForMainFrame"));
        // A host-lookup error. Its description is the text that must appear on screen.
        client.onReceivedError(page, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shown().toString(), shown().contains("net::ERR_NAME_NOT_RESOLVED"));
    }

    @Test
    public void turningAPageToLandscapeAndBackRestoresTheWindowLayout() {
        start(false);
        tapTile("hero-news");
        waitFor(() -> current() instanceof WebPageFragment);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calls the fragment's handler directly with a changed copy of the current configuration.
        current().onConfigurationChanged(config);
        // Landscape sets FLAG_LAYOUT_IN_SCREEN on the window, and the return to portrait clears
        // it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        current().onConfigurationChanged(config);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Test
    public void membershipCardTileShowsTheNumberAndItsBarcodeAndABrowserTabTileOpensACustomTab() {
        ((com.fasterxml.jackson.databind.node.ObjectNode) server.seed().get("heroImages").get(6)).put("displayMode", "BROWSER_TAB");
        // The seed's hero image at index 6 is set to BROWSER_TAB before start. The last step
        // expects hero-news to open as a view intent.
        start(true);
        tapTile("hero-card");
        // The card tile starts MembershipCardActivity, which is built by hand from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MembershipCardActivity.class.getName(), intent.getComponent().getClassName());
        MembershipCardActivity card = Robolectric.buildActivity(MembershipCardActivity.class, intent).setup().get();
        idle(500);
        assertEquals("M-1001", ((android.widget.TextView) card.findViewById(R.id.barcode_text)).getText().toString());
        ImageView barcode = card.findViewById(R.id.barcode);
        assertNotNull(barcode.getDrawable());
        // The barcode is drawn into a BitmapDrawable whose width must be above zero.
        Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0);

        tapTile("hero-news");
        Intent tab = shadowOf(app).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/pages/news.html", tab.getAction() + " " + tab.getData());
    }
}
