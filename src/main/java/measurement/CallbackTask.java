/*
 * Adapts a small kind-tagged object to the Play services RemoteCall callback: the int kind set at
 * construction selects what accept does with the Object held in target. For kind 1, accept takes
 * the client and task source it is handed, writes target into a Parcel behind the service's
 * interface token, sends it one-way over the binder and completes the task with null. The same
 * target field can instead hold a map of named Callables filled by register, or an array of
 * CodePointEncoder values built by the no-argument constructor, so every use depends on which
 * constructor set the instance up.
 */
package measurement;

import android.os.IBinder;
import android.os.Parcel;

import app.site.CodePointEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * accept receives the client first and the task source second, matching the RemoteCall contract;
 * both arrive as plain Objects and are cast only inside the kind branch that uses them.
 */
public final class CallbackTask implements RemoteCall {

    /**
     * Fixed at construction and read only by the switch in accept; the no-argument constructor
     * sets it to 7, the other constructors take it from the caller.
     */
    public final int kind;
    /**
     * Shared, mutable slot whose runtime type follows the constructor used: a HashMap, a
     * caller-supplied object, or a CodePointEncoder array; register and accept cast it without
     * checking, so a mismatch surfaces as a ClassCastException at the point of use.
     */
    public Object target;

    /**
     * The target is a HashMap of named Callables, filled by register.
     */
    public CallbackTask(int kind) {
        this.kind = kind;
        // A raw HashMap, so neither keys nor values are type-checked at compile time.
        this.target = new HashMap();
    }

    /**
     * For kind 1 the target must be a TelemetryData or null, because accept casts it to that type;
     * a null target is sent as a zero presence flag rather than failing.
     */
    public CallbackTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds a fresh array on every call, one new CodePointEncoder per two-letter string in the
     * order listed, so no instance shares its array with another.
     */
    public CallbackTask() {
        this.kind = 7;
        this.target = new CodePointEncoder[]{
                new CodePointEncoder("AF"),
                new CodePointEncoder("AX"),
                new CodePointEncoder("AL"),
                new CodePointEncoder("DZ"),
                new CodePointEncoder("AS"),
                new CodePointEncoder("AD"),
                new CodePointEncoder("AO"),
                new CodePointEncoder("AI"),
                new CodePointEncoder("AQ"),
                new CodePointEncoder("AG"),
                new CodePointEncoder("AR"),
                new CodePointEncoder("AM"),
                new CodePointEncoder("AW"),
                new CodePointEncoder("AU"),
                new CodePointEncoder("AT"),
                new CodePointEncoder("AZ"),
                new CodePointEncoder("BS"),
                new CodePointEncoder("BH"),
                new CodePointEncoder("BD"),
                new CodePointEncoder("BB"),
                new CodePointEncoder("BY"),
                new CodePointEncoder("BE"),
                new CodePointEncoder("BZ"),
                new CodePointEncoder("BJ"),
                new CodePointEncoder("BM"),
                new CodePointEncoder("BT"),
                new CodePointEncoder("BO"),
                new CodePointEncoder("BQ"),
                new CodePointEncoder("BA"),
                new CodePointEncoder("BW"),
                new CodePointEncoder("BV"),
                new CodePointEncoder("BR"),
                new CodePointEncoder("IO"),
                new CodePointEncoder("BN"),
                new CodePointEncoder("BG"),
                new CodePointEncoder("BF"),
                new CodePointEncoder("BI"),
                new CodePointEncoder("KH"),
                new CodePointEncoder("CM"),
                new CodePointEncoder("CA"),
                new CodePointEncoder("CV"),
                new CodePointEncoder("KY"),
                new CodePointEncoder("CF"),
                new CodePointEncoder("TD"),
                new CodePointEncoder("CL"),
                new CodePointEncoder("CN"),
                new CodePointEncoder("CX"),
                new CodePointEncoder("CC"),
                new CodePointEncoder("CO"),
                new CodePointEncoder("KM"),
                new CodePointEncoder("CG"),
                new CodePointEncoder("CD"),
                new CodePointEncoder("CK"),
                new CodePointEncoder("CR"),
                new CodePointEncoder("CI"),
                new CodePointEncoder("HR"),
                new CodePointEncoder("CU"),
                new CodePointEncoder("CW"),
                new CodePointEncoder("CY"),
                new CodePointEncoder("CZ"),
                new CodePointEncoder("DK"),
                new CodePointEncoder("DJ"),
                new CodePointEncoder("DM"),
                new CodePointEncoder("DO"),
                new CodePointEncoder("EC"),
                new CodePointEncoder("EG"),
                new CodePointEncoder("SV"),
                new CodePointEncoder("GQ"),
                new CodePointEncoder("ER"),
                new CodePointEncoder("EE"),
                new CodePointEncoder("ET"),
                new CodePointEncoder("FK"),
                new CodePointEncoder("FO"),
                new CodePointEncoder("FJ"),
                new CodePointEncoder("FI"),
                new CodePointEncoder("FR"),
                new CodePointEncoder("GF"),
                new CodePointEncoder("PF"),
                new CodePointEncoder("TF"),
                new CodePointEncoder("GA"),
                new CodePointEncoder("GM"),
                new CodePointEncoder("GE"),
                new CodePointEncoder("DE"),
                new CodePointEncoder("GH"),
                new CodePointEncoder("GI"),
                new CodePointEncoder("GR"),
                new CodePointEncoder("GL"),
                new CodePointEncoder("GD"),
                new CodePointEncoder("GP"),
                new CodePointEncoder("GU"),
                new CodePointEncoder("GT"),
                new CodePointEncoder("GG"),
                new CodePointEncoder("GN"),
                new CodePointEncoder("GW"),
                new CodePointEncoder("GY"),
                new CodePointEncoder("HT"),
                new CodePointEncoder("HM"),
                new CodePointEncoder("VA"),
                new CodePointEncoder("HN"),
                new CodePointEncoder("HK"),
                new CodePointEncoder("HU"),
                new CodePointEncoder("IS"),
                new CodePointEncoder("IN"),
                new CodePointEncoder("ID"),
                new CodePointEncoder("IR"),
                new CodePointEncoder("IQ"),
                new CodePointEncoder("IE"),
                new CodePointEncoder("IM"),
                new CodePointEncoder("IL"),
                new CodePointEncoder("IT"),
                new CodePointEncoder("JM"),
                new CodePointEncoder("JP"),
                new CodePointEncoder("JE"),
                new CodePointEncoder("JO"),
                new CodePointEncoder("KZ"),
                new CodePointEncoder("KE"),
                new CodePointEncoder("KI"),
                new CodePointEncoder("KP"),
                new CodePointEncoder("KR"),
                new CodePointEncoder("KW"),
                new CodePointEncoder("KG"),
                new CodePointEncoder("LA"),
                new CodePointEncoder("LV"),
                new CodePointEncoder("LB"),
                new CodePointEncoder("LS"),
                new CodePointEncoder("LR"),
                new CodePointEncoder("LY"),
                new CodePointEncoder("LI"),
                new CodePointEncoder("LT"),
                new CodePointEncoder("LU"),
                new CodePointEncoder("MO"),
                new CodePointEncoder("MK"),
                new CodePointEncoder("MG"),
                new CodePointEncoder("MW"),
                new CodePointEncoder("MY"),
                new CodePointEncoder("MV"),
                new CodePointEncoder("ML"),
                new CodePointEncoder("MT"),
                new CodePointEncoder("MH"),
                new CodePointEncoder("MQ"),
                new CodePointEncoder("MR"),
                new CodePointEncoder("MU"),
                new CodePointEncoder("YT"),
                new CodePointEncoder("MX"),
                new CodePointEncoder("FM"),
                new CodePointEncoder("MD"),
                new CodePointEncoder("MC"),
                new CodePointEncoder("MN"),
                new CodePointEncoder("ME"),
                new CodePointEncoder("MS"),
                new CodePointEncoder("MA"),
                new CodePointEncoder("MZ"),
                new CodePointEncoder("MM"),
                new CodePointEncoder("NA"),
                new CodePointEncoder("NR"),
                new CodePointEncoder("NP"),
                new CodePointEncoder("NL"),
                new CodePointEncoder("NC"),
                new CodePointEncoder("NZ"),
                new CodePointEncoder("NI"),
                new CodePointEncoder("NE"),
                new CodePointEncoder("NG"),
                new CodePointEncoder("NU"),
                new CodePointEncoder("NF"),
                new CodePointEncoder("MP"),
                new CodePointEncoder("NO"),
                new CodePointEncoder("OM"),
                new CodePointEncoder("PK"),
                new CodePointEncoder("PW"),
                new CodePointEncoder("PS"),
                new CodePointEncoder("PA"),
                new CodePointEncoder("PG"),
                new CodePointEncoder("PY"),
                new CodePointEncoder("PE"),
                new CodePointEncoder("PH"),
                new CodePointEncoder("PN"),
                new CodePointEncoder("PL"),
                new CodePointEncoder("PT"),
                new CodePointEncoder("PR"),
                new CodePointEncoder("QA"),
                new CodePointEncoder("RE"),
                new CodePointEncoder("RO"),
                new CodePointEncoder("RU"),
                new CodePointEncoder("RW"),
                new CodePointEncoder("BL"),
                new CodePointEncoder("SH"),
                new CodePointEncoder("KN"),
                new CodePointEncoder("LC"),
                new CodePointEncoder("MF"),
                new CodePointEncoder("PM"),
                new CodePointEncoder("VC"),
                new CodePointEncoder("WS"),
                new CodePointEncoder("SM"),
                new CodePointEncoder("ST"),
                new CodePointEncoder("SA"),
                new CodePointEncoder("SN"),
                new CodePointEncoder("RS"),
                new CodePointEncoder("SC"),
                new CodePointEncoder("SL"),
                new CodePointEncoder("SG"),
                new CodePointEncoder("SX"),
                new CodePointEncoder("SK"),
                new CodePointEncoder("SI"),
                new CodePointEncoder("SB"),
                new CodePointEncoder("SO"),
                new CodePointEncoder("ZA"),
                new CodePointEncoder("GS"),
                new CodePointEncoder("SS"),
                new CodePointEncoder("ES"),
                new CodePointEncoder("LK"),
                new CodePointEncoder("SD"),
                new CodePointEncoder("SR"),
                new CodePointEncoder("SJ"),
                new CodePointEncoder("SZ"),
                new CodePointEncoder("SE"),
                new CodePointEncoder("CH"),
                new CodePointEncoder("SY"),
                new CodePointEncoder("TW"),
                new CodePointEncoder("TJ"),
                new CodePointEncoder("TZ"),
                new CodePointEncoder("TH"),
                new CodePointEncoder("TL"),
                new CodePointEncoder("TG"),
                new CodePointEncoder("TK"),
                new CodePointEncoder("TO"),
                new CodePointEncoder("TT"),
                new CodePointEncoder("TN"),
                new CodePointEncoder("TR"),
                new CodePointEncoder("TM"),
                new CodePointEncoder("TC"),
                new CodePointEncoder("TV"),
                new CodePointEncoder("UG"),
                new CodePointEncoder("UA"),
                new CodePointEncoder("AE"),
                new CodePointEncoder("GB"),
                new CodePointEncoder("US"),
                new CodePointEncoder("UY"),
                new CodePointEncoder("UZ"),
                new CodePointEncoder("VU"),
                new CodePointEncoder("VE"),
                new CodePointEncoder("VN"),
                new CodePointEncoder("VG"),
                new CodePointEncoder("VI"),
                new CodePointEncoder("WF"),
                new CodePointEncoder("EH"),
                new CodePointEncoder("YE"),
                new CodePointEncoder("ZM"),
                new CodePointEncoder("ZW")
        };
    }

    /**
     * Only valid on an instance whose target is a Map, such as one made by the int constructor;
     * any other target throws ClassCastException here. Registering the same name twice replaces
     * the earlier Callable, and nothing in this method runs the Callable.
     */
    public final void register(String str, Callable callable) {
        ((Map) this.target).put(str, callable);
    }

    /**
     * obj is expected to be the connected BaseGmsClient and obj2 the TaskCompletionSource for this
     * call; for kind 1 the task is completed only after transact returns normally, so a
     * RemoteException leaves it unset and propagates to the caller instead.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        // Checked exceptions from the binder call are passed on undeclared
        try {
            // Kind 1 sends the telemetry data in target over the client's service binder.
            switch (kind) {
                case 1:
                    TelemetryData parcelableRequest = (TelemetryData) target;
                    // getService on the client supplies the live service interface whose binder
                    // carries the transaction.
                    BaseGmsClient serviceRequest = (BaseGmsClient) obj;
                    TaskCompletionSource resultCallback = (TaskCompletionSource) obj2;
                    IBinder parcelableProxy = serviceRequest.getService().asBinder();
                    // Parcels come from a shared pool, which is why the finally block below hands
                    // this one back with recycle even when transact throws.
                    Parcel parcel = Parcel.obtain();
                    // The interface token goes first so the receiving side can check the
                    // descriptor before it reads any payload.
                    parcel.writeInterfaceToken(parcelableProxy.getInterfaceDescriptor());
                    // A leading int tells the reader whether a TelemetryData follows: 0 means
                    // nothing else is written, 1 means its fields come next. Example: a null
                    // target yields a parcel holding only the token and 0.
                    if (parcelableRequest == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        parcelableRequest.writeToParcel(parcel, 0);
                    }
                    try {
                        // Transaction code 1 with flag 1 (IBinder.FLAG_ONEWAY) sends without
                        // waiting for the remote side, hence the null reply parcel; the outcome on
                        // the service side is never seen here.
                        parcelableProxy.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    // Because the call is one-way, reaching this line only means the parcel was
                    // handed to the binder, and the task result is null.
                    resultCallback.setResult(null);
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw in front of it lets the compiler
            // treat this path as ending here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased at runtime, so the
     * original Throwable, checked or not, is rethrown unchanged and without wrapping.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
