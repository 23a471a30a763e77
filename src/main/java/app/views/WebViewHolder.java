/*
 * Holds the views of a web-content hero tile: container, WebView, placeholder image and
 * verification view, all found by id at construction. The full- and half-width adapters size the
 * placeholder to the web view and hand it to the web client.
 */
package app.views;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.imotaxi.australia.R;

public final class WebViewHolder extends HeroViewHolder {
  public WebView webView;
  public ImageView placeholder;
  public ViewGroup container;
  public View verificationView;

  public WebViewHolder(View fragment_heroimages_item) {
    super(fragment_heroimages_item);
    container = fragment_heroimages_item.findViewById(R.id.fragment_heroimages_grid_webview_item);
    webView = fragment_heroimages_item.findViewById(R.id.fragment_heroimages_webview_tile);
    placeholder = fragment_heroimages_item.findViewById(R.id.fragment_heroimages_webview_tile_placeholder);
    verificationView = fragment_heroimages_item.findViewById(R.id.verification_view);
  }
}
