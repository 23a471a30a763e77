/*
 * Listens for a wallet search result and uses it to build a URL for a WebView. Each wallet entry
 * is wrapped as a WalletItem, the list is written as JSON, the JSON is URL-encoded, and the result
 * is substituted for the ${wallet} placeholder in urlTemplate before HeroImageUtils.loadUrl is
 * called. The URL is loaded in every case that reaches the end of the method; when the search
 * fails, the wallet is empty or serialization fails, the placeholder becomes an empty string.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.webkit.WebView;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public final class WalletUrlCallback extends UiMessageListener {

    public final String urlTemplate;
    public final WebView webView;
    public final boolean reload;


    public WalletUrlCallback(String urlTemplate, WebView webView, boolean reload) {
        super();

        this.urlTemplate = urlTemplate;
        this.webView = webView;
        this.reload = reload;
    }

    @Override
    public final void onMessageReceived(Object value)
    {
        // The message must be a SearchResultMessage or null; any other type throws
        // ClassCastException.
        SearchResultMessage message = (SearchResultMessage) value;

        String walletStr = "";

        if (message != null && message.getType() == SearchResultMessage.Type.SUCCESS && message.getResult() != null) {
            List<Object> list = message.getResult().getWallet();
            int listCount = list.size();

            if (listCount > 0) {
                AppLog.logger.debug("Got %s items in wallet", listCount);

                List<HeroImageUtils.WalletItem> walletMsg = new ArrayList<>();

                for (Object i : list) {
                    walletMsg.add(new HeroImageUtils.WalletItem(Displayable.fromObject(i)));
                }

                try {
                    walletStr = JsonMapperHolder.OBJECT_MAPPER.writeValueAsString(walletMsg);
                    AppLog.logger.debug("Wallet param after processing: %s", walletStr);
                } catch(Exception e) {
                    AppLog.logger.error(e, "Failed to write wallet param");
                }
            } else {
                AppLog.logger.debug("0 items in wallet");
            }
        } else {
            AppLog.logger.debug("Wallet search failed");
        }

        // Encode URL parameter in case it has been returned
        if (walletStr.length() > 0) {
            try {
                // If encoding throws, walletStr keeps the unencoded JSON, which is then placed
                // into the URL as it is.
                walletStr = HeroImageUtils.urlEncode(walletStr);
                AppLog.logger.debug("Wallet param after encoding: %s", walletStr);
            } catch (Exception e) {
                AppLog.logger.error(e, "Failed to encode wallet param");
            }
        }

        // Call loadUrl() with the processed URL
        String url = this.urlTemplate.replace("${wallet}", walletStr);
        AppLog.logger.debug("Updated url: %s", url);
        HeroImageUtils.loadUrl(this.webView, url, this.reload);
    }
}
