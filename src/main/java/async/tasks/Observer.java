/*
 * Callback pair that an Observable pushes into: items arrive through onNext and the end of the
 * stream through onComplete.
 */
package async.tasks;

public interface Observer<T> {

    void onNext(final T value);
    
    void onComplete();
}
