/*
 * Process-wide registry of RTC engines. On the first getInstance it looks up three provider routes
 * through ARouter, creates one engine for each provider that resolves, and keys each engine by its
 * provider's engine type. Callers choose the active engine with setEngineType and fetch it with
 * getCurrentEngine; a type with no registered engine yields null.
 */
package com.rendavel.rtc.rtc;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rtc.service.RtcEngineProvider;
import com.obvalia.utils.ContextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTCEngineFactory {
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {
    }

    private static RTCEngineFactory instance;

    private int engineType = 2;

    private final Map<Integer, RTCEngine> engines = new HashMap<>();

    private RTCEngineFactory() {
        List<String> engineProviders = new ArrayList<>();
        engineProviders.add("/agora/rtc/engine/provider");
        engineProviders.add("/tencent/rtc/engine/provider");
        engineProviders.add("/zego/rtc/engine/provider");

        for (String path : engineProviders) {
            RtcEngineProvider rtcEngineProvider
                    = (RtcEngineProvider) ARouter.getInstance().build(path).navigation();
            if (rtcEngineProvider != null) {
                // Keyed by the value the provider's getEngineType returns. engineType and getEngine
                // look engines up by this key.
                engines.put(rtcEngineProvider.getEngineType(), rtcEngineProvider.createEngine(ContextUtil.getContext()));
            }
        }
    }

    public static RTCEngineFactory getInstance() {
        if (null == instance) {
            instance = new RTCEngineFactory();
        }
        return instance;
    }

    public RTCEngine getCurrentEngine() {
        return engines.get(engineType);
    }

    public RTCEngine getDefaultEngine() {
        // Type 2, which is also the initial current type.
        return engines.get(2);
    }

    /**
     * Matches on the descriptor name; when several engines match, HashMap iteration order decides
     * which one is returned.
     */
    public RTCEngine findEngine(RTCEngineDesc engineDesc) {
        for (Map.Entry<Integer, RTCEngine> entry : engines.entrySet()) {
            if (entry.getValue().getEngineDesc().name.equals(engineDesc.name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public RTCEngine getEngine(int engineType) {
        return engines.get(engineType);
    }

    public void setEngineType(int engineType) {
        // Values outside 2 to 4 are ignored and leave the current type unchanged. An accepted type
        // need not have an engine.
        if (engineType < 2
                || engineType > 4) {
            return;
        }
        this.engineType = engineType;
    }

    public int getEngineType() {
        return engineType;
    }
}
