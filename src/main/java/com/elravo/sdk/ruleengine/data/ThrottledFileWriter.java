/*
 * Writes whole-file content at most once per minimum interval. A call inside the interval
 * schedules a delayed write on thread pool 10. A later call cancels any pending write, so only the
 * newest content reaches the file. One lock guards the last write time and the pending task, which
 * the immediate path and the delayed runnable both update.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtil;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;

import java.io.File;

public class ThrottledFileWriter {
    private final Object lock = new Object();
    /**
     * A negative value passed to the constructor becomes 5000 ms; setMinWriteInterval stores
     * whatever it is given.
     */
    private int minWriteInterval;
    /**
     * Null until the first write; it is treated as 0 then, so the first call's timespan is the
     * whole current time and it writes at once.
     */
    private Long lastWriteTime;

    private Runnable pendingWrite;

    public ThrottledFileWriter(int minWriteInterval) {
        this.minWriteInterval = minWriteInterval;
        if (this.minWriteInterval < 0) {
            RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,init, min write interval is invalid, use default");
            this.minWriteInterval = 5000;
        }
    }

    public void setMinWriteInterval(int minWriteInterval) {
        RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,update min write interval: " + minWriteInterval);
        this.minWriteInterval = minWriteInterval;
    }

    /**
     * With a 5000 ms interval and the last write at 10000, a call at 12000 schedules a write 3000
     * ms later. A second call at 13000 cancels it and schedules the new content after 2000 ms. The
     * delay is counted from the last actual write, because delayed scheduling does not update
     * lastWriteTime.
     */
    public void tryWriteFile(final File file, final String content) {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            long time = 0;
            if (lastWriteTime != null) {
                time = lastWriteTime;
            }
            long timespan = now - time;
            RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, name: " + file.getName() + " ,last write time: " + time
                    + " , time since last write: " + timespan + " , min interval: " + minWriteInterval);

            // A pending write is cancelled even on the immediate path, so an older delayed content
            // cannot later overwrite this newer one.
            if (pendingWrite != null) {
                ThreadManager.removeRunnable(pendingWrite);
                pendingWrite = null;
            }

            if (timespan >= minWriteInterval) {
                RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, write file");
                writeFile(file, content);
                lastWriteTime = now;
            } else {
                long delay = minWriteInterval - timespan;
                pendingWrite = createDelayedWrite(file, content);
                RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, delayed write file: " + delay);
                ThreadManager.postDelayed(10, pendingWrite, delay);
            }
        }
    }

    private Runnable createDelayedWrite(final File file, final String content) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A newer call has replaced or already written past this one.
                    if (pendingWrite != this) {
                        return;
                    }
                    pendingWrite = null;
                    writeFile(file, content);
                    lastWriteTime = System.currentTimeMillis();
                }
            }
        };
    }

    /**
     * Overwrites the file with the given content in UTF-8, creating parent directories first; both
     * callers hold the lock while it runs.
     */
    private void writeFile(File file, String content) {
        long now = System.currentTimeMillis();
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            FileUtil.createDirs(file.getParentFile());
        }
        FileUtil.writeStringToFile(file, content, false, "utf-8");
        RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,writeFile, cost: " + (System.currentTimeMillis() - now));
    }
}
