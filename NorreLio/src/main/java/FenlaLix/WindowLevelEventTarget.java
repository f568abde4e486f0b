package FenlaLix;

/**
 * An Object implementing this interface can handle Window/Level commands
 * posted to a WindowLevelEventFilter.
 */
public interface WindowLevelEventTarget
{

    /**
     * Processes a Window/Level event posted to a WindowLevelEventFilter.
     */
    public void ProcessWindowLevelEvent(int wNew, int lNew);

    /**
     * When the WindowLevelEventFilter determines that no more
     * WindowLevelEvent commands are pending, it calls this method.
     */
    public void FlushWindowLevelEvent(int wNew, int lNew);

}
