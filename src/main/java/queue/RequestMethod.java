package queue;

import annotation.JsonEnumSerializedName;

/**
 * Simple enumeration used for config to let us know which type of request methodology to use.
 */
public enum RequestMethod
{
    /**
     * Serialized values come from the annotations, so renaming a constant leaves its JSON form
     * unchanged.
     */
    @JsonEnumSerializedName( "post" ) Post,
    @JsonEnumSerializedName( "get" ) Get
}
