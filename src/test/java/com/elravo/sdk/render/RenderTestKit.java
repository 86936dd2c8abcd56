/*
 * Shared setup for the render tests. slot() installs the given server config and builds a
 * reward-slot context, bean() parses template JSON, idle() advances the main looper, and Host
 * records each callback as one string so tests can compare exact lists.
 */
package com.elravo.sdk.render;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.elravo.api.RequestInfo;
import com.elravo.external.fastjson.JSON;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.component.ComponentListener;
import com.elravo.sdk.render.data.NoahRenderBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test setup of the render jobs: the SDK's state, a slot context, beans from JSON, and a listener
 * that writes down what the host hears.
 */
final class RenderTestKit {

    /**
     * The flag becomes the request's enableJumpOutBySensor, the app's consent that sensor
     * components need; the slot id is reward and the session s1.
     */
    static AdEngineContext slot(boolean jumpOutBySensor, String serverConfig) throws Exception {
        NoahTestEnv.install(serverConfig);
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.enableJumpOutBySensor = jumpOutBySensor;
        return new AdEngineContext("reward", "s1", requestInfo, 0);
    }

    /**
     * Parses with fastjson into NoahRenderBean; unknown keys are whatever fastjson makes of them.
     */
    static NoahRenderBean bean(String json) {
        return JSON.parseObject(json, NoahRenderBean.class);
    }

    /**
     * Advances the paused main looper's clock by the given milliseconds and runs every task that
     * falls due within it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes "click 21 192", "reward 20", "action_reward text", ... */
    static final class Host implements ComponentListener {
        /**
         * Kept in arrival order; tests compare the whole list.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onComponentClick(View v, NoahRenderBean.ComponentsDTO bean) {
            // The second number is the bean's getIndex(), for example "click 21 192".
            heard.add("click " + bean.componentId + " " + bean.getIndex());
        }

        @Override
        public void onSendReward(NoahRenderBean.ComponentsDTO bean) {
            heard.add("reward " + bean.componentId);
        }

        @Override
        public void onAction(String action, Object value) {
            // The value is joined with string concatenation, so a null value is written as "null".
            heard.add(action + " " + value);
        }
    }
}
