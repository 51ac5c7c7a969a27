/*
 * Mutable parameter holder for one template render. Callers fill its public fields, and
 * BirdNestEngine.generateFBContext reads them. That method also writes back engine,
 * templateContent, dataJson and loadEnabled, then passes the object to the FBDocument it builds.
 * The copy constructor makes a shallow copy that shares maps, views and services with its source.
 */
package com.alipay.birdnest.api;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.alipay.android.app.template.EventHandler;
import com.alipay.android.app.template.FBBridge;
import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.android.app.template.FBResourceClient;
import com.alipay.android.app.template.FBResourceClient$Type;
import com.alipay.android.app.template.JsPluginFactory;
import com.alipay.android.app.template.OnLoadCallback;
import com.alipay.android.app.template.TemplateKeyboardService;
import com.alipay.android.app.template.TemplatePasswordService;

import java.util.Map;

public class BirdNestEngine$Params {
	/**
	 * Used to load the template when no content is supplied; generateFBContext throws
	 * IllegalArgumentException if both this and the content are empty.
	 */
	public String templateId;
	/**
	 * 控制是否自动运行load，默认true。
	 */
	public boolean loadEnabled = true;
	public Map<String, Object> data;
	public View hostView;
	public String templateContent;
	/**
	 * If left empty, generateFBContext sets it to "{}" before the document is built.
	 */
	public String dataJson;
	public FBResourceClient$Type resourceType = FBResourceClient$Type.MAIN_FRAME;
	public FBResourceClient resourceClient;
	public Resources resources;
	public String templateName;
	public String bizName;
	public FBPluginFactory pluginFactory;
	public JsPluginFactory jsPluginFactory;
	public FBBridge bridge;
	public boolean uncopiedFlag;
	public boolean copiedFlag;
	public int actionBarHeight;
	public Object tag;
	/**
	 * Must be non-null for generateFBContext. Its hashCode keys the contexts that release destroys
	 * later, and its resources are the fallback for template lookup.
	 */
	public Activity activity;
	public OnLoadCallback loadCallback;
	public TemplatePasswordService passwordService;
	public TemplateKeyboardService keyboardService;
	public EventHandler eventHandler;
	public String urlKey;
	public BirdNestEngine$DevicePropProvider devicePropProvider;
	public Map<String, String> templateParams;
	/**
	 * Package-private; generateFBContext sets it to the engine that builds the context, and
	 * getEngine reads it back.
	 */
	BirdNestEngine engine;

	public BirdNestEngine$Params( ) {
	}

	/**
	 * Copies references only. resourceType, resources and uncopiedFlag keep their default values
	 * in the new object instead of taking the source's values.
	 */
	public BirdNestEngine$Params(BirdNestEngine$Params p) {

		this.engine = p.engine;
		this.data = p.data;
		this.loadEnabled = p.loadEnabled;
		this.templateId = p.templateId;
		this.templateName = p.templateName;
		this.templateContent = p.templateContent;
		this.dataJson = p.dataJson;
		this.eventHandler = p.eventHandler;
		this.actionBarHeight = p.actionBarHeight;
		this.urlKey = p.urlKey;
		this.activity = p.activity;
		this.bizName = p.bizName;
		this.hostView = p.hostView;
		this.pluginFactory = p.pluginFactory;
		this.jsPluginFactory = p.jsPluginFactory;
		this.loadCallback = p.loadCallback;
		this.keyboardService = p.keyboardService;
		this.passwordService = p.passwordService;
		this.templateParams = p.templateParams;
		this.tag = p.tag;
		this.bridge = p.bridge;
		this.resourceClient = p.resourceClient;
		this.devicePropProvider = p.devicePropProvider;
		this.copiedFlag = p.copiedFlag;
	}

	public final BirdNestEngine getEngine() {
		return engine;
	}

}
