package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.Beacon;

import app.messages.PushHolder;

/**
 * Shows a beacon or geofence the server answered for, or a push message, as a system notification,
 * used while the app is in the background. Tapping it opens the main activity with the push holder,
 * which routes to its screen.
 */
public final class BeaconNotifier {

    public static final String CHANNEL_ID = BeaconNotifier.class.getName() + ".beacons";

    public final WhiteLabelApplication application;

    /**
     * One notification per beacon or site, or per push screen and resource: a later one replaces it.
     */
    public int notificationId;

    public BeaconNotifier(final WhiteLabelApplication application) {
        this.application = application;
    }

    public final Notification buildNotification(final Beacon beacon) {
        return buildNotification(PushHolder.FACTORY.fromBeacon(beacon), (beacon.getSiteKey() + beacon.getUuid() + beacon.getMajor() + beacon.getMinor()).hashCode());
    }

    /**
     * A push message received while the app is in the background: one notification per screen and resource.
     */
    public final Notification buildNotification(final PushHolder holder) {
        return buildNotification(holder, (holder.getScreen() + holder.getResource()).hashCode());
    }

    private Notification buildNotification(final PushHolder holder, final int id) {
        notificationId = id;

        final Intent intent = new Intent(application, WhiteLabelMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(WhiteLabelMainActivity.PUSH_HOLDER_EXTRA, holder);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        final PendingIntent contentIntent = PendingIntent.getActivity(application, notificationId, intent, flags);

        final CharSequence title = holder.getTitle() != null ? holder.getTitle() : application.getApplicationInfo().loadLabel(application.getPackageManager());

        return new NotificationCompat.Builder(application, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_loyalty_white_48dp)
                .setContentTitle(title)
                .setContentText(holder.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(holder.getMessage()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    public final void showNotification(final Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating an existing channel again changes nothing
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    application.getApplicationInfo().loadLabel(application.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationManagerCompat.from(application).notify(notificationId, notification);
    }
}
