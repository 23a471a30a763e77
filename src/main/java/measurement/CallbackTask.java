package measurement;

import a8.StatusResult;

import android.os.Parcel;

import app.site.CountryCode;

import d4.ClockSource;

import f8.LogHolder;
import f8.LogSink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import l7.ParcelConstants;

import l8.ConcurrentStore;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.timing.MonotonicClock;

import s7.GeofenceCallbackStub;
import s7.GeofenceRequest;
import s7.GeofenceService;

import t6.BiConsumer;

import w6.ParcelableRequest;

import y6.ParcelableProxy;
import y6.ServiceRequest;

import z7.GeofenceResultHandler;

import e7.PendingRequest;
import e7.ResultListener;

/**
 * One class serves several roles picked by kind. The type of target depends on the constructor and
 * kind, and each method casts it to the type it expects, so a call on the wrong kind fails with
 * ClassCastException.
 */
public final class CallbackTask implements BiConsumer {

    public final int kind;
    public Object target;

    /**
     * Kind 6 gets a ConcurrentStore and every other kind gets a HashMap. Only the HashMap
     * instances can be used with register, which casts target to Map.
     */
    public CallbackTask(int kind) {
        this.kind = kind;
        if (kind != 6) {
            this.target = new HashMap();
        } else {
            this.target = new ConcurrentStore();
        }
    }

    public CallbackTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 7 holds a fixed array of country codes. Its order is as written here, so anything that
     * relies on positions in it depends on this order.
     */
    public CallbackTask() {
        this.kind = 7;
        this.target = new CountryCode[]{
                new CountryCode("AF"),
                new CountryCode("AX"),
                new CountryCode("AL"),
                new CountryCode("DZ"),
                new CountryCode("AS"),
                new CountryCode("AD"),
                new CountryCode("AO"),
                new CountryCode("AI"),
                new CountryCode("AQ"),
                new CountryCode("AG"),
                new CountryCode("AR"),
                new CountryCode("AM"),
                new CountryCode("AW"),
                new CountryCode("AU"),
                new CountryCode("AT"),
                new CountryCode("AZ"),
                new CountryCode("BS"),
                new CountryCode("BH"),
                new CountryCode("BD"),
                new CountryCode("BB"),
                new CountryCode("BY"),
                new CountryCode("BE"),
                new CountryCode("BZ"),
                new CountryCode("BJ"),
                new CountryCode("BM"),
                new CountryCode("BT"),
                new CountryCode("BO"),
                new CountryCode("BQ"),
                new CountryCode("BA"),
                new CountryCode("BW"),
                new CountryCode("BV"),
                new CountryCode("BR"),
                new CountryCode("IO"),
                new CountryCode("BN"),
                new CountryCode("BG"),
                new CountryCode("BF"),
                new CountryCode("BI"),
                new CountryCode("KH"),
                new CountryCode("CM"),
                new CountryCode("CA"),
                new CountryCode("CV"),
                new CountryCode("KY"),
                new CountryCode("CF"),
                new CountryCode("TD"),
                new CountryCode("CL"),
                new CountryCode("CN"),
                new CountryCode("CX"),
                new CountryCode("CC"),
                new CountryCode("CO"),
                new CountryCode("KM"),
                new CountryCode("CG"),
                new CountryCode("CD"),
                new CountryCode("CK"),
                new CountryCode("CR"),
                new CountryCode("CI"),
                new CountryCode("HR"),
                new CountryCode("CU"),
                new CountryCode("CW"),
                new CountryCode("CY"),
                new CountryCode("CZ"),
                new CountryCode("DK"),
                new CountryCode("DJ"),
                new CountryCode("DM"),
                new CountryCode("DO"),
                new CountryCode("EC"),
                new CountryCode("EG"),
                new CountryCode("SV"),
                new CountryCode("GQ"),
                new CountryCode("ER"),
                new CountryCode("EE"),
                new CountryCode("ET"),
                new CountryCode("FK"),
                new CountryCode("FO"),
                new CountryCode("FJ"),
                new CountryCode("FI"),
                new CountryCode("FR"),
                new CountryCode("GF"),
                new CountryCode("PF"),
                new CountryCode("TF"),
                new CountryCode("GA"),
                new CountryCode("GM"),
                new CountryCode("GE"),
                new CountryCode("DE"),
                new CountryCode("GH"),
                new CountryCode("GI"),
                new CountryCode("GR"),
                new CountryCode("GL"),
                new CountryCode("GD"),
                new CountryCode("GP"),
                new CountryCode("GU"),
                new CountryCode("GT"),
                new CountryCode("GG"),
                new CountryCode("GN"),
                new CountryCode("GW"),
                new CountryCode("GY"),
                new CountryCode("HT"),
                new CountryCode("HM"),
                new CountryCode("VA"),
                new CountryCode("HN"),
                new CountryCode("HK"),
                new CountryCode("HU"),
                new CountryCode("IS"),
                new CountryCode("IN"),
                new CountryCode("ID"),
                new CountryCode("IR"),
                new CountryCode("IQ"),
                new CountryCode("IE"),
                new CountryCode("IM"),
                new CountryCode("IL"),
                new CountryCode("IT"),
                new CountryCode("JM"),
                new CountryCode("JP"),
                new CountryCode("JE"),
                new CountryCode("JO"),
                new CountryCode("KZ"),
                new CountryCode("KE"),
                new CountryCode("KI"),
                new CountryCode("KP"),
                new CountryCode("KR"),
                new CountryCode("KW"),
                new CountryCode("KG"),
                new CountryCode("LA"),
                new CountryCode("LV"),
                new CountryCode("LB"),
                new CountryCode("LS"),
                new CountryCode("LR"),
                new CountryCode("LY"),
                new CountryCode("LI"),
                new CountryCode("LT"),
                new CountryCode("LU"),
                new CountryCode("MO"),
                new CountryCode("MK"),
                new CountryCode("MG"),
                new CountryCode("MW"),
                new CountryCode("MY"),
                new CountryCode("MV"),
                new CountryCode("ML"),
                new CountryCode("MT"),
                new CountryCode("MH"),
                new CountryCode("MQ"),
                new CountryCode("MR"),
                new CountryCode("MU"),
                new CountryCode("YT"),
                new CountryCode("MX"),
                new CountryCode("FM"),
                new CountryCode("MD"),
                new CountryCode("MC"),
                new CountryCode("MN"),
                new CountryCode("ME"),
                new CountryCode("MS"),
                new CountryCode("MA"),
                new CountryCode("MZ"),
                new CountryCode("MM"),
                new CountryCode("NA"),
                new CountryCode("NR"),
                new CountryCode("NP"),
                new CountryCode("NL"),
                new CountryCode("NC"),
                new CountryCode("NZ"),
                new CountryCode("NI"),
                new CountryCode("NE"),
                new CountryCode("NG"),
                new CountryCode("NU"),
                new CountryCode("NF"),
                new CountryCode("MP"),
                new CountryCode("NO"),
                new CountryCode("OM"),
                new CountryCode("PK"),
                new CountryCode("PW"),
                new CountryCode("PS"),
                new CountryCode("PA"),
                new CountryCode("PG"),
                new CountryCode("PY"),
                new CountryCode("PE"),
                new CountryCode("PH"),
                new CountryCode("PN"),
                new CountryCode("PL"),
                new CountryCode("PT"),
                new CountryCode("PR"),
                new CountryCode("QA"),
                new CountryCode("RE"),
                new CountryCode("RO"),
                new CountryCode("RU"),
                new CountryCode("RW"),
                new CountryCode("BL"),
                new CountryCode("SH"),
                new CountryCode("KN"),
                new CountryCode("LC"),
                new CountryCode("MF"),
                new CountryCode("PM"),
                new CountryCode("VC"),
                new CountryCode("WS"),
                new CountryCode("SM"),
                new CountryCode("ST"),
                new CountryCode("SA"),
                new CountryCode("SN"),
                new CountryCode("RS"),
                new CountryCode("SC"),
                new CountryCode("SL"),
                new CountryCode("SG"),
                new CountryCode("SX"),
                new CountryCode("SK"),
                new CountryCode("SI"),
                new CountryCode("SB"),
                new CountryCode("SO"),
                new CountryCode("ZA"),
                new CountryCode("GS"),
                new CountryCode("SS"),
                new CountryCode("ES"),
                new CountryCode("LK"),
                new CountryCode("SD"),
                new CountryCode("SR"),
                new CountryCode("SJ"),
                new CountryCode("SZ"),
                new CountryCode("SE"),
                new CountryCode("CH"),
                new CountryCode("SY"),
                new CountryCode("TW"),
                new CountryCode("TJ"),
                new CountryCode("TZ"),
                new CountryCode("TH"),
                new CountryCode("TL"),
                new CountryCode("TG"),
                new CountryCode("TK"),
                new CountryCode("TO"),
                new CountryCode("TT"),
                new CountryCode("TN"),
                new CountryCode("TR"),
                new CountryCode("TM"),
                new CountryCode("TC"),
                new CountryCode("TV"),
                new CountryCode("UG"),
                new CountryCode("UA"),
                new CountryCode("AE"),
                new CountryCode("GB"),
                new CountryCode("US"),
                new CountryCode("UY"),
                new CountryCode("UZ"),
                new CountryCode("VU"),
                new CountryCode("VE"),
                new CountryCode("VN"),
                new CountryCode("VG"),
                new CountryCode("VI"),
                new CountryCode("WF"),
                new CountryCode("EH"),
                new CountryCode("YE"),
                new CountryCode("ZM"),
                new CountryCode("ZW")
        };
    }

    /**
     * Only valid when target is a MonotonicClock, so use the (target, kind) constructor.
     */
    public final MeasurementPoint currentPoint() {
        return new MeasurementPoint(((MonotonicClock) this.target).currentTime(), ClockSource.a());
    }

    /**
     * A duplicate key replaces the earlier Callable.
     */
    public final void register(String str, Callable callable) {
        ((Map) this.target).put(str, callable);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Checked exceptions from the binder call are passed on undeclared
        try {
            // Kind 1 sends a parcelable request over the binder. Every other kind, not just one,
            // takes the geofence path and expects target to be a List of ids.
            switch (kind) {
                case 1:
                    ParcelableRequest parcelableRequest = (ParcelableRequest) target;
                    ServiceRequest serviceRequest = (ServiceRequest) obj;
                    TaskCompletionSource resultCallback = (TaskCompletionSource) obj2;
                    ParcelableProxy parcelableProxy = (ParcelableProxy) serviceRequest.w();
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(parcelableProxy.b);
                    int parcelConstant = ParcelConstants.a;
                    // A presence flag comes first: 0 for a null request, or 1 followed by the
                    // request's own fields. The reading side relies on this layout.
                    if (parcelableRequest == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        parcelableRequest.writeToParcel(parcel, 0);
                    }
                    try {
                        // Flag 1 is a one-way call, so there is no reply parcel and the call does
                        // not wait for the remote side.
                        parcelableProxy.a.transact(1, parcel, null, 1);
                    } finally {
                        // Returns the pooled parcel even if transact throws.
                        parcel.recycle();
                    }
                    // Only reached when transact did not throw. A failure skips the callback and
                    // leaves the accept call through the catch below.
                    resultCallback.setResult(null);
                    return;
                default:
                    List<String> list = (List) target;
                    GeofenceRequest geofenceRequest = (GeofenceRequest) obj;
                    TaskCompletionSource resultCallback2 = (TaskCompletionSource) obj2;
                    GeofenceResultHandler geofenceResultHandler = new GeofenceResultHandler(resultCallback2);
                    geofenceRequest.o();
                    // An empty or null id list is rejected here, before any array or binder call
                    // is made.
                    Preconditions.checkArgument((list == null || list.size() <= 0) ? false : true, "geofenceRequestIds can't be null nor empty.");
                    // Passing a zero-length array lets toArray allocate one of the right size.
                    String[] requestIds = (String[]) list.toArray(new String[0]);
                    GeofenceCallbackStub geofenceCallbackStub = new GeofenceCallbackStub(geofenceResultHandler);
                    ((GeofenceService) geofenceRequest.w()).w0(requestIds, geofenceCallbackStub, geofenceRequest.c.getPackageName());
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the result first, so listeners that read the request see it when notified.
     */
    public final void complete(final StatusResult statusResult) {
        final PendingRequest pendingRequest = (PendingRequest) this.target;
        pendingRequest.a = statusResult;
        // Each listener is notified once. The list is emptied and b is cleared only after the
        // loop, so a later complete does not notify the same listeners again.
        for (final Iterator iterator = pendingRequest.c.iterator(); iterator.hasNext();) {
            final ResultListener listener = (ResultListener) iterator.next();
            final StatusResult current = ((PendingRequest) this.target).a;
            listener.b();
        }
        ((PendingRequest) this.target).c.clear();
        ((PendingRequest) this.target).b = null;
    }

    /**
     * Level is 1-based. Level 1 goes to D, level 4 to E, and levels 2 and 5 choose between three
     * sinks by the flags. Level 3, and any level outside 1..5, goes to C.
     */
    public final void log(final int level, final String message, final List args, final boolean primary, final boolean secondary) {
        int index = level - 1;
        LogSink logSink;
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        logSink = ((LogHolder) this.target).d.k().C;
                    }
                    else if (primary) {
                        logSink = ((LogHolder) this.target).d.k().A;
                    }
                    else if (!secondary) {
                        logSink = ((LogHolder) this.target).d.k().B;
                    }
                    else {
                        logSink = ((LogHolder) this.target).d.k().z;
                    }
                }
                else {
                    logSink = ((LogHolder) this.target).d.k().E;
                }
            }
            else if (primary) {
                logSink = ((LogHolder) this.target).d.k().x;
            }
            else if (!secondary) {
                logSink = ((LogHolder) this.target).d.k().y;
            }
            else {
                logSink = ((LogHolder) this.target).d.k().q;
            }
        }
        else {
            logSink = ((LogHolder) this.target).d.k().D;
        }
        // One to three args pick the matching overload. Zero args, or more than three, log the
        // message alone and drop the args. A null list throws here.
        switch (args.size()) {
            default: {
                logSink.a(message);
                break;
            }
            case 3: {
                logSink.d(message, args.get(0), args.get(1), args.get(2));
                break;
            }
            case 2: {
                logSink.c(message, args.get(0), args.get(1));
                break;
            }
            case 1: {
                logSink.b(message, args.get(0));
                break;
            }
        }
    }

    /**
     * Because of the unchecked cast to T, the original throwable propagates unchanged and without
     * wrapping, even when it is checked. Returning RuntimeException lets callers write throw, so
     * the compiler treats the branch as ended.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
