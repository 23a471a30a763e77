/*
 * No-op Observer that subclasses extend, overriding only the callbacks they need.
 */
package async.tasks;

public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onNext(T value) {}

    @Override
    public void onComplete() {}
}
