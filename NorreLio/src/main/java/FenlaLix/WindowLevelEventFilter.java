package FenlaLix;

/**
 *  Filters out redundant WindowLevelEvents.  
 */
public class WindowLevelEventFilter extends Thread
{

    /**
     *  <code>true</code> is there are no events in the Q.
     */
    protected  boolean  noEventsInQ = true;
    /**
     * Set on every post, but nothing in this class reads it.
     */
    private    boolean  flushed     = true;

    /**
     *  Window value for the current event in the Q.
     */
    protected  int  window = 0;

    /**
     *  Level value for the current event in the Q.
     */
    protected  int  level  = 0;

    //Debugging Code
    private    int  numEventsPosted    = 0;
    /**
     * Incremented only by the run loop, once per target call.
     */
    private    int  numEventsProcessed = 0;
    

    //The WindowLevelEventTarget responsible for processing the Window/Level event.
    private WindowLevelEventTarget target = null;

    /**
     * Creates a new WindowLevelEventFilter for the given WindowLevelEventTarget.
     */
    public WindowLevelEventFilter(WindowLevelEventTarget target)
    {
        // run calls the target without a null check, so target must be non-null before the thread
        // starts.
        this.target = target;
    }

    //Gets the most recent value for Window/Level and forwards it to the
    //WindowLevelEventTarget.  Then waits for another event to be posted.
    public void run ()
    {
        // The loop never ends, so the target receives events for as long as this thread lives.
        for(;;)
        {
            // Copying the pair inside the lock lets the target run outside it, so postEvent never
            // waits for a slow ProcessWindowLevelEvent.
            int w, l;
            // The event is taken under the lock, so a post made while the target is busy stays
            // in the Q for the next pass.
            synchronized(this)
            {
                waitForEvent();
                w = window;
                l = level;
                noEventsInQ = true;
            }
            // Only the latest posted pair reaches the target. Posts that arrive while the target
            // is busy overwrite each other, so several posts can cost a single call.
            target.ProcessWindowLevelEvent(w, l);
            // Only the run thread changes this count, so it is not guarded by the lock.
            numEventsProcessed++;
        }
    }

    //Waits for an event to be posted.  If the Q remains empty for a
    //second, then the current Window/Level value is flushed to the
    //WindowLevelEventTarget.
    private synchronized void waitForEvent ()
    {
        // Flushing happens inside this loop, so it only takes place while nothing is queued.
        while(noEventsInQ)
        {
            // An interrupt is only printed and the loop goes on waiting, so interrupting does not
            // end this thread.
            try
            {
                wait(1000);
                // A zero window or level counts as nothing to flush. Resetting both to zero after
                // a flush means each idle period flushes at most once.
                if(noEventsInQ && window!=0 && level!=0)    //Q is empty
                {
                    // This call runs while holding the lock, so postEvent blocks until the flush
                    // returns.
                    target.FlushWindowLevelEvent(window, level);
                    window = 0;
                    level  = 0;
                }
            }
            catch(InterruptedException ie)
            {  System.out.println("Interrupted."); }
        }
    }

    /**
     *  Posts a new Window/Level Event to the Q.
     */
    public synchronized void postEvent  (int w, int l)
    {
        // Overwrites any pair not yet taken by run; only the latest pair survives.
        window       = w;
        level        = l;
        noEventsInQ  = false;
        flushed      = false;
        numEventsPosted++;
        // Wakes the run thread from its timed wait so it does not have to wait out the full
        // second.
        notify();
    }

    /**
     * For debugging purposes only.
     * Displays the number of events posted, the number of events processed,
     * and the Ratio (Processed:Posted) in a table format to standard output.
     */
    public void stats ()
    {
        System.out.println("***********************************");
        System.out.println("Number of Events Posted    = "+numEventsPosted);
        System.out.println("Number of Events Processed = "+numEventsProcessed);
        // Double division: with nothing processed this prints Infinity or NaN instead of throwing.
        // For example, 10 posted and 4 processed prints 1:2.5.
        System.out.println("Ratio   [Processed:Posted] = 1:"+
                           ((double)numEventsPosted/(double)numEventsProcessed));
        System.out.println("***********************************");
    }
}
