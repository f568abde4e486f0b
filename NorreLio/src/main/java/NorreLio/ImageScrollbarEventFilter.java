package NorreLio;

/**
 * <p>ImageScrollbarEventFilter is a thread which receives image scroll values via
 * postEvent and passes the most recent one to the JDVPanel, checking for a pending
 * value every 400 ms.</p>
 *
 */
public class ImageScrollbarEventFilter extends Thread
{
        /**
         * Latest pending scroll value; -1 means nothing is pending, so negative positions are
         * never processed.
         */
        int           value=-1;
        private JDVPanel parent;

        public ImageScrollbarEventFilter(JDVPanel parent)
        {
        	this.parent = parent;
        }
        public void run()
        {
			while (true)
			{
				waitForEvent();
			}
        }

        /**
         * Waits up to 400 ms, then processes only the most recent value, so a fast run of scroll
         * events collapses into one update.
         */
        private final synchronized void waitForEvent()
        {
			try
			{
					wait(400);
					if (value >= 0)
					{
						parent.ProcessImageScrollEvent(value);
						System.out.println("Processing: " + value);
						value = -1;
					}
			}
			catch (InterruptedException e){}
        }

        /**
         * Overwrites any value not yet processed and wakes the wait so it is handled at once,
         * without waiting out the 400 ms.
         */
        public synchronized void postEvent(int v)
        {
			System.out.println("Posting: " + v);
			value = v;
			notify();
        }

}
