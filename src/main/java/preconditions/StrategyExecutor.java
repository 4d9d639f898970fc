package preconditions;

import zg.e_2;

public class StrategyExecutor {

    /**
     * Payload accessors are passed in the positional order executeStrategy expects; reordering
     * them silently swaps arguments.
     */
    public static e_2<Boolean> execute(g6.a_2 payload) {
        return executeStrategy(
                payload.h(),
                payload.e(),
                payload.f(),
                payload.c(),
                payload.g(),
                payload.i(),
                payload.d(),
                payload.b()
        );
    }

    /**
     * Only strategy is validated; all other arguments, including reporter, are forwarded
     * unchecked.
     */
    protected static e_2<Boolean> executeStrategy(
            g6.b_2 strategy,
            int arg1,
            int arg2,
            String string,
            int arg4,
            int arg5,
            int arg6,
            h6.b_2 reporter
    ) {
        // A null strategy fails with IllegalArgumentException before the call.
        requireStrategy(strategy);

        return strategy.a(arg1, arg2, string, arg4, arg5, arg6, reporter);
    }

    private static void requireStrategy(g6.b_2 strategy) {
        Preconditions.checkNotNull(strategy, "strategy == null");
    }
}
