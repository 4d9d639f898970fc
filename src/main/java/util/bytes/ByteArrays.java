package util.bytes;

import java.nio.ByteBuffer;

/**
 * Utilities for working with byte arrays.
 */
class ByteArrays {
    /**
     * Concatenates byte arrays into one. Warning: a single array is returned as is, not copied.
     */
    public static byte[] concatenate( final byte[][] arrays ) {
        // The sum is an int, so combined lengths must not exceed Integer.MAX_VALUE.
        int totalLength = 0;

        for ( byte[] array : arrays ) {
            totalLength += array.length;
        }

        return concatenateWithLength( arrays, totalLength );
    }

    /**
     * totalLength must equal the sum of the lengths. For example, {1,2} and {3} with 3 give
     * {1,2,3}; a smaller total makes put throw.
     */
    public static byte[] concatenateWithLength( final byte[][] arrays, final int totalLength ) {
        if ( arrays.length == 0 ) {
            return new byte[0];
        }

        if ( arrays.length == 1 ) {
            return arrays[0];
        }

        ByteBuffer buffer = ByteBuffer.allocate( totalLength );

        for ( byte[] array : arrays ) {
            buffer.put( array );
        }

        return buffer.array();
    }
}
