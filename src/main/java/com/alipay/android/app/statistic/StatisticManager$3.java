/*
 * Builds and sends one standalone record on its own thread for submitFields. A fresh record gets
 * the shared trade field, the given fields and the hardware-pay fields, is serialized and uploaded
 * at once, and is written encrypted to its file only when the upload reports failure.
 */
package com.alipay.android.app.statistic;

import android.text.TextUtils;

import com.alipay.android.app.framework.storage.EncryptFileUtils;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.record.StandardLogRecord;
import com.alipay.android.app.util.LogUtils;

final class StatisticManager$3
implements Runnable
{
    final String tradeId = null;
    final LogField[] fields;

	@Override
	public final void run()
	{
    	try
        {
            // Creates the log directory on first use, before anything is written.
            StatisticManager.ensureLogDir();
            StandardLogRecord record = new StandardLogRecord();
            record.init();
            record.prepare();
            record.addField(StatisticManager.trade);
            final LogFieldTrade logFieldTrade = record.getTrade();
            if (!TextUtils.isEmpty(tradeId) && logFieldTrade != null)
            { logFieldTrade.setTradeId(tradeId); }

            for (int i = 0; i < fields.length; i++)
            {
                record.addField(fields[i]);
            }

            StatisticManager.appendHardwarePayLogs(record);
            final String data = record.serialize();
            if (!StatisticManager.uploadTask.upload(data))
            {
                EncryptFileUtils.writeEncrypted(record.getFilePath(), data);
            }
            LogUtils.record(4, "phonecashiermsp#log",
                    "StatisticManager.submit(LogField...)", "logs > " + data);
        }
        catch (Exception e)
        {
            // Any exception is logged at level 8 with its message, and the record is dropped.
            LogUtils.record(8, "phonecashiermsp#log",
                    "StatisticManager.submit(LogField...)", e.getMessage());
        }
    }

    /**
     * Keeps the caller's array itself; submitFields passes its varargs array.
     */
    StatisticManager$3(LogField[] fields) {
        this.fields = fields;
    }
}
