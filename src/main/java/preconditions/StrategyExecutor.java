/*
 * Starts internet connectivity observation from a settings object: execute unpacks its eight
 * values, and executeStrategy checks that the strategy is present before handing the rest to it.
 * The returned Observable is the strategy's own, so when and how connectivity is checked is up to
 * the strategy.
 */
package preconditions;

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingStrategy;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.ErrorHandler;

import io.reactivex.Observable;

public class StrategyExecutor {

    public static Observable<Boolean> execute(InternetObservingSettings payload) {
        // A null payload throws NullPointerException at the first getter.
        return executeStrategy(
                payload.strategy(),
                payload.initialInterval(),
                payload.interval(),
                payload.host(),
                payload.port(),
                payload.timeout(),
                payload.httpResponse(),
                payload.errorHandler()
        );
    }

    protected static Observable<Boolean> executeStrategy(
            InternetObservingStrategy strategy,
            int initialInterval,
            int interval,
            String host,
            int port,
            int timeout,
            int httpResponse,
            ErrorHandler reporter
    ) {
        // A null strategy throws IllegalArgumentException with message "strategy == null" before
        // any observation starts.
        requireStrategy(strategy);

        return strategy.observeInternetConnectivity(initialInterval, interval, host, port, timeout, httpResponse, reporter);
    }

    private static void requireStrategy(InternetObservingStrategy strategy) {
        Preconditions.checkNotNull(strategy, "strategy == null");
    }
}
