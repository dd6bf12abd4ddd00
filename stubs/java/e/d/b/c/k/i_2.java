/* Stand-in for the Play services task (obfuscated e.d.b.c.k.i_2): a finished task whose listeners run on the main looper. */
package e.d.b.c.k;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class i_2<T> {
    final T result;
    final Exception exception;

    public i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean r() {
        return exception == null;
    }

    /**
     * The activity is ignored here; Play services removes such listeners when that activity stops.
     */
    public i_2<T> b(Activity activity, final d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    public i_2<T> g(Activity activity, final f_2<? super T> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public i_2<T> e(Activity activity, final e_2 listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(exception));
        }
        return this;
    }
}
