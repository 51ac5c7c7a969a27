/*
 * Entry point that turns template content into rendered FBContext documents and cleans them up per
 * Activity. The static init must run before create, which validates the config and builds an
 * engine holding template storage, an image loader and a view-holder tag id. generateFBContext
 * resolves the template content, which is passed in, loaded by id or Base64-decoded. It then
 * builds and loads an FBDocument and records it, together with the template id, against the
 * Activity's hash code. release takes that hash, drops template ids that no Activity still uses,
 * destroys the Activity's contexts and frees its images.
 */
package com.alipay.birdnest.api;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alipay.android.app.ctemplate.model.Template;
import com.alipay.android.app.ctemplate.storage.TemplateStorage;
import com.alipay.android.app.ctemplate.transport.TemplateManager;
import com.alipay.android.app.template.Base64;
import com.alipay.android.app.template.FBContext;
import com.alipay.android.app.template.JSPluginManager;
import com.alipay.android.app.template.TProfiler;
import com.alipay.android.app.template.Tracker;
import com.alipay.birdnest.util.FBImageLoader;
import com.alipay.birdnest.util.FBLogger;
import com.alipay.birdnest.util.UiUtil;
import com.flybird.FBDocument;
import com.flybird.FBDocumentAssistor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Template SDK引擎。
 *
 */
public class BirdNestEngine {
	/**
	 * Set only by init, and create refuses to build an engine while it is false. The field is
	 * static, so one init call covers every engine in the process.
	 */
	private static boolean initialized = false;
	/**
	 * Static flag set to true at the end of the first successful generateFBContext call in the
	 * process.
	 */
	private static boolean firstContextCreated = false;
	BirdNestEngine$Config config;

	/** 模板存取 */
	private TemplateStorage templateStorage;

	/** 模板传输管理 */
	@SuppressWarnings("unused")
	private TemplateManager templateManager;

	/**
	 * Created on the first getThreadPool call and reused on later calls.
	 */
	private ExecutorService threadPool;
	private FBImageLoader imageLoader;
	/**
	 * Resource id obtained in create; the root view of each generated document holds its body view
	 * under this tag.
	 */
	private int viewHolderTagId;

	/**
	 * 保存模板ID和Activity hash的映射，释放时用于清理不再使用的模板。
	 */
	private ConcurrentMap<String, Set<Integer>> tidToContextHashes = null;

	/**
	 * 按Activity hash保存FBContext，释放时统一销毁。
	 */
	private ConcurrentMap<Integer, Set<FBContext>> contextsByHash = null;

	/**
	 * Copied from the config. When true, generateFBContext records TProfiler tags and step logs.
	 */
	private boolean debuggable = false;

	@SuppressWarnings("unused")
	private BirdNestEngine$LogTracer logTracer = new BirdNestEngine$1(this);

	/**
	 * 获取引擎版本.
	 *
	 */
	public static String getVersion() {
		return "5.1.3";
	}

	/**
	 * Creates a new Birdnest engine.
	 *
	 * @param config
	 *            the engine config.
	 */
	private BirdNestEngine(BirdNestEngine$Config config) {
		this.config  = config;
		// Storage is built from the config's application context, which create has already checked
		// is non-null.
		this.templateStorage = new TemplateStorage(this.config.getApplicationContext());
		this.templateManager = new TemplateManager();
		this.imageLoader = new FBImageLoader();
		this.debuggable = config.isDebuggable();
		// Assigns the process-wide static FBLogger.logger, so each new engine replaces the logger
		// set by any earlier engine.
		FBLogger.logger = new BirdNestEngine$2(this);
	}

	/**
	 * 获取引擎当前配置。
	 *
	 * @return 配置。
	 */
	public final BirdNestEngine$Config getConfig() {
		return this.config;
	}

	/**
	 * 获取FBImageLoader实例。
	 *
	 * @return the image loader.
	 */
	public final FBImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 引擎全局初始化要先于其它操作。
	 */
	public static void init(Context context) {
		// Both helpers are set up before the flag is set. If a helper throws, the flag stays false
		// and create keeps rejecting configs.
		UiUtil.init(context);
		FBDocumentAssistor.init(context);

		BirdNestEngine.initialized = true;
	}

	/**
	 * 获取线程池。
	 *
	 * @return 线程池。
	 */
	public final ExecutorService getThreadPool() {
		if (threadPool == null) {
			// A cached pool creates threads on demand and reuses idle ones.
			threadPool = Executors.newCachedThreadPool();
		}
		return threadPool;
	}

	/**
	 * 构造方法。
	 *
	 * @param config 引擎配置。
	 *
	 * @return 引擎实例。
	 */
	public static BirdNestEngine create(BirdNestEngine$Config config) throws Exception {
		// init must have run, and the application context and the seven providers listed here must
		// be non-null. A null config fails with a NullPointerException instead of this message.
		if ((!initialized)
				|| (config.getApplicationContext() == null)
				|| (config.getEmbedTemplateProvider() == null)
				|| (config.getResourceProvider() == null)
				|| (config.getIdProvider() == null)
				|| (config.getTransport() == null)
				|| (config.getSettingProvider() == null)
				|| (config.getUiWidgetProvider() == null)) {
			throw new RuntimeException("The config is invalid(" + config.toString() + ")");
		}

		BirdNestEngine instance = new BirdNestEngine(config);
		// Looks up the tag id by name through the config's IdProvider; the engine is returned only
		// after this lookup succeeds.
		instance.viewHolderTagId = config.getIdProvider().getUniqueResId("alipay_msp_tag_view_holder");

		return instance;
	}

	/**
	 * 返回MD模板, 使用TemplateStorage。
	 *
	 * @param tid       模板id。
	 * @param resources 资源管理器。
	 *
	 * @return 返回MD模板
	 */
	public final Template getTemplate(String tid, Resources resources) {
		Template template = null;
		try {
			// Any storage exception is logged and swallowed, so callers get null both for a
			// missing template and for a failed read.
			template = templateStorage.getTemplate(tid, resources);
		} catch (Exception e) {
			FBLogger.logException("BirdNestEngine", e);
		}
		return template;
	}

	/**
	 * 根据 Activity 的 hashCode 销毁其对应的 FBContext。
	 *
	 * @param activityHash
	 */
	public final void release(int activityHash) {
		// Removes this Activity hash from every template id's set, collecting ids whose set
		// becomes empty and removing them after the loop. Example: if "a" maps to {1, 2},
		// release(1) leaves {2} and keeps "a". A later release(2) empties the set, so "a" is
		// removed and its template is released from storage.
		if (tidToContextHashes != null) {
			List<String> needRemoveTids = new ArrayList<String>();

			Set<String> tids = tidToContextHashes.keySet();
			for (String tid : tids) {
				Set<Integer> valueList = tidToContextHashes.get(tid);

				if (valueList != null && valueList.contains(activityHash)) {
					valueList.remove(activityHash);

					if (valueList.size() == 0) {
						needRemoveTids.add(tid);
					}
				}
			}

			if (!needRemoveTids.isEmpty()) {
				int len = needRemoveTids.size();
				for (int i = 0; i < len; ++i) {
					String tidToRemove = needRemoveTids.get(i);

					tidToContextHashes.remove(tidToRemove);

					/**
					 * 同时释放此模板
					 */
					TemplateStorage.releaseTemplate(tidToRemove);
				}
				needRemoveTids.clear();
			}
		}

		if (this.contextsByHash != null) {
			// The entry is removed before destroying, so a second release with the same hash finds
			// nothing and destroys nothing twice.
			Set<FBContext> contexts = this.contextsByHash.remove(activityHash);
			if (contexts != null) {
				// Destroys each context from an array copy of the set, then clears the set.
				FBContext[] array = contexts.toArray(new FBContext[contexts.size()]);

				for (int i = 0; i < array.length; i++) {
					array[i].destroy(null);
				}
				contexts.clear();
			}
		}

		// Image loader state for this hash is released last, and this also runs when nothing was
		// recorded for the hash.
		imageLoader.release(activityHash);
	}

	/**
	 * Builds and loads a document for p. If templateContent is empty or exactly "{}", the content
	 * is loaded by p.templateId instead. tplSource appears only in exception messages and is
	 * overwritten when the content is loaded here. p.activity must be non-null, because its
	 * hashCode is always taken near the end of the method.
	 */
	public final FBContext generateFBContext(BirdNestEngine$Params p, String templateContent, int tplSource) {
		// Set first, so the document built from p can reach this engine through getEngine.
		p.engine = this;

		boolean debuggable = this.debuggable;

		if (debuggable) {
			TProfiler.tag("generateFBContext");
		}

		String tid = null;

		// 获取模板数据，如果外部无，自行获取
		if (TextUtils.isEmpty(templateContent) || TextUtils.equals("{}", templateContent)) {

			if (TextUtils.isEmpty(p.templateId)) {
				throw new IllegalArgumentException("The first argument tid should not be empty or null!");
			}

			tid = p.templateId;

			try {
				if (debuggable) {
					TProfiler.tag("generateFBContext-getTemplate");
				}

				// 先从指定的资源中查找，找不到再从Activity的资源中查找
				Resources resources;
				Template templateMd;
				// Searches p.resources first, and falls back to the Activity's resources when that
				// search finds nothing or no resources were given.
				if (p.resources != null) {
					resources = p.resources;
					templateMd = templateStorage.getTemplate(tid, resources);
				} else {
					templateMd = null;
					resources = null;
				}

				if ((templateMd == null) && (p.activity != null)) {
					resources = p.activity.getResources();
					templateMd = templateStorage.getTemplate(tid, resources);
				}

				if (debuggable) {
					TProfiler.log("generateFBContext-getTemplate", "getTemplate done");
				}

				// tplSource becomes 3 when a template is found, 31 when there were no resources to
				// search, and 32 when resources were searched without a result.
				if (templateMd != null) {
					tplSource = 3;

					templateContent = templateMd.data;
					p.templateContent = templateContent;
				} else {
					if (resources == null) {
						tplSource = 31;
					} else {
						tplSource = 32;
					}
				}
			} catch (Exception e) {
				// A lookup exception is only logged, and the content stays as passed. An empty
				// string then fails the check below, while "{}" is used as it is.
				FBLogger.logException("BirdNestEngine", e);
			}
		}

		// 模板数据无效，无需继续
		if (TextUtils.isEmpty(templateContent)) {
			new StringBuilder("template [").append(p.templateId).append("]'s content is empty!!!, tplSource: ").append(tplSource);
			throw new IllegalArgumentException("template [" + p.templateId + "]'s content is empty!!!, tplSource: " + tplSource);
		}

		// 此处也仅是做表面检查，可用base64解码
		if (('{' != templateContent.charAt(0)) && ('<' != templateContent.charAt(0))) {
			new StringBuilder("template [").append(p.templateId).append("]'s content is invalid!!!, tplContent: ").append(templateContent)
					.append(", tplSource: ").append(tplSource);

			// Content that starts with neither '{' nor '<' is treated as Base64, decoded with the
			// platform default charset and checked again. If decoding throws, the original text is
			// checked again and the exception message reports base64Failed as true.
			boolean base64Failed = false;
			try {
				String newTemplateContent = new String(Base64.decode(templateContent));
				templateContent = newTemplateContent;
			} catch (Throwable error) {
				FBLogger.logException("BirdNestEngine", error);
				base64Failed = true;
			}

			if (('{' != templateContent.charAt(0)) && ('<' != templateContent.charAt(0))) {
				throw new IllegalArgumentException("template [" + p.templateId + "]'s content is invalid!!!, tplContent: " + templateContent + ", tplSource: " + tplSource + ", base64Failed: " + base64Failed);
			}
		}

		if (debuggable) {
			TProfiler.log("generateFBContext", "step 0 done");
		}

		System.currentTimeMillis();

		if (debuggable) {
			TProfiler.tag("flybird generateView");
		}

		// Ensures the document gets a JSON object string, never null or empty data.
		if (TextUtils.isEmpty(p.dataJson)) {
			p.dataJson = "{}";
		}

		// 记录当前模板 tid 与 Activity 的hash值
		if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(tid)) {
			if (this.tidToContextHashes == null) {
				this.tidToContextHashes = new ConcurrentHashMap<String, Set<Integer>>();
			}

			// Reuses the existing set for this tid or registers a new one. Because it is a set,
			// repeated calls for the same Activity store its hash once.
			Set<Integer> valueList = (this.tidToContextHashes.containsKey(tid)) ? this.tidToContextHashes
					.get(tid) : new HashSet<Integer>();

			if (!this.tidToContextHashes.containsKey(tid)) {
				this.tidToContextHashes.put(tid, valueList);
			}

			// activityHashCode 用来确定当前FBContext是谁的
			valueList.add(p.activity.hashCode());
		}

		if (debuggable) {
			TProfiler.log("generateFBContext", "step 1 done");
		}

		// 设置jsapi组件工厂
		if (p.jsPluginFactory != null) {
			// Registers the factory with the process-wide JSPluginManager, so it applies beyond
			// this document.
			JSPluginManager.getInstanse().addJsPluginFactory(p.jsPluginFactory);
		}

		if (debuggable) {
			TProfiler.log("generateFBContext", "step 2 done");
		}

		// Turned off so that, as the field's own comment describes, the document does not load by
		// itself. loadTemplate is called explicitly below, after parameters and services are
		// applied.
		p.loadEnabled = false;

		if(!TextUtils.isEmpty(templateContent)){
			p.templateContent = templateContent;
		}

		final FBDocument fbDoc = new FBDocument(p);

		// Each template parameter is applied before loadTemplate, so loading can see it.
		if (p.templateParams != null) {
			Map<String, String> params = p.templateParams;
			Set<String> names = params.keySet();
			for (String name : names) {
				fbDoc.setParameter(name, params.get(name));
			}
		}

		if (debuggable) {
			TProfiler.log("generateFBContext", "step 3(apply app params) done");
		}

		fbDoc.setTemplateKeyboardService(p.keyboardService);
		fbDoc.setTemplatePasswordService(p.passwordService);
		fbDoc.setPluginFactory(p.pluginFactory);
		fbDoc.setActionBarHeight(p.actionBarHeight);

		try {
			// Only IllegalArgumentException and NoSuchFieldError are recorded as footprints before
			// being rethrown. If loading fails, no context is registered for release.
			fbDoc.loadTemplate();
		} catch (IllegalArgumentException e) {
			Tracker.recordFootprint("DynamicTemplateServiceImpl-buildFBContext", "for tplId: " + tid + " failed, reason: " + e.getMessage(), null, null);
			throw e;
		} catch (NoSuchFieldError e) {
			Tracker.recordFootprint("DynamicTemplateServiceImpl-buildFBContext", "for tplId: " + tid + " failed, reason: " + e.getMessage(), null, null);
			throw e;
		}

		// Stores the body view on the root view under viewHolderTagId; callers get the key from
		// getViewHolderTagId.
		fbDoc.getView().setTag(this.viewHolderTagId, fbDoc.getBodyView());

		if (debuggable) {
			TProfiler.log("generateFBContext", "step 4(loadTemplate) done");
		}

		// The Activity hash keys the context set that release(activityHash) later destroys.
		int hashCode = p.activity.hashCode();

		if (this.contextsByHash == null) {
			contextsByHash = new ConcurrentHashMap<Integer, Set<FBContext>>();
		}

		Set<FBContext> contexts = (contextsByHash.containsKey(hashCode)) ? contextsByHash
				.get(hashCode) : new HashSet<FBContext>();

		if (!contextsByHash.containsKey(hashCode)) {
			contextsByHash.put(hashCode, contexts);
		}

		contexts.add(fbDoc);

		if (debuggable) {
			TProfiler.log("flybird generateView", "generateView done");
		}

		// An unavailable document is only recorded, and it is still returned to the caller.
		if (!fbDoc.mAvailable) {
			Tracker.recordFootprint("ModernBirdNestEngine-generateFBContext", "the document is not available!", null, null);
		}

		if (!firstContextCreated) {
			System.currentTimeMillis();
			firstContextCreated = true;
		}

		return fbDoc;
	}

	/**
	 *
	 * 获取view holder tag资源ID
	 */
	public final int getViewHolderTagId() {
		return this.viewHolderTagId;
	}

}
