// Stand-in for the platform's analytics service (not here); reached at "/utils/analytics".
package com.pridator.service.analytics;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IMogoAnalytics extends IProvider {
    void track(String event, Map<String, String> properties);
}
