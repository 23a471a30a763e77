/*
 * Shows a push message in a dialog. The constructor inflates the layout and keeps its title,
 * subtitle and image views. showNotification wraps this view in an AlertDialog, shows it, fills in
 * the text and starts an image load. Glide loads the image into a GIF or a bitmap target, chosen
 * from the URL, and both targets receive the layout root, this view's parent and the image view.
 */
package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.push.PushStylePayload;
import com.vallera.branovan.android.client.whitelabel.lib.utils.GifTarget;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BitmapTarget;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

import app.messages.PushHolder;
import app.ui.ClickDispatcher;
import timber.log.Timber;

/**
 * Dialog content showing a push notification with a big picture.
 */
public final class BigPictureView extends FrameLayout {
    public View root;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView bigPictureImage;
    public AlertDialog dialog;
    public Refreshable listener;

    public BigPictureView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // Inflated without attaching, so the layout's params are resolved against this
        // FrameLayout; the root is added explicitly below, after its child views are looked up.
        root =
                LayoutInflater.from(getContext()).inflate(R.layout.big_picture_notification, this, false);
        root.setOnClickListener(new ClickDispatcher(this, 4));
        titleView = root.findViewById(R.id.notification_big_picture_title);
        subtitleView = root.findViewById(R.id.notification_big_picture_subtitle);
        bigPictureImage = root.findViewById(R.id.notification_big_picture_image);
        Timber.d("Adding view root", new Object[0]);
        addView(root);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Picks the GIF path when the URL is recognised as a GIF and decodes a bitmap otherwise;
     * dontTransform stops Glide from applying transformations before the pixels reach the target.
     */
    private void setImage(String url) {
        if (TextHelper.isGifUrl(url)) {
            Context context = getContext();
            RequestBuilder builder = Glide.with(context).asGif().load(url).apply(new RequestOptions().dontTransform());
            // getParent is read here, so this must run only after the view is attached;
            // showNotification calls it after dialog.show().
            builder.into(new GifTarget(url, root, (View) getParent(), bigPictureImage));
        } else {
            Context context = getContext();
            RequestBuilder builder = Glide.with(context).asBitmap().load(url).apply(new RequestOptions().dontTransform());
            builder.into(new BitmapTarget(url, root, (View) getParent(), bigPictureImage));
        }
    }

    public final void showNotification(PushHolder hold, Refreshable listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Hidden before the dialog appears; root is later passed to the image target started at
        // the end of this method.
        this.root.setVisibility(INVISIBLE);
        builder.setView(this);
        AlertDialog dialog = builder.create();
        this.listener = listener;
        this.dialog = dialog;
        dialog.show();
        if (this.dialog.getWindow() != null) {
            // Clears the dialog window's default background so only the inflated layout is drawn.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setTitle(hold.getTitle());
        setSubtitle(hold.getMessage());
        PushStylePayload style = hold.getStyle();
        // A push without style data passes null as the image URL.
        setImage(style == null ? null : style.getBigPicture());
    }
}
