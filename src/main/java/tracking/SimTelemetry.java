/*
 * Holds two untyped fields whose meaning depends on which constructor ran. a_6 reads them as z_2
 * sources and combines them into a ComponentBundle. getSimCountryCode reads secondary as a weak
 * Context reference. findEntryValue reads primary as a CodePointEncoder array. Calling a method on
 * an instance built by a constructor that doesn't match throws ClassCastException.
 */
package tracking;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.site.CodePointEncoder;

import com.facebook.FacebookSdk;

import composition.Component;
import composition.ComponentBundle;

import app.auth.ui.v_2;

import factories.SecondaryProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.Locale;

import metadata.MetadataEntry;

import w9.w_2;
import w9.y_2;
import w9.z_2;

public final class SimTelemetry implements z_2 {
    public Object primary;
    public Object secondary;

    public SimTelemetry() {
        this.primary = new PrimaryProvider();
        this.secondary = new SecondaryProvider();
    }

    /**
     * The context is held weakly, so once it is collected getSimCountryCode returns null.
     */
    public SimTelemetry(Context context) {
        final CodePointEncoder[] entries = (CodePointEncoder[]) new MetadataEntry().target;
        this.primary = entries;
        this.secondary = new WeakReference<>(context);
    }
    
    /**
     * secondary is set to a latch of count 1 before the task reaches FacebookSdk's executor, which
     * may start it on another thread at once. primary stays null.
     */
    public SimTelemetry(final Callable accessCodeCallable) {
        this.secondary = new CountDownLatch(1);
        final FacebookSdk instance = FacebookSdk.INSTANCE;
        FacebookSdk.getExecutor().execute(
                new FutureTask<>(new v_2(this)));
    }

    @Override
    public final Object a_6() {
        // Needs both fields to be z_2, as the two-argument constructor sets them. primary's a_6
        // result is cast to Component, while secondary is only wrapped by y_2.b.
        final Object o = ((z_2)this.primary).a_6();
        final w_2 wrapped = y_2.b((z_2)this.secondary);
        return new ComponentBundle((Component)o, wrapped);
    }
    
    public final String getSimCountryCode() {
        // Returns null if the context was collected, the telephony service is missing or no ISO is
        // reported. Otherwise a value such as "au" becomes "AU", and Locale.ROOT keeps the result
        // independent of the device locale.
        final Context context = (Context)((WeakReference)this.secondary).get();
        if (context != null) {
            final TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                final String simCountryIso = telephonyManager.getSimCountryIso();
                if (simCountryIso != null) {
                    return simCountryIso.toUpperCase(Locale.ROOT);
                }
            }
        }
        return null;
    }
    
    // Returns the value of the first entry whose key matches s, ignoring case.
    public final String findEntryValue(final String s) {
        // An empty array or no match gives null. A null s matches nothing, because
        // equalsIgnoreCase returns false for null.
        final CodePointEncoder[] array = (CodePointEncoder[])this.primary;
        final int length = array.length;
        int i = 0;
        CodePointEncoder obj;
        while (true) {
            if (i >= length) {
                obj = null;
                break;
            }
            obj = array[i];
            if (obj.source.equalsIgnoreCase(s)) {
                break;
            }
            ++i;
        }
        if (obj != null) {
            return obj.encoded;
        }
        return null;
    }

    public SimTelemetry(z_2 primary, z_2 secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

}
