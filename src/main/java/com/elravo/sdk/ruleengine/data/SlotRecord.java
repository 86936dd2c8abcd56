/*
 * Holds an event count for one slot, ad network id and pid with a timestamp, set either to the
 * current time or parsed from a "timestamp:count" string.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.StringUtil;

/**
 * timeStampAndCountStr 数据格式: timestamp:count
 */
public class SlotRecord {
    public String pid;
    public String slotId;
    public int adnId;
    public int count = 0;
    public long timestamp = -1;

    public SlotRecord(String slotId, int adnId, String pid, int count) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotId;
        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }

    public SlotRecord(String slotId, int adnId, String pid, String timeStampAndCountStr) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotId;
        final String[] split = StringUtil.split(timeStampAndCountStr, ":");
        // "1000:4" gives timestamp 1000 and count 4; a string without exactly two parts, such as
        // "5", leaves -1 and 0.
        if (split.length == 2){
            this.timestamp = StringUtil.parseLong(split[0], -1L);
            this.count = StringUtil.parseInt(split[1], 0);
        }
    }
}
