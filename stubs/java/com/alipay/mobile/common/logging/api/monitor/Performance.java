// Stand-in (stubs/) for the mPaaS performance record and its builder.
package com.alipay.mobile.common.logging.api.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Performance {
    private final Map<String, String> fields;

    private Performance(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public Builder setSubType(String value) {
            fields.put("subType", value);
            return this;
        }

        public Builder setParam1(String value) {
            fields.put("param1", value);
            return this;
        }

        public Builder setParam2(String value) {
            fields.put("param2", value);
            return this;
        }

        public Builder setParam3(String value) {
            fields.put("param3", value);
            return this;
        }

        /**
         * Extra params share one map here, unlike the separate map in the mPaaS class, so the key
         * "subType" overwrites setSubType.
         */
        public Builder addExtParam(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Performance build() {
            return new Performance(fields);
        }
    }
}
