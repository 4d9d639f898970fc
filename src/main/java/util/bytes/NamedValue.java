package util.bytes;

/**
 * Name value pair.
 *
 * @param <T> The type of the value.
 */
public class NamedValue<T> {

    public String name;
    public T value;

    /**
     * The value starts as null.
     */
    public NamedValue( String name ) {
        this( name, null );
    }

    public NamedValue( String name, T value ) {
        this.name = name;
        this.value = value;
    }
}
