/*
 * Checks that WindowLevelEventFilter still hands on a post made while its target is busy. The
 * target sleeps 300 ms in each call, the second post comes 100 ms after the first, and by 800 ms
 * both are expected, in order.
 */
package FenlaLix;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class WindowLevelEventFilterTest
{
	@Test public void aPostWhileTheTargetIsBusyIsProcessed() throws Exception
	{
		// A Vector is synchronized, so the filter thread can add while the test thread reads it.
		Vector processed = new Vector();
		WindowLevelEventFilter filter = new WindowLevelEventFilter(new WindowLevelEventTarget()
		{
			public void ProcessWindowLevelEvent(int window, int level)
			{
				processed.addElement(window + "/" + level);
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e) {}
			}

			public void FlushWindowLevelEvent(int window, int level) {}
		});
		// A daemon thread does not keep the JVM alive after the test.
		filter.setDaemon(true);
		filter.start();
		filter.postEvent(10, 20);
		Thread.sleep(100);
		filter.postEvent(30, 40);
		// well before the one-second idle flush
		Thread.sleep(700);
		assertEquals("[10/20, 30/40]", processed.toString());
	}
}
