/*
 * Holds the engine's settings and pluggable providers, set only through the constructor and read
 * back through final getters. BirdNestEngine.create checks that the application context is
 * non-null and that the embed template, resource, id, transport, setting and UI widget providers
 * are non-null, and rejects the config otherwise. The log tracer, video, device property and emoji
 * providers are not checked there, so they may be null. The engine keeps the config for its whole
 * lifetime and returns it from getConfig.
 */
package com.alipay.birdnest.api;

import android.content.Context;

/**
 * The engine's config.
 *
 */
public class BirdNestEngine$Config {
    /**
     * The default of false is always replaced by the value passed to the constructor.
     */
    private boolean debuggable = false;
    private Context applicationContext;
    private BirdNestEngine$TemplateTransport transport;
    private BirdNestEngine$EmbedTemplateProvider embedTemplateProvider;
    private BirdNestEngine$ResourceProvider resourceProvider;
    private BirdNestEngine$IdProvider idProvider;
    private BirdNestEngine$UiWidgetProvider uiWidgetProvider;
    private BirdNestEngine$UiVideoProvider uiVideoProvider;
    private BirdNestEngine$LogTracer logTracer;
    private BirdNestEngine$DevicePropProvider devicePropProvider;
    private BirdNestEngine$EmojiProvider emojiProvider;
    private BirdNestEngine$SettingProvider settingProvider;

    /**
     * Creates a new engine configuration.
     *
     * @param debuggable
     *            Determine whether is debug mode
     * @param applicationContext
     *            Activity is unacceptable.
     * @param transport
     *            The transport provider.
     * @param embedTemplateProvider
     *            The embed template provider.
     * @param resourceProvider
     *            The resource provider.
     * @param idProvider
     *            The prohect resouece id provider.
     * @param settingProvider
     *            The Custom Setting provider.
     */
    public BirdNestEngine$Config(boolean debuggable, Context applicationContext, BirdNestEngine$TemplateTransport transport,
                                 BirdNestEngine$EmbedTemplateProvider embedTemplateProvider,
                                 BirdNestEngine$ResourceProvider resourceProvider,
                                 BirdNestEngine$IdProvider idProvider,
                                 BirdNestEngine$SettingProvider settingProvider,
                                 BirdNestEngine$LogTracer logProvider,
                                 BirdNestEngine$UiWidgetProvider uiWidgetProvider,
                                 BirdNestEngine$UiVideoProvider uiVideoProvider,
                                 BirdNestEngine$DevicePropProvider devicePropProvider,
                                 BirdNestEngine$EmojiProvider emojiProvider) {
        this.debuggable = debuggable;
        // Stores the application context derived from the argument, not the argument itself, so an
        // Activity passed here is not retained. A null argument stays null, and create later
        // throws for it.
        this.applicationContext = applicationContext == null ? null : applicationContext.getApplicationContext();
        this.transport = transport;
        this.embedTemplateProvider = embedTemplateProvider;
        this.resourceProvider = resourceProvider;
        this.idProvider = idProvider;
        this.settingProvider = settingProvider;
        this.logTracer = logProvider;
        this.uiWidgetProvider = uiWidgetProvider;
        this.uiVideoProvider = uiVideoProvider;
        this.devicePropProvider = devicePropProvider;
        this.emojiProvider = emojiProvider;
    }

    /**
     * May return null, because create does not require a log tracer.
     */
    public final BirdNestEngine$LogTracer getLogTracer() {
        return logTracer;
    }

    public final boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Returns the context derived in the constructor, or null when null was passed.
     */
    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final BirdNestEngine$TemplateTransport getTransport() {
        return transport;
    }

    public final BirdNestEngine$EmbedTemplateProvider getEmbedTemplateProvider() {
        return embedTemplateProvider;
    }

    public final BirdNestEngine$ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public final BirdNestEngine$IdProvider getIdProvider() {
        return idProvider;
    }

    public final BirdNestEngine$SettingProvider getSettingProvider() {
        return settingProvider;
    }

    public final BirdNestEngine$UiWidgetProvider getUiWidgetProvider() {
        return uiWidgetProvider;
    }

    public final BirdNestEngine$EmojiProvider getEmojiProvider() {
        return emojiProvider;
    }

    @Override
    public String toString() {
        // Used as the text of the exception that create throws for an invalid config. A null
        // provider prints as null, which shows which check failed.
        return "Config{" +
                "debuggable=" + debuggable +
                ", applicationCtx=" + applicationContext +
                ", transport=" + transport +
                ", embedTemplateProvider=" + embedTemplateProvider +
                ", resourceProvider=" + resourceProvider +
                ", idProvider=" + idProvider +
                ", settingProvider=" + settingProvider +
                ", uiWidgetProvider=" + uiWidgetProvider +
                ", devicePropProvider=" + devicePropProvider +
                ", logTracer=" + logTracer +
                '}';
    }
}
