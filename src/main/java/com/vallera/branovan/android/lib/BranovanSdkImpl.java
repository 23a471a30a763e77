/*
 * Turns each SDK call into a command built from the shared CommFactory parts (api, storage,
 * location source, context) and submits it. Commands go either to the executor's shared pool or,
 * for server syncs, to the one-thread "sync" queue, so syncs run one at a time in the order
 * issued. Several calls wrap the caller's listener in a LoggingMessageListener, which gives the
 * caller the result first and may then start a follow-up sync whose result goes to the global
 * listener. A sync that fails as unauthorized starts a logout. With lifecycle tracking on, coming
 * to the foreground syncs, and going to the background syncs every type and then drops rated or
 * used offers from storage.
 */
package com.vallera.branovan.android.lib;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import com.vallera.branovan.android.lib.resource.core.AccessTokenResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.CheckBeaconMessage;
import com.vallera.branovan.android.sdk.message.CollectLoyaltyRewardMessage;
import com.vallera.branovan.android.sdk.message.CreateInviteMessage;
import com.vallera.branovan.android.sdk.message.DeleteConsumerMessage;
import com.vallera.branovan.android.sdk.message.DeleteInviteMessage;
import com.vallera.branovan.android.sdk.message.DeleteOfferMessage;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.GetFlypayTokenMessage;
import com.vallera.branovan.android.sdk.message.GetHeroImagePayloadMessage;
import com.vallera.branovan.android.sdk.message.HandlePushMessage;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.message.LoadConsumerMessage;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage;
import com.vallera.branovan.android.sdk.message.PromotionCodeResultMessage;
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.message.UploadFileMessage;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.ConsumerPasswordReset;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;
import com.vallera.branovan.android.sdk.model.DwellTime;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.Invite;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.PushMessage;
import com.vallera.branovan.android.sdk.model.Redemption;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Search;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import core.CommandExecutor;
import core.CommandTask;
import core.CommFactory;

import concurrency.DefaultCommandExecutor;
import branovan.AppLifecycleTracker;
import branovan.RunCountSource;
import branovan.SdkVersion;
import storage.ResourceStorage;

import app.command.BaseCommand;
import app.command.CheckBeaconCommand;
import app.command.CollectLoyaltyRewardCommand;
import app.command.CreateInviteCommand;
import app.command.DeleteConsumerRequest;
import app.command.DeleteInviteCommand;
import app.command.DeleteOfferCommand;
import app.command.DwellTimeCommand;
import app.command.GetFlypayTokenCommand;
import app.command.GetHeroImagePayloadCommand;
import app.command.HandlePushCommand;
import app.command.IssueLoyaltySchemeCommand;
import app.command.IssueOfferTask;
import app.command.LoadConsumerTask;
import app.command.LoginConsumerTask;
import app.command.LogoutConsumerTask;
import app.command.PasswordChangeTask;
import app.command.PromotionCodeTask;
import app.command.RedeemVoucherRequest;
import app.command.RegisterConsumerTask;
import app.command.SearchTask;
import app.command.SyncWithServerTask;
import command.UpdateConsumerTask;
import command.UploadFileTask;
import command.VerifyConsumerTask;
import timber.log.Timber;

/**
 * General Android SDK event handler. Creates corresponding command and sends it to
 * {@link java.util.concurrent.Executor Executor}. It decides which events must be sent to SDK's listener
 * and which not.
 */
public class BranovanSdkImpl implements BranovanSdk
{
    /**
     * Local storage, read directly by getConsumer and the background offer cleanup and cleared by
     * shutdown; each of these casts it to ResourceStorage.
     */
    private final ResourceStorage dbHandler;
    /**
     * Always a DefaultCommandExecutor. Both exec methods and shutdown cast it, lock on it, and use
     * its shared pool and its serialQueues map of queue name to single-thread executor, so in this
     * class those structures are only touched under that lock.
     */
    private final CommandExecutor executor;
    private final CommFactory     commFac;
    /**
     * Read again in shutdown: isTrackingLifecycleEvents must give the same answer as at
     * construction, because shutdown casts lifecycleHelper to AppLifecycleTracker only when it is
     * true.
     */
    private final BranovanSdkConfiguration credentials;
    /**
     * AppLifecycleTracker when tracking is on, else NoopLifecycleTracker. Every sync logs its run
     * count, which is 0 with the no-op tracker.
     */
    private final RunCountSource lifecycleHelper;
    /**
     * Global listener that receives the results of follow-up syncs and automatic logouts. It is
     * never null after construction, because a fallback replaces a missing one.
     */
    private final MessageListener<?> sdkListener;
    private final BranovanSdk.LocationProvider locationProvider;

    /**
     * While true, onForeground does not sync. It is set at construction when tracking is on and
     * cleared by onBackground.
     */
    private boolean suppressForegroundEvents = false;

    /**
     * Storage, executor, lifecycle tracker, global listener and CommFactory are all set up before
     * the final startup sync, because syncWithServer reads commFac, the executor and the global
     * listener.
     */
    public BranovanSdkImpl(final Context context, final BranovanSdkConfiguration credentials,
                         final MessageListener<?> listener, final BranovanSdk.LocationProvider locationProvider)
    {
        final BranovanSdkConfiguration configuration = credentials;

        Timber.d("Initializing branovanSDK with credentials:" + credentials);
        this.dbHandler = new ResourceStorage(context);
        this.executor = new DefaultCommandExecutor();
        this.credentials = credentials;
        if (credentials.isTrackingLifecycleEvents())
        {
            Timber.d("Tracking lifecycle events");
            // On foreground this runs a combineTypes sync. On background it runs a sync of every
            // type, followed by offer cleanup.
            this.lifecycleHelper = new AppLifecycleTracker(context)
            {

                @Override
                public void onForeground()
                {
                    Timber.d("Callback - onForeground()");
                    if(!suppressForegroundEvents)
                    {
                        Timber.d("Sdk onForeground(), channel: %s", configuration.getChannelKey());
                        // Like the startup sync, this reports to the global listener and runs on
                        // the serial sync queue.
                        syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.combineTypes());
                    }
                }

                @Override
                public void onBackground()
                {
                    Timber.d("Callback - onBackground()");
                    Timber.d("Sdk onBackground(), channel: %s", configuration.getChannelKey());
                    // The cleanup runs in the hook, after the full sync's message has reached the
                    // global listener, so it reads storage as that sync left it.
                    syncWithServer(new LoggingMessageListener<SyncWithServerMessage>(getSdkListener()) {
                        @Override
                        public void onAfterMessage(final SyncWithServerMessage message)
                        {
                            super.onAfterMessage(message);
                            ResourceStorage storage = (ResourceStorage)dbHandler;
                            try
                            {
                                // If reading or removing throws, the exception is logged and the
                                // loop stops, leaving the remaining offers in place; the sync
                                // message has already been delivered by then.
                                final List<OfferDeliveryResource> offers = storage.offerDeliveries().getOffers();
                                if (!offers.isEmpty())
                                {
                                    for (final OfferDeliveryResource offer : offers)
                                    {
                                        // Only RATED and USED offers are removed; every other
                                        // status stays in storage.
                                        if (offer.getStatus() == OfferStatus.RATED ||
                                            offer.getStatus() == OfferStatus.USED)
                                        {
                                            Timber.d("Cleanup, removing offer: " + offer);
                                            storage.removeOffer(offer);
                                        }
                                    }
                                }
                            }
                            catch (final Exception e)
                            {
                                Timber.e(e, "Error when cleaning up offers");
                            }
                        }
                    }, SyncWithServerTask.SyncTypeSets.allSyncTypes);
                    // This runs as soon as the background sync is queued, not when it finishes, so
                    // the next onForeground syncs again.
                    suppressForegroundEvents = false;
                }
            };
            // The constructor's own startup sync covers the first foreground, so the first
            // onForeground call is skipped. The flag is cleared only in onBackground, so every
            // foreground after a background syncs again.
            suppressForegroundEvents = true;
        }
        else
        {
            // No callbacks are registered, and the run count stays 0.
            this.lifecycleHelper = new NoopLifecycleTracker();
        }
        if (listener == null)
        {
            Timber.w("SDK Running in deprecated mode - no global listener!");
            // without a global listener, messages for it are only logged
            this.sdkListener = new GlobalFallbackListener();
        }
        else
        {
            this.sdkListener = listener;
        }
        this.locationProvider = locationProvider;
        // The factory gets a wrapper that asks the caller's provider on each getLocation call, so
        // a command sees the location at the moment it asks.
        this.commFac = new CommFactory(context, this.dbHandler, credentials, new BranovanSdk.LocationProvider()
        {
            @Override
            public Location getLocation()
            {
                return locationProvider.getLocation();
            }
        });
        Timber.i("Starting branovan sdk version:" + SdkVersion.readVersion());
        // Startup sync with the combineTypes set. The raw cast lets the untyped global listener
        // pass as a sync listener.
        syncWithServer((MessageListener) getSdkListener(),
                       SyncWithServerTask.SyncTypeSets.combineTypes());
    }

    /**
     * Parallel path. The task must be a BaseCommand, since its dispatcher receives the listener
     * before submission. The task then goes to the shared pool under the executor lock. Any
     * exception from submit, such as a rejection after shutdown, is logged and not passed to the
     * caller.
     */
    private <T, V> void exec(final MessageListener listener, final CommandTask<T, V> commandTask)
    {
        ((BaseCommand) commandTask).dispatcher.dispatch(listener);
        final DefaultCommandExecutor commandExecutor = (DefaultCommandExecutor) executor;
        synchronized (commandExecutor)
        {
            Timber.d("Executing command:" + commandTask.getClass().getName());
            try
            {
                commandExecutor.pool.submit(commandTask);
            }
            catch (final Exception e)
            {
                Timber.e(e, "Exception when executing command");
            }
        }
    }

    /**
     * This is serial command execution (executed in queue):
     * commands issued under the same queue name run one after another.
     */
    private <T, V> void exec(final MessageListener<V> listener, final CommandTask<T, V> commandTask, final String queue)
    {
        ((BaseCommand) commandTask).dispatcher.dispatch(listener);
        final DefaultCommandExecutor commandExecutor = (DefaultCommandExecutor) executor;
        synchronized (commandExecutor)
        {
            // Queues are made lazily, one per name, and kept in the map until shutdown; in this
            // class only the name "sync" is used.
            ThreadPoolExecutor service = (ThreadPoolExecutor) commandExecutor.serialQueues.get(queue);
            // With core size 0 and keep-alive 0, the worker thread ends once the queue is empty
            // and a new one starts with the next task. The unbounded queue holds every waiting
            // command.
            if (service == null)
            {
                // single worker thread, so commands of this queue never overlap
                service = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                if (commandExecutor.pool.isShutdown())
                {
                    // after shutdown a new queue refuses work, as the shared pool does
                    service.shutdown();
                }
                commandExecutor.serialQueues.put(queue, service);
            }
            try
            {
                // As on the parallel path, a rejected submission is only logged.
                service.submit(commandTask);
            }
            catch (final Exception e)
            {
                Timber.e(e, "Exception when executing command serially");
            }
        }
    }

    /**
     * Not part of the interface. The result goes only to the given listener, with no follow-up
     * sync.
     */
    public void loadConsumer(final MessageListener<LoadConsumerMessage> listener)
    {
        exec(listener, new LoadConsumerTask(commFac.api));
    }

    /**
     * After a successful login, a loginSyncTypes sync reports to the global listener. The caller
     * has already received the login message by then.
     */
    @Override
    public void loginConsumer(final MessageListener<LoginConsumerMessage> listener, final Consumer consumer)
    {
        // Logs the consumer's whole string form, not just the username.
        Timber.d("Logging in consumer with username:" + consumer);
        exec(new LoggingMessageListener<LoginConsumerMessage>(listener)
        {
            @Override
            public void onAfterMessage(final LoginConsumerMessage message)
            {
                super.onAfterMessage(message);
                if (message.getType() == LoginConsumerMessage.Type.SUCCESS)
                {
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.loginSyncTypes);
                }
            }
        }, new LoginConsumerTask(commFac.locationSource, new ConsumerResource(consumer), commFac.storage, commFac.api));
    }

    /**
     * Same flow as the consumer login, with the token wrapped in an AccessTokenResource.
     */
    @Override
    public void loginConsumer(final MessageListener<LoginConsumerMessage> listener, AccessToken accessToken)
    {
        Timber.d("Logging in consumer with access token");
        exec(new LoggingMessageListener<LoginConsumerMessage>(listener)
        {
            @Override
            public void onAfterMessage(final LoginConsumerMessage message)
            {
                super.onAfterMessage(message);
                if (message.getType() == LoginConsumerMessage.Type.SUCCESS)
                {
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.loginSyncTypes);
                }
            }
        }, new LoginConsumerTask(commFac.locationSource, new AccessTokenResource(accessToken), commFac.storage, commFac.api));
    }

    /**
     * The logout task is given its own logoutSyncTypes sync task. After a successful logout, a
     * further offerTypes sync runs for the global listener.
     */
    @Override
    public void logoutConsumer(final MessageListener<LogoutConsumerMessage> listener)
    {
        exec(new LoggingMessageListener<LogoutConsumerMessage>(listener)
        {
            @Override
            public void onAfterMessage(final LogoutConsumerMessage message)
            {
                super.onAfterMessage(message);
                if (sdkListener != null && message.getType() == LogoutConsumerMessage.Type.SUCCESS)
                {
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.offerTypes);
                }
            }
        }, new LogoutConsumerTask(commFac.createSyncTask(SyncWithServerTask.SyncTypeSets.logoutSyncTypes), commFac.api));
    }

    /**
     * The public sync uses the wallet set and reports to the given listener.
     */
    @Override
    public void syncWithServer(final MessageListener<SyncWithServerMessage> listener)
    {
        syncWithServer(listener, SyncWithServerTask.SyncTypeSets.walletSyncTypes);
    }

    /**
     * Every sync goes through the "sync" serial queue. When a sync reports FAILED_UNAUTHORIZED, a
     * logout with no sync task starts on the shared pool, and its result goes to the global
     * listener, not to the sync's caller.
     */
    private void syncWithServer(final MessageListener<SyncWithServerMessage> listener, final Set<SyncWithServerTask.SyncType> syncTypes)
    {
        exec(new LoggingMessageListener<SyncWithServerMessage>(listener)
             {
                 @Override
                 public void onAfterMessage(final SyncWithServerMessage message)
                 {
                     super.onAfterMessage(message);
                     if (message.getType() == SyncWithServerMessage.Type.FAILED_UNAUTHORIZED)
                     {
                         exec(getSdkListener(), new LogoutConsumerTask(null, commFac.api));
                     }
                 }
             }, commFac.createSyncTask(syncTypes),
                "sync");
        // Logged when the sync is queued, not when it runs.
        Timber.d("AT101 Sync run count: " + lifecycleHelper.getRunCount());
    }

    /**
     * Reads storage on the calling thread, so it shows only what earlier commands have already
     * stored.
     */
    @Override
    public Consumer getConsumer()
    {
        return ((ResourceStorage) this.dbHandler).getConsumer();
    }

    /**
     * Plain parallel call: the result goes only to the given listener, with no follow-up sync.
     */
    @Override
    public void search(final MessageListener<SearchResultMessage> listener, final Search search)
    {
        exec(listener, new SearchTask(commFac.api, commFac.storage, search));
    }

    @Override
    public void redeem(final MessageListener<RedemptionResultMessage> listener, final Redemption redemption)
    {
        exec(listener, new RedeemVoucherRequest(commFac.api, commFac.storage, redemption));
    }

    /**
     * On success this runs a loginSyncTypes sync and then, if the consumer has an image, scales
     * and uploads it. Both steps start after the caller has its message, and the image is read
     * from the passed Consumer at that moment.
     */
    @Override
    public void registerConsumer(final MessageListener<RegisterConsumerMessage> listener, final Consumer consumer)
    {
        exec(new LoggingMessageListener<RegisterConsumerMessage>(listener)
        {
            @Override
            public void onAfterMessage(final RegisterConsumerMessage message)
            {
                super.onAfterMessage(message);
                if (message.getType() == RegisterConsumerMessage.Type.SUCCESS)
                {
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.loginSyncTypes);
                    final Bitmap image = consumer.getImage();
                    if (image != null)
                    {
                        uploadImage(image);
                    }
                }
            }
        }, new RegisterConsumerTask(commFac.locationSource, new ConsumerResource(consumer), commFac.storage, commFac.api));
    }

    /**
     * The wrapper overrides onMessage rather than onAfterMessage, so neither the logging nor the
     * after hook runs. On success the caller does not get the message directly: an
     * imageAndConfigTypes sync runs on the shared pool, with an UpdateConsumerCallback holding
     * this wrapper, the global listener and the original message. Any other result goes straight
     * to the caller.
     */
    @Override
    public void updateConsumer(final MessageListener<UpdateConsumerMessage> listener, final Consumer consumer)
    {
        exec(new LoggingMessageListener<UpdateConsumerMessage>(listener)
        {

            @Override
            public void onMessage(final UpdateConsumerMessage message)
            {
                if(message.getType() == UpdateConsumerMessage.Type.SUCCESS)
                {
                    BranovanSdkImpl.this.exec(new UpdateConsumerCallback(this, sdkListener, message),
                                  commFac.createSyncTask(SyncWithServerTask.SyncTypeSets.imageAndConfigTypes));
                }
                else
                {
                    listener.onMessage(message);
                }
            }
        }, new UpdateConsumerTask(commFac.locationSource, new ConsumerResource(consumer), commFac.storage, commFac.api));
    }

    /**
     * Scales the image, encodes it as PNG and uploads it. The upload result is only logged; a
     * successful upload starts a consumerSyncTypes sync for the global listener.
     */
    private void uploadImage(final Bitmap image)
    {
        final Bitmap scaled = scaledImage(image);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
        final byte[] bytes = stream.toByteArray();
        // Integer division rounds down, so 150000 bytes log as 146 kB.
        Timber.d("going to upload image with length: %s kB", bytes.length / 1024);
        final MessageListener<UploadFileMessage> listener = new MessageListener<UploadFileMessage>()
        {
            @Override
            public void onMessage(final UploadFileMessage message)
            {
                Timber.d("upload file message result: %s", message.getType());
                if(message.getType() == UploadFileMessage.Type.SUCCESS)
                {
                    Timber.d("now executing upload file message");
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.consumerSyncTypes);
                }
            }
        };
        exec(listener, new UploadFileTask(commFac.api, commFac.storage, bytes));
    }

    /**
     * Keeps the aspect ratio, and the width is checked first: 1024x768 has ratio 1.333 and becomes
     * 512x384. The height is capped only when the width is at most 512: 400x1000 has ratio 0.4 and
     * becomes 204x512, with the width 204.8 cut down by the int cast. Images within 512 in both
     * directions keep their size.
     */
    private Bitmap scaledImage(final Bitmap image)
    {
        double imageWidth =  image.getWidth();
        double imageHeight =  image.getHeight();
        Timber.d("scaling image, before: %sx%s", imageWidth, imageHeight);
        final double ratio = imageWidth/imageHeight;
        double maxWidth = 512;
        double maxHeight = 512;
        if(imageWidth > maxWidth)
        {
            imageWidth = maxWidth;
            imageHeight = imageWidth / ratio;
        }
        else if(imageHeight > maxHeight)
        {
            imageHeight = maxHeight;
            imageWidth = imageHeight * ratio;
        }
        Timber.d("scaling image, after:%sx%s", imageWidth, imageHeight);
        return Bitmap.createScaledBitmap(image, (int)imageWidth,
                                         (int)imageHeight, true);
    }

    @Deprecated
    @Override
    public void checkBeacon(final MessageListener<CheckBeaconMessage> listener, final Beacon beacon)
    {
        // No follow-up sync; only the given listener hears the result.
        exec(listener, new CheckBeaconCommand(commFac.locationSource, commFac.api, commFac.storage, beacon));
    }

    @Override
    public void issueLoyaltyScheme(final MessageListener<IssueLoyaltySchemeMessage> listener, final LoyaltyScheme scheme)
    {
        // Only the scheme key is copied into the request resource; other fields of the passed
        // scheme are not sent.
        final LoyaltySchemeResource resource = new LoyaltySchemeResource();
        resource.setLoyaltySchemeKey(scheme.getLoyaltySchemeKey());
        exec(listener, new IssueLoyaltySchemeCommand(commFac.storage, commFac.api, resource, commFac.context));
    }

    @Override
    public void issueOffer(final MessageListener<IssueOfferMessage> listener, final Offer offer)
    {
        // Besides the offer key, the task is handed a fullSearchTypes sync task.
        exec(listener, new IssueOfferTask(commFac.context, offer.getOfferKey(), commFac.storage, commFac.api,
                                          commFac.createSyncTask(SyncWithServerTask.SyncTypeSets.fullSearchTypes)));
    }

    @Override
    public void collectLoyaltyReward(final MessageListener<CollectLoyaltyRewardMessage> listener, final LoyaltyScheme scheme, final RewardTier reward)
    {
        final LoggingMessageListener<CollectLoyaltyRewardMessage> collectLoyaltyRewardMessageListener = new LoggingMessageListener<CollectLoyaltyRewardMessage>(listener)
        {
            @Override
            public void onAfterMessage(final CollectLoyaltyRewardMessage message)
            {
                super.onAfterMessage(message);
                if (message.getType() == CollectLoyaltyRewardMessage.Type.SUCCESS)
                {
                    // A collected reward is followed by a sync of the mixedSearchTypes set to the
                    // global listener: the stored reward event goes up, the wallet comes back.
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.mixedSearchTypes);
                }
            }
        };
        // The scheme and reward objects are passed to the command as given.
        exec(collectLoyaltyRewardMessageListener, new CollectLoyaltyRewardCommand(commFac.api, scheme, reward));
    }

    @Override
    public void postPromotionCode(final MessageListener<PromotionCodeResultMessage> listener, final String promotionCode)
    {
        // The code string is passed unchanged. The result goes only to the given listener.
        exec(listener, new PromotionCodeTask(commFac.api, commFac.storage, promotionCode));
    }

    @Override
    public void deleteInvite(final MessageListener<DeleteInviteMessage> listener, final Invite invite)
    {
        exec(listener, new DeleteInviteCommand(commFac.api, commFac.storage, invite));
    }

    @Override
    public void createInvite(final MessageListener<CreateInviteMessage> listener, final String inviteeName)
    {
        exec(listener, new CreateInviteCommand(commFac.api, commFac.storage, inviteeName));
    }

    /**
     * On success a logout is chained for the global listener, and that logout runs its own
     * offerTypes sync when it succeeds.
     */
    @Override
    public void deleteConsumer(final MessageListener<DeleteConsumerMessage> listener)
    {
        exec(new LoggingMessageListener<DeleteConsumerMessage>(listener)
        {
            @Override
            public void onAfterMessage(final DeleteConsumerMessage message)
            {
                super.onAfterMessage(message);
                if (sdkListener != null && message.getType() == DeleteConsumerMessage.Type.SUCCESS)
                {
                    logoutConsumer(getSdkListener());
                }
            }
        }, new DeleteConsumerRequest(commFac.api, commFac.storage));
    }

    @Override
    public void getHeroImagePayload(final MessageListener<GetHeroImagePayloadMessage> listener, final HeroImage heroImage, final int sizeInPixels)
    {
        exec(listener, new GetHeroImagePayloadCommand(commFac.api, commFac.context, heroImage, sizeInPixels));
    }

    @Override
    public void handlePush(final MessageListener<HandlePushMessage> listener, final PushMessage pushMessage)
    {
        exec(new LoggingMessageListener<HandlePushMessage>(listener)
        {
            @Override
            public void onAfterMessage(final HandlePushMessage message)
            {
                super.onAfterMessage(message);
                // The follow-up wallet sync depends only on the push action, not on the message
                // type, so it runs even after failed handling. Comparing against the literals
                // means a null action simply does not match.
                if ("NEW_OFFER".equalsIgnoreCase(pushMessage.getAction()) ||
                    "NEW_STAMPCARD".equalsIgnoreCase(pushMessage.getAction()))
                {
                    syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.walletSyncTypes);
                }
            }
        }, new HandlePushCommand(commFac.api, pushMessage));
    }

    @Override
    public void reportDwellTime(final MessageListener<DwellTimeMessage> listener, final DwellTime dwellTime)
    {
        exec(listener, new DwellTimeCommand(commFac.locationSource, commFac.api, commFac.storage, dwellTime));
    }

    /**
     * The verification type picks a mode code for the task: 1 for EMAIL with the address, 2 for
     * PHONE_NUMBER with number and country code, and 3 for COMPLETE with the token. Any other type
     * leaves the task null, so nothing runs and the listener gets no message.
     */
    @Override
    public void verifyConsumer(final MessageListener<VerifyConsumerMessage> listener, final ConsumerVerification verification)
    {
        VerifyConsumerTask task = null;
        switch (verification.getType())
        {
            case EMAIL:
                task = new VerifyConsumerTask(commFac.api, 1, commFac.storage, verification.getEmail(), null);
                break;
            case PHONE_NUMBER:
                task = new VerifyConsumerTask(commFac.api, 2, commFac.storage, verification.getPhoneNumber(),
                                              verification.getCountryCode());
                break;
            case COMPLETE:
                task = new VerifyConsumerTask(commFac.api, 3, commFac.storage, verification.getToken(), null);
                break;
        }
        if (task != null)
        {
            exec(new LoggingMessageListener<VerifyConsumerMessage>(listener)
            {
                @Override
                public void onAfterMessage(final VerifyConsumerMessage message)
                {
                    super.onAfterMessage(message);
                    // Only a successful COMPLETE step refreshes the consumer with
                    // consumerSyncTypes; the EMAIL and PHONE_NUMBER steps do not.
                    if (verification.getType() == ConsumerVerification.Type.COMPLETE && message.getType() == VerifyConsumerMessage.Type.SUCCESS)
                    {
                        syncWithServer(getSdkListener(), SyncWithServerTask.SyncTypeSets.consumerSyncTypes);
                    }
                }
            }, task);
        }
    }

    @Override
    public void resetConsumerPassword(final MessageListener<PasswordChangeMessage> listener, final ConsumerPasswordReset passwordReset)
    {
        // RESET sends only the username; COMPLETE also sends the new password and token. Any other
        // type starts nothing and sends no message.
        PasswordChangeTask task = null;
        switch (passwordReset.getType())
        {
            case RESET:
                task = new PasswordChangeTask(commFac.api, commFac.storage, passwordReset.getUsername());
                break;
            case COMPLETE:
                task = new PasswordChangeTask(commFac.api, commFac.storage, passwordReset.getUsername(), passwordReset.getPassword(), passwordReset.getToken());
                break;
        }
        if (task != null)
        {
            exec(listener, task);
        }
    }

    @Override
    public void deleteOffer(MessageListener<DeleteOfferMessage> listener, Offer offer)
    {
        exec(listener, new DeleteOfferCommand(commFac.api, commFac.storage, offer));
    }

    @Override
    public void getFlypayToken(MessageListener<GetFlypayTokenMessage> listener, FlypayTokenType type)
    {
        exec(listener, new GetFlypayTokenCommand(commFac.api, commFac.storage, type));
    }

    /**
     * Under the executor lock, each serial queue is stopped with shutdownNow, which interrupts a
     * running command and drops waiting ones. The shared pool only gets shutdown, so commands
     * already submitted there still run. An exception in this block is logged, and the rest still
     * runs, ending with storage being cleared.
     */
    public void shutdown(final Context context)
    {
        Timber.d("SDK with credentials: %s is shutting down", this.credentials);
        final DefaultCommandExecutor commandExecutor = (DefaultCommandExecutor) this.executor;
        synchronized (commandExecutor)
        {
            try
            {
                for (final Object queued : commandExecutor.serialQueues.values())
                {
                    ((ThreadPoolExecutor) queued).shutdownNow();
                }
                // With the map empty, a later serial exec builds a new queue and shuts it down at
                // once, because the pool reports shutdown.
                commandExecutor.serialQueues.clear();
                commandExecutor.pool.shutdown();
            }
            catch (final Exception e)
            {
                Timber.e(e, "Failed shutdown");
            }
        }
        Timber.d("SDK shutting down (%s), executor shutdown", this.credentials.getChannelKey());
        // The cast holds because the constructor made an AppLifecycleTracker under the same flag.
        if (this.credentials.isTrackingLifecycleEvents())
        {
            final AppLifecycleTracker tracker = (AppLifecycleTracker) this.lifecycleHelper;
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(tracker.callbacks);
            Timber.d("SDK shutting down (%s), removed lifecycle listener", this.credentials.getChannelKey());
        }
        ((ResourceStorage)this.dbHandler).clearAll();
        Timber.d("SDK shutting down (%s), cleared database", this.credentials.getChannelKey());
    }

    /**
     * Raw type, so the one global listener can be passed wherever any typed MessageListener is
     * expected.
     */
    @SuppressWarnings("rawtypes")
    private MessageListener getSdkListener()
    {
        return sdkListener;
    }

    /**
     * Decorator: onMessage logs, forwards to the wrapped listener and then calls onAfterMessage,
     * the hook the SDK methods override for follow-up work. If the wrapped listener throws, the
     * hook is not reached.
     */
    public static class LoggingMessageListener<T> implements MessageListener<T>
    {
        public final MessageListener<T> listener;

        public LoggingMessageListener(final MessageListener<T> receiver)
        {
            this.listener = receiver;
        }

        @Override
        public void onMessage(final T message)
        {
            Timber.v("Handling message: " + message + " for listener: " + listener);
            listener.onMessage(message);
            onAfterMessage(message);
        }

        /**
         * The default hook only logs; overrides call super first to keep that log.
         */
        public void onAfterMessage(final T message)
        {
            Timber.v("Handling after message: " + message + " for listener: " + listener);
        }

    }
}
