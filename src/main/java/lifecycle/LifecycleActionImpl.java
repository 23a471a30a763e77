/*
 * Holds one named action. The name, start point, parent and legacy object are copied from a
 * Builder once and never change afterwards, while the end point and the enum-keyed event map are
 * filled in later through setEndPoint and addLifecycleEvent. The started flag begins false and is
 * an AtomicBoolean, so it can be flipped atomically by callers that share the action.
 */
package lifecycle;

import g.p;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LifecycleActionImpl<T extends Enum<T>> implements LifecycleAction<T> {

    public final String name;
    public final b4.a_2 startPoint;
    public final p parentAction;
    @Deprecated
    public final n4.d_2 legacyAction;

    /**
     * Plain HashMap with no synchronization, so concurrent addLifecycleEvent calls need outside
     * locking.
     */
    public final HashMap<T, b4.a_2> lifecycleEvents;

    public final AtomicBoolean started;

    /**
     * Null until setEndPoint is called.
     */
    public b4.a_2 endPoint;

    /**
     * Builder fields are read once here; changing the builder later does not affect this object.
     */
    public LifecycleActionImpl(Builder builder) {
        lifecycleEvents = new HashMap<>();
        started = new AtomicBoolean(false);
        name = builder.name;
        startPoint = builder.startPoint;
        parentAction = builder.parentAction;
        legacyAction = builder.legacyAction;
    }

    @Override
    public void addLifecycleEvent(k4.b_2<T> event) {
        // The event's a field is the key and a new b4.a_2 built from its b and c is the value;
        // adding a second event with the same key replaces the earlier entry.
        lifecycleEvents.put(event.a, new b4.a_2(event.b, event.c));
    }

    @Override
    public Map<T, b4.a_2> getLifecycleEvents() {
        // Returns the live map, not a copy, so changes made by a caller show up in this action.
        return lifecycleEvents;
    }

    @Override
    public AtomicBoolean getStarted() {
        return started;
    }

    @Override
    public b4.a_2 getEndPoint() {
        return endPoint;
    }

    @Override
    public void setEndPoint(final b4.a_2 endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public n4.d_2 getLegacyAction() {
        return legacyAction;
    }

    @Override
    public b4.a_2 getStartPoint() {
        return startPoint;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public p getParentAction() {
        return parentAction;
    }

    @Override
    public String toString() {
        // The started flag and the legacy action are left out of this text.
        return "LifecycleActionImpl{" +
                "name='" + name + '\'' +
                ", startPoint=" + startPoint +
                ", endPoint=" + endPoint +
                ", parentAction=" + parentAction +
                ", lifecycleEvents=" + lifecycleEvents +
                '}';
    }

    /**
     * Mutable holder whose public fields are set directly before it is passed to the constructor;
     * any field left unset reaches the action as null.
     */
    public static final class Builder {

        public String name;
        public b4.a_2 startPoint;
        public p parentAction;
        @Deprecated
        public n4.d_2 legacyAction;

    }
}
