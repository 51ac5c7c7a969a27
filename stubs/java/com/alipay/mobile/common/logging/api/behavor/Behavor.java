// Stand-in (stubs/) for the mPaaS behaviour-log record: the fields the app sets, printed by toString.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Behavor {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setSeedID(String value) {
        fields.put("seedID", value);
    }

    public void setUserCaseID(String value) {
        fields.put("userCaseID", value);
    }

    public void setBehaviourPro(String value) {
        fields.put("behaviourPro", value);
    }

    public void setViewID(String value) {
        fields.put("viewID", value);
    }

    public void setRefViewID(String value) {
        fields.put("refViewID", value);
    }

    public void setParam1(String value) {
        fields.put("param1", value);
    }

    public void setParam2(String value) {
        fields.put("param2", value);
    }

    public void setParam3(String value) {
        fields.put("param3", value);
    }

    /**
     * Extra params share one map here, unlike the separate map in mPaaS Behavor, so the key
     * "param1" overwrites setParam1.
     */
    public void addExtParam(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
