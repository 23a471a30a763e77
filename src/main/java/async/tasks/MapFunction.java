/*
 * FlatMap mapper that applies a plain function and wraps the result in a single-item Observable,
 * which lets Observable.map be built on flatMap.
 */
package async.tasks;

public final class MapFunction implements Function {
    public final Function function;

    public MapFunction(final Function function) {
        this.function = function;
    }

    @Override
    public Object apply(final Object value) {
        return Observable.just(this.function.apply(value));
    }
}
