/*
 * Supplies cast options and any extra session providers, each built from an application context.
 */
package cast;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context appContext);

    List<SessionProvider> getAdditionalSessionProviders(Context appContext);

}
