/*
 * Callback that receives one JsonValue result, which may be null.
 */
package json.callback;

import androidx.annotation.Nullable;

import value.JsonValue;

public interface ValueCallback
{
    void onValue(@Nullable JsonValue value);
}
