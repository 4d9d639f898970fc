// Stand-in for Badoo's android-weak-handler (WeakHandler), which Maven does not serve: posts through a Handler but keeps the runnables only as long as this object lives.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Handler's queue sees only a wrapper that holds the runnable weakly; this object holds it
 * strongly until it has run or been removed. So once the owner (and with it this handler) is
 * gone, a pending runnable no longer keeps the owner in memory and simply does not run.
 */
public class WeakHandler {

    private final Handler handler;
    private final Map<Runnable, WeakRunnable> pending = new HashMap<>();

    /** Posts to the looper of the creating thread, or to the main looper if that thread has none. */
    public WeakHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public final boolean post(Runnable r) {
        return handler.post(hold(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(hold(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable wrapper;
        synchronized (pending) {
            wrapper = pending.remove(r);
        }
        if (wrapper != null) {
            handler.removeCallbacks(wrapper);
        }
    }

    private WeakRunnable hold(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        synchronized (pending) {
            WeakRunnable wrapper = pending.get(r);
            if (wrapper == null) {
                wrapper = new WeakRunnable(r, this);
                pending.put(r, wrapper);
            }
            wrapper.posts++;
            return wrapper;
        }
    }

    private void release(Runnable r, WeakRunnable wrapper) {
        synchronized (pending) {
            if (--wrapper.posts <= 0 && pending.get(r) == wrapper) {
                pending.remove(r);
            }
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> delegate;
        private final WeakReference<WeakHandler> owner;
        private int posts;

        WeakRunnable(Runnable delegate, WeakHandler owner) {
            this.delegate = new WeakReference<>(delegate);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler handler = owner.get();
            if (r == null || handler == null) {
                return;
            }
            handler.release(r, this);
            r.run();
        }
    }
}
