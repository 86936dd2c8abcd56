package com.elravo.sdk.business.cache;

/**
 * The cache entry an ad was served from: its state, size, style and level.
 */
public class AdCacheItem {
    public long cacheId;
    public String sessionId;
    public int cachedWidth;
    public int cachedHeight;
    public boolean valid;
    public boolean preloaded;
    public boolean offline;
    public boolean completed;
    /** -1 when the entry has no style. */
    public int style = -1;
    /**
     * Starts at level 1 unless the entry sets another.
     */
    public int level = 1;

    /**
     * Both sides must be positive; a width of 0 or a negative height counts as no size.
     */
    public boolean hasCachedSize() {
        return cachedWidth > 0 && cachedHeight > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Style 0 counts as a style; only negative values mean none.
     */
    public boolean hasStyle() {
        return style >= 0;
    }

    public int getStyle() {
        return style;
    }

    public int getLevel() {
        return level;
    }
}
