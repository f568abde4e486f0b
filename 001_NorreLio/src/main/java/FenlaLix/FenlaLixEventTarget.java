package FenlaLix;

/**
 * An Object implementing this interface can handle FenlaLix commands
 * posted to a FenlaLixEventFilter.
 */
public interface FenlaLixEventTarget
{

    /**
     * Processes a FenlaLix event posted to a FenlaLixEventFilter.
     */
    public void ProcessFenlaLixEvent(int wNew, int lNew);

    /**
     * When the FenlaLixEventFilter determines that no more
     * FenlaLixEvent commands are pending, it calls this method.
     */
    public void FlushFenlaLixEvent(int wNew, int lNew);

}
