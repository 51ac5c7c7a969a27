package com.syrifen.qrcode.biz.logger;

/**
 * How an adapter lays out an entry: the served logger's format strategy.
 */
public interface FormatStrategy extends com.orhanobut.logger.FormatStrategy {
}
