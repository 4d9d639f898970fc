package storage;

/**
 * What changed in a queue storage.
 */
public enum QueueEvent
{
    Add,
    Remove,
    Clear
}
