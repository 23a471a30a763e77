/*
 * Abstract store of StringPair key/value entries and member descriptors, plus two static integer
 * helpers. Subclasses supply listing, saving, lookup, removal, transformation, member handling and
 * scoring; the name, title and description accessors return null unless overridden. addAllTo is
 * the only concrete instance method, and it checks its member argument before delegating to it.
 */
package app.core;

import java.util.Collection;
import java.util.List;

import checks.NullChecks;
import descriptors.MemberDescriptor;
import events.EventRegistry;
import scoring.Candidate;
import transform.Transformation;

public abstract class Repository {
    public static EventRegistry.Listener listener;

    public String getDescription() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public abstract List getAll();

    public abstract List getItems();

    public abstract void removeKey(String str);

    public abstract void save(StringPair stringPair);

    public abstract Transformation transform(Transformation transformation);

    public abstract void addMember(MemberDescriptor member);

    public abstract void clear();

    public abstract void resolveConflict(MemberDescriptor first, MemberDescriptor second);

    /**
     * Bounds i to the range [i2, i3]: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int i, int i2, int i3) {
        return i > i3 ? i3 : Math.max(i, i2);
    }

    /**
     * Computes C(i, i2) by multiplying falling terms and dividing step by step, which keeps each
     * step exact: binomial(5, 2) goes 1*5/1 = 5, then 5*4/2 = 10.
     */
    public static int binomial(int i, int i2) {
        if (i2 > i) {
            return 0;
        }
        if (i2 == 0) {
            return 1;
        }
        int i3 = 1;
        for (int i4 = 1; i4 <= i2; i4++) {
            i3 = (i3 * i) / i4;
            i--;
        }
        return i3;
    }

    public void addAllTo(MemberDescriptor member, Collection collection) {
        NullChecks.checkParameter(member, "member");
        member.addAll(collection);
    }

    public abstract StringPair find(String str);

    public abstract double computeScore(Candidate candidate);
}
