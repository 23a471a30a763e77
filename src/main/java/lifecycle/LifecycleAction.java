/*
 * Describes a named action with start and end points, a parent, a started flag and a map of events
 * keyed by the enum type T.
 */
package lifecycle;

import g.p;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public interface LifecycleAction<T extends Enum<T>> {

    Map<T, b4.a_2> getLifecycleEvents();

    AtomicBoolean getStarted();

    b4.a_2 getEndPoint();

    b4.a_2 getStartPoint();

    p getParentAction();

    void setEndPoint(b4.a_2 endPoint);

    void addLifecycleEvent(k4.b_2<T> event);

    @Deprecated
    n4.d_2 getLegacyAction();

    String getName();
}
