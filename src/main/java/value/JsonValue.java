package value;

/**
 * A JSON value handed to a ValueCallback.
 */
public interface JsonValue
{
}
