package pk;

import timber.log.Timber;

public final class a_2 {

    public static final b_2 a = new b_2();

    private a_2() {
    }

    public static final class b_2 {

        public void a(String message, Object... args) {
            Timber.d(message, args);
        }

        public void b(Throwable t, String message, Object... args) {
            Timber.d(t, message, args);
        }

        public void c(String message, Object... args) {
            Timber.e(message, args);
        }

        public void d(Throwable t, String message, Object... args) {
            Timber.e(t, message, args);
        }

        public void g(String message, Object... args) {
            Timber.i(message, args);
        }

        public void k(String message, Object... args) {
            Timber.v(message, args);
        }

        public void l(String message, Object... args) {
            Timber.w(message, args);
        }

        public void m(Throwable t, String message, Object... args) {
            Timber.w(t, message, args);
        }
    }
}
