/*
 * Follows Kuaishou retry-reward tasks through their life. KsRetryTaskListener receives a pushed
 * task, announces it and stores it through UnionRetryTask. loadAllTasks and cleanupTasks consult
 * the status RewardRetryTaskManager.statuses holds for each llsid. convertTask claims a task and
 * removes it from storage on success. The is_kw_rty_rwd setting gates loading and cleanup; results
 * are delivered via the main looper, so tests idle it before checking.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.lannevel.union.sdk.bidding2.RetryTaskDispatcher;
import com.lannevel.union.sdk.callback.OperationCallback;
import com.lannevel.union.sdk.platform.kuaishou.KsRetryTaskListener;
import com.lannevel.union.sdk.utils.UnionRetryTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Kuaishou retry-reward tasks: pushed by the SDK, stored, loaded by status, claimed, cleaned up.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryRewardTest {
    private Application app;
    /**
     * Tasks the listener announced, in push order, so announced.get(0) is the first one pushed.
     */
    private final List<UnionRetryTaskInfo> announced = new ArrayList<>();
    /**
     * Listener outcomes as strings, in call order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Fresh SDK state for each test, then the retry-reward switch turned on.
        app = UnionTests.start();
        UnionTests.settings().is_kw_rty_rwd = true;
    }

    /**
     * A new listener per push, so later loads can only find the task through shared storage. The
     * product name is "p" followed by the llsid, and the status is recorded for the llsid after
     * the push.
     */
    private void push(String llsid, int convertType, int status) {
        new KsRetryTaskListener(app, announced::add).onAdRewardRetryTaskNotify(
                KSAdInfoData.obtain().setLlisd(llsid).setConvertType(convertType).setProductName("p" + llsid));
        RewardRetryTaskManager.statuses.put(llsid, status);
    }

    /**
     * Sorted llsids of the stored tasks, so the comparison ignores storage order.
     */
    private TreeSet<String> stored() {
        TreeSet<String> ids = new TreeSet<>();
        for (UnionRetryTaskInfo info : UnionRetryTask.getAllTaskInfo(app)) {
            ids.add(info.getLlsid());
        }
        return ids;
    }

    private UnionRetryReward.OnRetryTaskLoadListener loadListener() {
        return new UnionRetryReward.OnRetryTaskLoadListener() {
            @Override
            public void onTasksLoaded(List<UnionRetryTaskInfo> taskInfos) {
                // Sorted, so the recorded string does not depend on the order in which tasks load.
                TreeSet<String> ids = new TreeSet<>();
                for (UnionRetryTaskInfo info : taskInfos) {
                    ids.add(info.getLlsid() + "/" + info.getProductName());
                }
                results.add("loaded " + ids);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add("error " + errorCode);
            }
        };
    }

    private UnionRetryReward.OnRetryTaskConvertListener convertListener() {
        return new UnionRetryReward.OnRetryTaskConvertListener() {
            @Override
            public void onConvertSuccess() {
                results.add("converted");
            }

            @Override
            public void onConvertFailed(int errorCode, String errorMsg) {
                results.add("convert failed");
            }
        };
    }

    /**
     * Runs the work queued on the main looper, so posted results and storage changes happen before
     * the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedTasksAreStoredLoadedByStatusAndClaimed() {
        // Statuses 1, 2 and 3. Loading returns 42 and 43 and drops 44 from storage, so a status-3
        // task is removed on load.
        push("42", 1, 1);
        push("43", 180, 2);
        push("44", 1, 3);
        assertEquals(3, announced.size());
        assertEquals("kuaishou", announced.get(0).getPlatform());
        // All three are stored on arrival, whatever their status.
        assertEquals("[42, 43, 44]", stored().toString());

        UnionRetryReward.loadAllTasks(app, loadListener());
        idle();
        assertEquals("[loaded [42/p42, 43/p43]]", results.toString());
        assertEquals("[42, 43]", stored().toString());

        // Claiming 42, whose status is 1, succeeds, removes it from storage and sets its status to
        // CLAIMED.
        UnionRetryReward.convertTask(app, announced.get(0), convertListener());
        idle();
        assertEquals("converted", results.get(1));
        assertEquals("[43]", stored().toString());
        assertEquals(Integer.valueOf(RewardRetryTaskManager.CLAIMED), RewardRetryTaskManager.statuses.get("42"));
    }

    @Test
    public void failedClaimKeepsTheTask() {
        // Status 3 makes the claim fail, and the task stays stored.
        push("45", 1, 3);
        UnionRetryReward.convertTask(app, announced.get(0), convertListener());
        idle();
        assertEquals("[convert failed]", results.toString());
        assertEquals("[45]", stored().toString());
    }

    @Test
    public void switchGatesLoadAndCleanup() {
        push("46", 180, 1);
        // With the switch off, loading gives no callback at all and cleanup leaves the task
        // stored.
        UnionTests.settings().is_kw_rty_rwd = false;
        UnionRetryReward.loadAllTasks(app, loadListener());
        UnionRetryReward.cleanupTasks(app);
        idle();
        assertEquals(0, results.size());
        assertEquals("[46]", stored().toString());

        UnionTests.settings().is_kw_rty_rwd = true;
        // With the switch on, cleanup removes task 46 even though its status is 1, unlike loading,
        // which kept task 42 with status 1.
        UnionRetryReward.cleanupTasks(app);
        idle();
        assertEquals("[]", stored().toString());
        UnionRetryReward.loadAllTasks(app, loadListener());
        // The result appears without an idle, so an empty load reports right away.
        assertEquals("[loaded []]", results.toString());
    }

    @Test
    public void dispatcherRejectsUnknownPlatformAndMissingTask() {
        final List<String> errors = new ArrayList<>();
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onSuccess() {
                errors.add("success");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                errors.add(errorCode + " " + errorMessage);
            }
        };
        UnionRetryTaskInfo info = new UnionRetryTaskInfo();
        info.setPlatform("x");
        // An unknown platform and a null task both fail with code -1, each with its own message,
        // and onSuccess is never called.
        RetryTaskDispatcher.dispatchRetryTask(info, callback);
        RetryTaskDispatcher.dispatchRetryTask(null, callback);
        assertEquals("[-1 不支持的平台: x, -1 参数无效]", errors.toString());
    }
}
