/*
 * Callback that receives a single boolean success flag once an operation ends.
 */
package json.callback;

public interface BooleanCallback
{
    void onResult(boolean success);
}
