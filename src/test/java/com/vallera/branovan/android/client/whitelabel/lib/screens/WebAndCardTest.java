package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import java.util.zip.GZIPInputStream;

import app.ui.WebPageFragment;

/** Web pages from home tiles (a web tile with its payload, a tile opening a page), and the membership card tile. */
public class WebAndCardTest extends ScreensTestBase {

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
    public void membershipCardTileShowsTheNumberAndItsBarcode() {
        start(true);
        tapTile("hero-card");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MembershipCardActivity.class.getName(), intent.getComponent().getClassName());
        MembershipCardActivity card = Robolectric.buildActivity(MembershipCardActivity.class, intent).setup().get();
        idle(500);
        assertEquals("M-1001", ((android.widget.TextView) card.findViewById(R.id.barcode_text)).getText().toString());
        ImageView barcode = card.findViewById(R.id.barcode);
        assertNotNull(barcode.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
        System.out.println("CARD " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
