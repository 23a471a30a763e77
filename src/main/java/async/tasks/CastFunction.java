/*
 * Wraps another Function and casts its result to Observable, so a delegate returning anything else
 * fails here with ClassCastException.
 */
package async.tasks;

public final class CastFunction implements Function {
    public final Function delegate;

    public CastFunction(final Function delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object apply(final Object value) {
        return (Observable)delegate.apply(value);
    }
}
