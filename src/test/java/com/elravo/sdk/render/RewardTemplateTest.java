/*
 * A Robolectric test of RewardComponentTemplate with a 30 s reward. awayFor() simulates the user
 * leaving with onStop, moving the clock forward, and coming back with onResume, optionally after a
 * click. The test checks the CTA text, the progress bar, the loading state, and that the host gets
 * countdown actions and exactly one reward action.
 */
package com.elravo.sdk.render;

import static com.elravo.sdk.render.RenderTestKit.bean;
import static com.elravo.sdk.render.RenderTestKit.idle;
import static com.elravo.sdk.render.RenderTestKit.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.data.AppInfo;
import com.elravo.sdk.render.template.RewardComponentTemplate;
import com.elravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 3: template 1000 pays the reward once the user, after a click, has been away long enough.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elravo.sdk.render")
public class RewardTemplateTest {

    @Test
    public void rewardIsPaidOnceWhenTimeAwayAddsUpToTheDuration() throws Exception {
        AdEngineContext ctx = slot(true, "{}");
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        RenderTestKit.Host host = new RenderTestKit.Host();
        // Of components 21 and 100 only one view is added to the container, and 21's cta_text
        // "Open" prefixes the countdown label.
        RewardComponentTemplate template = new RewardComponentTemplate(RuntimeEnvironment.getApplication(), ctx,
                bean("{\"template_id\":1000,\"config\":{\"reward_duration\":30000},"
                        + "\"components\":[{\"component_id\":21,\"cta_text\":\"Open\"},{\"component_id\":100}]}"));
        template.startWithData(container, ctx, new AppInfo(), host);
        idle(10);
        assertEquals(1, container.getChildCount());
        TextView cta = container.findViewById(ResourceUtil.getViewId("noah_reward_click_countdown"));
        ProgressBar progress = container.findViewById(ResourceUtil.getViewId("noah_progressbar"));
        assertEquals("Open30秒发奖", cta.getText().toString());
        assertTrue(template.isLoading());

        // Forty seconds away without a click adds nothing: the count still starts from 30 on the
        // next step.
        awayFor(template, false, 40);
        // Ten seconds away after a click leaves 30 - 10 = 20 s to go, and the progress is 10/30,
        // shown as 33.
        awayFor(template, true, 10);
        assertEquals("再体验20秒可获得奖励", cta.getText().toString());
        assertEquals(33, progress.getProgress());
        // 21 s away in all is still short of 80 % of 30 s.
        awayFor(template, true, 11);
        // These 4 s bring the total to 25 s, past 80% of 30 s (24 s), so the reward is paid here;
        // the last 40 s add no second reward.
        awayFor(template, true, 4);
        awayFor(template, true, 40);

        // One countdown action is sent at the start and one after each counted stretch short of
        // the reward: 30, then 20, then 30 - 21 = 9.
        assertEquals(Arrays.asList("action_count_down 30", "action_count_down 20", "action_count_down 9",
                "action_reward 已获得奖励"), host.heard);
        assertEquals(100, progress.getProgress());
        assertEquals("已获得奖励", cta.getText().toString());
        assertFalse(template.isLoading());
    }

    /**
     * A click, when wanted, must come before onStop for the time away to count.
     */
    private static void awayFor(RewardComponentTemplate template, boolean clicked, int seconds) {
        if (clicked) {
            template.onClick();
        }
        template.onStop();
        idle(seconds * 1000L);
        template.onResume();
    }
}
