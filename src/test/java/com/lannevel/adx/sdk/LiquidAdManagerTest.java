/*
 * Checks that AdUnionTool's initialization reads the ad settings shipped with the app, giving app
 * ids, unit ids and slot types per slot and network. It also checks that setAdSetting replaces
 * those settings wholesale with a JSON answer.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.AdUnionTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiquidAdManagerTest {
    @Test
    public void shippedSettingsAreReadAtStartAndCanBeReplaced() {
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        assertEquals("1100000001", AdUnionTool.getAdTool().getAppId("gdt"));
        assertEquals("950000001", manager.getAdUnitId(1001, "tt"));
        assertEquals("950000101", manager.getAdUnitId(2001, "tt", "srw"));
        assertEquals("", manager.getAdUnitId(2001, "tt", "rw"));
        assertEquals(1, manager.getSlotType(3001, "tt"));
        // The returned list is altered here, and the next call must still give three entries, so
        // changing a returned list leaves the manager's data as it was.
        List<String> backups = manager.getFullScreenBackupSdkList("__sdk__tt");
        backups.remove(0);
        assertEquals(3, manager.getFullScreenBackupSdkList("__sdk__tt").size());

        // This answer replaces the shipped settings: slot 77 becomes the bidding slot with one gdt
        // source. Slot 1001 is absent from the new waterfall, so its unit id becomes empty.
        manager.setAdSetting("{\"code\":1,\"data\":{\"as\":{\"bid_slot\":77,\"nrd\":true,"
                + "\"wf\":[{\"id\":77,\"bd\":true,\"bso\":[{\"id\":\"gdt\",\"si\":\"g7\",\"vat\":\"fs\",\"vt\":1000}]}]}}}");
        assertEquals(77, manager.getBiddingSlotId());
        assertTrue(manager.isNotRemoveDuplicates());
        assertTrue(manager.wfIsBd(77));
        assertFalse(manager.wfIsBd(1001));
        assertEquals("g7", manager.getDsoList(77).get(0).getSi());
        assertEquals("", manager.getAdUnitId(1001, "tt"));
    }
}
