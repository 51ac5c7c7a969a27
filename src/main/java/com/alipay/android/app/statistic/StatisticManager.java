/*
 * Gathers payment statistics into one shared record per trade and hands them to an upload task,
 * keeping whatever fails to upload as encrypted files. initTrade starts the record with a trade
 * field. The log methods either add standalone fields through addField or feed the single open
 * event through handleEvent, which moves that event into the record when the next page event
 * begins. flushRecord uploads the record at once, while scheduleFlush queues it for the background
 * thread, which writes it to disk and retries every stored file. All state is static and shared
 * across these threads.
 */
package com.alipay.android.app.statistic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType$Type;
import com.alipay.android.app.framework.concurrent.GlobalExcutorUtil;
import com.alipay.android.app.framework.storage.EncryptFileUtils;
import com.alipay.android.app.framework.storage.FileUtils;
import com.alipay.android.app.hardwarepay.HardwarePayLog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldCount;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldPref;
import com.alipay.android.app.statistic.logfield.LogFieldResult;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.record.StandardLogRecord;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.trans.ResData;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志模块主入口类
 *
 */
@SuppressLint("NewApi")
public class StatisticManager
{

	/**
	 * Held only around currentRecord.addField inside addField.
	 */
	private static Object          recordLock     = new Object();

	/**
	 * Held only while handleEvent assigns event; reads of event happen outside it.
	 */
	private static Object          eventLock      = new Object();

	/**
	 * Monitor that the scheduleFlush runnable waits on for at most 300 ms before queuing
	 * currentRecord.
	 */
	static Object                  waitLock       = new Object();

	/**
	 * Record that addField fills; made by initTrade or lazily by flushRecord, and reused after
	 * clear() because addField re-initialises a cleared record.
	 */
	static StandardLogRecord       currentRecord;

	/**
	 * Created by initTrade; added to currentRecord there and to each record submitFields builds.
	 */
	static LogFieldTrade           trade          = null;

	/**
	 * The single open event; it moves into currentRecord when a new page event starts, on event
	 * type 14, or in flushRecord and the scheduleFlush runnable.
	 */
	public static LogFieldEvent    event          = null;

	/**
	 * Set once by ensureLogDir from the configured log path; cleanExpiresFile needs it already
	 * set.
	 */
	public static File             logDir         = null;
	/**
	 * 支付结果码
	 */
	private static int             endCode        = LogFieldEndCode.DEFAULT;

	private static long            startTime      = 0L;

	/**
	 * Reset to 0 by initTrade and set from the sdk_start_time JSON key by setSdkStartTime.
	 */
	private static long            sdkStartTime   = 0L;

	// 记录的阻塞队列
	final static BlockingQueue<StandardLogRecord> recordQueue    = new LinkedBlockingDeque<StandardLogRecord>();

	/**
	 * upload() returns false on failure, and each caller here then keeps the data on disk.
	 */
	final static LogUploadTask     uploadTask     = new LogUploadTask();

	/**
	 * Params that match open a new tracked event in handleEvent type 0; all others become one-off
	 * event fields. find() matches anywhere in the string, so a param merely containing
	 * /cashier/main also counts.
	 */
	private static final Pattern   pagePattern    = Pattern.compile("(/cashier/main|"
			+ FlybirdActionType$Type.Submit.getmAction() + "|"
			+ FlybirdActionType$Type.Redo.getmAction() + "|"
			+ FlybirdActionType$Type.Operation.getmAction() + "|"
			+ FlybirdActionType$Type.Auth.getmAction() + "|"
			+ FlybirdActionType$Type.Scan.getmAction() + "|"
			+ FlybirdActionType$Type.ShowTpl.getmAction() + "|"
			+ FlybirdActionType$Type.Bnvb.getmAction() + "|"
			+ FlybirdActionType$Type.Back.getmAction() + "|onsync)");

	/**
	 * Extracts a 3 to 10 digit code, e.g. resultStatus={123} gives 123.
	 */
	private static final Pattern   resultStatusPattern = Pattern.compile("resultStatus=\\{(\\d{3,10})\\}");

	// 启动日志上传线程
	static
	{
		// Started once, when the class loads; the thread loops without end draining recordQueue.
		new Thread(new StatisticManager$2()).start();
	}

	static void appendField(LogField field)
	{
		addField(field);
	}

	// 硬件支付日志拼装
	static void appendHardwarePayLogs(StandardLogRecord record)
	{
		if (record != null)
		{
			// Hardware-pay fields are added in list order; a null list adds nothing.
			final List<LogField> hlogs = HardwarePayLog.getLogFields();
			if (hlogs != null)
			{
				for (int j = 0; j < hlogs.size(); j++)
					record.addField(hlogs.get(j));
			}
		}
	}

	/**
	 * Tries each file in the configured log directory in StatisticManager$5's sort order: empty
	 * files and uploaded files are deleted, while files whose upload fails stay for a later call.
	 */
	static void uploadLocalRecord()
	{
		LogUtils.record(4, "phonecashiermsp#log", "StatisticManager::uploadLocalRecord",
			"Fields LogApi:" + SDKConfig.getLogApi());
		// Uses the configured path directly rather than logDir, so it works before ensureLogDir
		// has run.
		File mDir = new File(GlobalContext.getInstance().getConfig().getLogPath());
		final File[] fileStatisticRecord = mDir.listFiles();
		if (null == fileStatisticRecord || fileStatisticRecord.length <= 0)
			return;
		Arrays.sort(fileStatisticRecord, new StatisticManager$5());
		for (File file : fileStatisticRecord)
		{
			try
			{
				String str = EncryptFileUtils.readDecrypted(file);
				if (TextUtils.isEmpty(str))
					FileUtils.deleteFile(file);
				else
				{
					// Drops the last character and appends the current time before a closing
					// bracket, e.g. [a,b] becomes [a,b,(time)]. The empty check above keeps
					// length()-1 from going negative.
					str = str.substring(0, str.length() - 1) + ",("
							+ DateUtil.getCurrentTime() + ")" + "]";
					if (uploadTask.upload(str))
						FileUtils.deleteFile(file);
				}
			}
			catch (final Throwable e)
			{
				// A failure on one file is logged and the loop moves on to the next.
				LogUtils.record(8, "phonecashiermsp#log",
						"StatisticManager.uploadLocalRecord", e.getMessage());
			}
		}
	}

	static void ensureLogDir()
	{
		// Only the first call resolves the path; later calls return at once.
		if (logDir == null)
		{
			logDir = new File(GlobalContext.getInstance().getConfig().getLogPath());
			if (!logDir.exists())
			{
				logDir.mkdirs();
			}
		}
	}

	/**
	 * Starts a new trade by clearing the open event, recording startTime, resetting sdkStartTime
	 * and building a fresh currentRecord that holds only the new trade field. params[0] must be a
	 * String; a missing or wrong-typed argument is caught and logged after event and the times
	 * were already reset.
	 */
	public static void initTrade(Object... params)
	{
		try
		{
			event = null;
			long now = System.currentTimeMillis();
			LogUtils.record(1, "StatisticManager,initServiceCreateTime",
					"time:", String.valueOf(now));
			startTime = now;
			sdkStartTime = 0;
			trade = LogFieldTrade.create((String) params[0]);
			ensureLogDir();
			trade.setContextInfo(GlobalContext.getInstance().getContextInfo());
			currentRecord = new StandardLogRecord();
			currentRecord.addField(trade);
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static void setSdkStartTime(String data)
	{
	    try
        {
            // Input that is not JSON, or a non-numeric sdk_start_time, is caught and logged and
            // the old value stays; a missing key also leaves it unchanged.
            JSONObject jsonObject = new JSONObject(data);
            LogUtils.record(1, "StatisticManager,initSdkStartTime",
                "JSON:", jsonObject.toJSONString());
            if(jsonObject.has("sdk_start_time"))
            {
                LogUtils.record(1, "StatisticManager,initSdkStartTime",
                    "sdk_start_time:", jsonObject.optString("sdk_start_time"));
                sdkStartTime = Long.parseLong(jsonObject.optString("sdk_start_time"));
            }
        }
        catch (Throwable e)
        {
            LogUtils.printExceptionStackTrace(e);
        }
	}

	/**
	 * A pending event is moved into the record first. The record is written to disk when the
	 * upload fails, and cleared either way.
	 */
	public synchronized static void flushRecord()
	{
		// Without an initTrade call, the lazily made record carries no trade field.
		if (currentRecord == null)
		{
			currentRecord = new StandardLogRecord();
			currentRecord.init();
		}

		if (event != null)
		{
			currentRecord.addField(event);
			event = null;
		}

		currentRecord.prepare();
		final String data = currentRecord.serialize();
		if (!uploadTask.upload(data))
		{
			EncryptFileUtils.writeEncrypted(currentRecord.getFilePath(), data);
		}
		// Cleared on both paths; the next addField re-initialises it.
		currentRecord.clear();
	}

	public static void submitFields(final LogField... fields)
	{
		// Null or empty input does nothing; otherwise each call gets its own thread, so
		// submissions run apart from currentRecord and from each other.
		if (fields != null && fields.length != 0)
		{
			LogUtils.record(4, "phonecashiermsp#log", "StatisticManager.submit", "Fields LogApi:" +
															SDKConfig.getLogApi());
			new Thread(new StatisticManager$3(fields)).start();
		}
	}

	public synchronized static void scheduleFlush()
	{
		// Returns at once; the wait and the queuing run on the new thread, so the class lock
		// covers only starting it.
		new Thread(new StatisticManager$4()).start();
	}

	private static void addField(LogField field)
	{
		// Null fields, and any field arriving before a record exists, are dropped.
		if (field == null)
			return;

		if (currentRecord != null)
		{
			// A record cleared after upload or write is re-initialised and prepared before it
			// takes the field, so one object serves batch after batch.
			if (currentRecord.isCleared())
			{
				currentRecord.init();
				currentRecord.prepare();
			}

			try
			{
				synchronized (recordLock)
				{
					currentRecord.addField(field);
				}
			}
			catch (Throwable e)
			{
				LogUtils.printExceptionStackTrace(e);
			}

		}
	}

	public static void addFields(List<LogField> fields)
	{
		if (fields != null && fields.size() > 0)
		{
			for (LogField f : fields)
			{
				addField(f);
			}
		}
	}

	// 处理event的统一入口
	private static void handleEvent(int eventType, String... argv)
	{
		try
		{
			// Type 0 always runs; the other types run only while an event is open.
			if (event != null || eventType == 0)
			{
				switch (eventType)
				{
					case 0:
						// A param off the page list becomes a one-off field; a param on it, e.g.
						// /cashier/main, closes any open event into the record and opens a new
						// one.
						if (!pagePattern.matcher(argv[2]).find())
						{
							LogField field = new LogFieldEvent(argv[0], argv[1], argv[2]);
							addField(field);
						}
						else
						{
							if (null != event)
							{
								addField(event);
							}
							synchronized (eventLock)
							{
								event = new LogFieldEvent();
							}
							event.start(argv[0], argv[1], argv[2]);
						}
						return;
					case 1:
						// Types 1 to 11 act on the open event, using argv[0] where they take a
						// value.
						event.stop();
						return;
					case 2:
						event.addDuration(argv[0]);
						return;
					case 3:
						event.addCount(argv[0]);
						return;
					case 8:
						event.addCpu(argv[0]);
						return;
					case 9:
						event.addMemory(argv[0]);
						return;
					case 5:
						event.addTag(argv[0]);
						return;
					case 10:
						event.addResult(argv[0]);
						return;
					case 11:
						event.addEvent(argv[0]);
						return;
					case 6:
						event.addNet(argv[0]);
						return;
					case 7:
						event.finish();
						return;
					// Moves the open event into the record and leaves none open.
					case 14:
						if(event != null)
						{
							addField(event);
							synchronized (eventLock)
							{
								event = null;
							}
						}
						return;
				}
			}
			else
			{
				// With no open event, a non-zero type only opens an empty one and its argument is
				// dropped: logDuration(5) as the first call opens an event without recording 5.
				synchronized (eventLock)
				{
					event = new LogFieldEvent();
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static void logZipState(boolean isZip)
	{
		// Type 12 matches no case: with an event open nothing happens, and without one an empty
		// event is opened.
		handleEvent(12, "zip", isZip ? "1" : "0", "");
	}

	public static void logMapSize(Map<String, String> map)
	{
		// Sums the lengths of the non-null values and reports them as a duration, e.g. {a=xy,
		// b=null} gives 2; an error while iterating keeps the partial sum.
		int size = 0;
		try
		{
			if (map != null)
			{
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> entry = it.next();
					String value = entry.getValue();
					if (value != null)
					{
						size += value.length();
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		logDuration(size);
	}

	public static void logDuration(long duration)
	{
		handleEvent(2, String.valueOf(duration));
	}

	public static void stopEvent()
	{
		handleEvent(1);
	}

	public static void logMemory(long memory)
	{
		handleEvent(9, String.valueOf(memory));
	}

	public static void logNetwork(long net)
	{
		handleEvent(6, String.valueOf(net));
	}

	public static void finishEvent()
	{
		handleEvent(7);
	}

	public static void logCpu(long cpu)
	{
		handleEvent(8, String.valueOf(cpu));
	}

	public static void logTag(String tag)
	{
		handleEvent(5, tag);
	}

	public static void logPageTag(String page)
	{
		handleEvent(10, page);
	}

	public static void logActionTag(String action)
	{
		handleEvent(11, action);
	}

	public static void logResDataSize(ResData data)
	{
		if (data != null)
		{
			// data.content must be a Map or null; the sum is taken as in logMapSize but reported
			// as a count.
			Map map = (Map) data.content;
			int size = 0;
			try
			{
				if (map != null)
				{
					Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
						String value = entry.getValue();
						if (value != null)
						{
							size += value.length();
						}
					}
				}
			}
			catch (Exception e)
			{

			}
			logCount(size);
		}
	}

	public static void logCount(long count)
	{
		handleEvent(3, String.valueOf(count));
	}

	public static void logClickRpc(String msg)
	{
		try
		{
			// Both params match pagePattern, so each call opens a new event.
			if (ExternalinfoUtil.needCheckLogin(msg))
			{
				handleEvent(0, "initial", "click_rpc_checklogin",
						"/cashier/main");
			}
			else
			{
				handleEvent(0, "initial", "click_rpc", "/cashier/main");
			}
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static void logWebview(boolean start, String result)
	{
		try
		{
			// result is the event param, so through pagePattern it decides whether an event opens;
			// a null result makes the matcher throw inside handleEvent, where it is caught and
			// logged.
			if (start)
			{
				handleEvent(0, "webview", "enter", result);
			}
			else
			{
				handleEvent(0, "webview", "click", result);
			}
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static void logEvent(String actionId, String behaviourId, String param)
	{
		// A null param is passed on as an empty string so the pattern check has input.
		if (param == null)
		{
			handleEvent(0, actionId, behaviourId, "");
		}
		else
		{
			handleEvent(0, actionId, behaviourId, param);
		}
	}

	public static void logPref(String actionId, String behaviourId, String pref)
	{
		// This method and the next four drop calls with empty ids and add one standalone field to
		// currentRecord, separate from the open event.
		if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(behaviourId))
			return;
		LogField field = new LogFieldPref(actionId, behaviourId, pref);
		StatisticManager.addField(field);
	}

	public static void logCounter(String actionId, String behaviourId, String param)
	{
		if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(behaviourId))
			return;
		LogField field = new LogFieldCount(actionId, behaviourId, param);
		StatisticManager.addField(field);
	}

	public static void logError(String actionId, String behaviourId, String param)
	{
		if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(behaviourId))
			return;
		LogField field = new LogFieldError(actionId, behaviourId, param);
		StatisticManager.addField(field);
	}

	public static void logErrorThrowable(String actionId, String behaviourId, Throwable throwable)
	{
		if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(behaviourId))
			return;
		LogField field = new LogFieldError(actionId, behaviourId, throwable, "");
		StatisticManager.addField(field);
	}

	public static void logErrorDetail(String actionId, String behaviourId, Throwable t,
			String detail)
	{
		if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(behaviourId))
			return;
		LogField field = new LogFieldError(actionId, behaviourId, t, detail);
		StatisticManager.addField(field);
	}

	/**
	 * 支付请求结果
	 */
	public static void logResult(String resultStatus, String memo)
	{
		try
		{
			LogFieldResult result = new LogFieldResult();
			// Text without the resultStatus={...} form is stored whole. A null resultStatus, or no
			// currentRecord yet, is caught and logged, and no result field is added.
			Matcher macher = resultStatusPattern.matcher(resultStatus);
			if(macher.find())
				result.setResultStatus(macher.group(1));
			else
				result.setResultStatus(resultStatus);
			result.setMemo(memo);
			result.setRecordId(currentRecord.getRecordId());
			StatisticManager.addField(result);
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static void setEndCode(int code)
	{
		// Only stored and returned here; initTrade does not reset it.
		endCode = code;
	}

	public static int getEndCode()
	{
		return endCode;
	}

	public static long getStartTime()
	{
		return startTime;
	}

	public static long getSdkStartTime()
	{
		return sdkStartTime;
	}

	public static void logAsync(final Map<String, String> map, final JSONObject jsonObject, final String actionTag)
	{
		// Returns at once; the arguments are handed to StatisticManager$6 on the shared executor.
		GlobalExcutorUtil.execute(new StatisticManager$6(jsonObject, map, actionTag));
	}

	// 超过 10 个文件时删除排序靠前的多余文件
	static void cleanExpiresFile()
	{
		// Keeps the last 10 files in StatisticManager$1's order and deletes those before them,
		// e.g. 13 files delete indexes 0 to 2; exactly 10 passes the check but deletes none.
		File[] files = logDir.listFiles();
		if (null != files && files.length >= 10)
		{
			Arrays.sort(files, new StatisticManager$1());

			for (int i = 0; i < files.length - 10; ++i)
			{
				File f = files[i];
				if(f != null && f.exists() && f.isFile()){
					f.delete();
					LogUtils.record(1, "phonecashiermsp#log",
							"StatisticManager.cleanExpiresFile",
							"cleanExpiresFile:" + f.getName() + " has been dropped");
				}
			}
		}
	}

}
