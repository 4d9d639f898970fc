package task;

/**
 * The thread a task or timer runs on.
 */
public enum ThreadType
{
    Worker
}
