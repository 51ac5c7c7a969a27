// Stand-in (stubs/) for the mPaaS main-link recorder: the phases of a link with their times, logged
// when the link is committed.
package com.alipay.mobile.android.security.upgrade.log.mainlink;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainLinkRecorder {
    private static final MainLinkRecorder INSTANCE = new MainLinkRecorder();
    private final Map<String, Map<String, Long>> links = new HashMap<>();

    public static MainLinkRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void endLinkRecordPhase(String link, String phase) {
        Map<String, Long> phases = links.get(link);
        if (phases == null) {
            phases = new LinkedHashMap<>();
            links.put(link, phases);
        }
        phases.put(phase, System.currentTimeMillis());
    }

    public synchronized void commitLinkRecord(String link) {
        Log.i("MainLinkRecorder", link + " " + links.remove(link));
    }
}
