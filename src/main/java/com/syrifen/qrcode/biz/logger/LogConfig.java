/*
 * Wraps a PrettyFormatStrategy so it can be handed to LogAdapter as the SDK's FormatStrategy; the
 * Builder passes each setting straight to the pretty builder, and log forwards each entry to the
 * built strategy.
 */
package com.syrifen.qrcode.biz.logger;

import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * The served logger's pretty format, built with the SDK's tag and stack settings.
 */
public class LogConfig implements FormatStrategy {
    private final PrettyFormatStrategy strategy;

    /**
     * Private, so a LogConfig is made only through Builder.build().
     */
    private LogConfig(PrettyFormatStrategy strategy) {
        this.strategy = strategy;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }

    public static class Builder {
        /**
         * Settings accumulate here; each build() wraps a new strategy made from whatever has been
         * set so far.
         */
        private final PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();

        public Builder showThreadInfo(boolean show) {
            builder.showThreadInfo(show);
            return this;
        }

        public Builder methodCount(int count) {
            builder.methodCount(count);
            return this;
        }

        public Builder methodOffset(int offset) {
            builder.methodOffset(offset);
            return this;
        }

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public LogConfig build() {
            return new LogConfig(builder.build());
        }
    }
}
