/*
 * Disposable holding one current inner Disposable. Disposing it disposes that inner one, and a
 * Disposable handed in after disposal is disposed at once rather than stored.
 */
package async.tasks;

public final class SerialSubscription extends Disposable {
    public Disposable current;

    @Override
    public synchronized void dispose() {
        // Read before the field is cleared so the inner Disposable can still be disposed
        // afterwards.
        Disposable disposable = this.current;
        if (!isDisposed()) {
            super.dispose();
            this.current = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public synchronized void replace(final Disposable d) {
        if (!this.isDisposed()) {
            this.current = d;
        } else {
            d.dispose();
        }
    }
}
