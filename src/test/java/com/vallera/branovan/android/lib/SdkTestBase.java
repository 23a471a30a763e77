/*
 * Gives every SDK test a fresh LoyaltyServer on a port chosen at start and a fresh SDK pointed at
 * it, and holds setup until the startup sync has succeeded. Replies are gathered in blocking
 * queues: await makes a queue for one call, while the shared global queue receives everything the
 * SDK sends to its global listener. next polls a queue and idles Robolectric's main looper between
 * polls, so work the SDK posts to the main thread runs during the wait. register, search and
 * nearby wrap common calls and assert that they succeed.
 */
package com.vallera.branovan.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.BranovanSdkFactory;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceType;
import com.vallera.branovan.android.sdk.model.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.LoyaltyServer;

/**
 * Starts the stub loyalty server on a free loopback port and creates the SDK the way
 * WhiteLabelApplication.initSdk does; the SDK answers on its own Looper threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the SDK's global listener in arrival order and drained by global(), so a message
     * read there is gone for later reads in the same test.
     */
    protected final BlockingQueue<Object> global = new LinkedBlockingQueue<>();
    protected LoyaltyServer server;
    protected BranovanSdk sdk;

    @Before
    public void startServerAndSdk() throws Exception {
        server = new LoyaltyServer();
        // Port 0 lets start pick a free port, which it returns for the server URL.
        int port = server.start(0);
        BranovanSdkConfiguration.Builder builder = new BranovanSdkConfiguration.Builder().setChannelKey("demo");
        builder.setServerUrl("http://127.0.0.1:" + port).setWhitelabelVersion("1.0.0");
        // global::add becomes the global listener and harbour supplies the device location that
        // the SDK reports, for example in the hero image payload.
        sdk = BranovanSdkFactory.get(context, builder.build(), global::add, SdkTestBase::harbour);
        // Waits for the startup sync so no test begins while it is still running.
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A fixed location; the payload test expects it back as "-33.8568,151.2153".
     */
    static Location harbour() {
        Location location = new Location("test");
        location.setLatitude(-33.8568);
        location.setLongitude(151.2153);
        return location;
    }

    /** Runs the call with a listener and waits for the first message it gets. */
    protected <T> T await(java.util.function.Consumer<MessageListener<T>> call) throws InterruptedException {
        // A new queue per call keeps replies to different calls apart.
        BlockingQueue<T> box = new LinkedBlockingQueue<>();
        // The queue's add is the listener; only the first message is returned, and any later ones
        // stay unread in the queue.
        call.accept(box::add);
        return next(box);
    }

    /** The next message of the type that reached the global listener; others are skipped. */
    protected <T> T global(Class<T> type) throws InterruptedException {
        // Messages of other types are dropped, not put back; the 20 second limit applies to each
        // message read, so a steady stream of other types can stretch the total wait.
        while (true) {
            Object message = next(global);
            if (type.isInstance(message)) {
                return type.cast(message);
            }
        }
    }

    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Gives up 20 seconds after the call starts.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T message = queue.poll(20, TimeUnit.MILLISECONDS);
            if (message != null) {
                return message;
            }
            // Runs the tasks queued on the main looper before the next poll, so replies that are
            // posted to the main thread can arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // fail throws an AssertionError; the return after it only satisfies the compiler.
        fail("no message from the SDK");
        return null;
    }

    /** Registers a consumer and waits for the login sync that follows. */
    protected Consumer register(String userName, String password) throws InterruptedException {
        Consumer consumer = new Consumer.Builder().setUserName(userName).setPassword(password)
                .setEmail(userName + "@mail.example").setFirstName("First").build();
        RegisterConsumerMessage message = await(l -> sdk.registerConsumer(l, consumer));
        assertEquals(RegisterConsumerMessage.Type.SUCCESS, message.getType());
        // A successful registration is followed by a login sync on the global listener, which must
        // succeed too.
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        return message.getConsumer();
    }

    /**
     * Asserts SUCCESS, so it cannot be used while the server is down, since search then reports
     * FAILED_NO_CONNECTION.
     */
    protected SearchResult search(SearchResourceType... types) throws InterruptedException {
        Search.Builder builder = new Search.Builder();
        for (SearchResourceType type : types) {
            builder.addType(type);
        }
        SearchResultMessage message = await(l -> sdk.search(l, builder.build()));
        assertEquals(SearchResultMessage.Type.SUCCESS, message.getType());
        return message.getResult();
    }

    /**
     * Scans the nearby results for an Offer with that offer key or a LoyaltyScheme with that
     * scheme key; && binds tighter than ||, so each kind is matched on its own key, and type.cast
     * throws if the key belongs to the other kind.
     */
    protected <T> T nearby(Class<T> type, String key) throws InterruptedException {
        for (Object item : search(com.vallera.branovan.android.sdk.model.SearchResourceTypes.nearbyType()).getNearby()) {
            if (item instanceof Offer && key.equals(((Offer) item).getOfferKey())
                    || item instanceof LoyaltyScheme && key.equals(((LoyaltyScheme) item).getLoyaltySchemeKey())) {
                return type.cast(item);
            }
        }
        // Passing null makes this always fail, with the message nearby and the key.
        assertNotNull("nearby " + key, null);
        return null;
    }
}
