/*
 * Endless loop for the thread started when StatisticManager loads: each queued record is prepared,
 * given the hardware-pay fields and serialized, then written encrypted after old files are pruned,
 * cleared for reuse, and followed by an upload attempt on every stored file.
 */
package com.alipay.android.app.statistic;

import com.alipay.android.app.framework.storage.EncryptFileUtils;
import com.alipay.android.app.statistic.record.StandardLogRecord;
import com.alipay.android.app.util.LogUtils;

final class StatisticManager$2
implements Runnable
{

	@Override
	public final void run()
	{
		while (true)
		{
			StandardLogRecord record;
			try
			{
				record = StatisticManager.recordQueue.take();
				record.prepare();
				StatisticManager.appendHardwarePayLogs(record);
				final String data = record.serialize();

				StatisticManager.cleanExpiresFile();

				LogUtils.record(4, "phonecashiermsp#log",
						"StatisticManager.static.UploadThread.run", data);
				EncryptFileUtils.writeEncrypted(record.getFilePath(), data);
				record.clear();
				StatisticManager.uploadLocalRecord();
			}
			catch (Throwable e)
			{
				LogUtils.printExceptionStackTrace(e);
			}
		}
	}
}
