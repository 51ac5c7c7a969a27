/*
 * Runs on a fresh thread for scheduleFlush: waits up to 300 ms on waitLock, moves any open event
 * into the current record, then queues that record for the upload thread.
 */
package com.alipay.android.app.statistic;

final class StatisticManager$4
implements Runnable
{

	@Override
	public final void run()
	{
		try
		{
			synchronized (StatisticManager.waitLock)
			{
				StatisticManager.waitLock.wait(300L);
			}

			if (StatisticManager.event != null)
			{
				StatisticManager.appendField(StatisticManager.event);
				StatisticManager.event = null;
			}
			StatisticManager.recordQueue.add(StatisticManager.currentRecord);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
