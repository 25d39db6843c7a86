package com.zaltevo.app.cccf.realm_configuration;

import io.realm.CompactOnLaunchCallback;

/**
 * Realm's compaction callback. (The shrinker had merged Firebase, Crashlytics and commons-io internal
 * roles into this class; nothing calls them and those internals are in no served library, so only the
 * compaction role is kept.) {@link #compactionMode} told the merged roles apart.
 */
public final class RealmCompactionCallback implements CompactOnLaunchCallback {

    /**
     * The shared instances differ only in compactionMode, which the compaction role ignores.
     */
    public static final RealmCompactionCallback MODE_0;
    public static final RealmCompactionCallback MODE_1;
    public static final RealmCompactionCallback MODE_2;
    public static final RealmCompactionCallback MODE_3;
    public static final RealmCompactionCallback MODE_5;
    public final int compactionMode;

    static {
        MODE_0 = new RealmCompactionCallback(0);
        MODE_1 = new RealmCompactionCallback(1);
        MODE_2 = new RealmCompactionCallback(2);
        MODE_3 = new RealmCompactionCallback(3);
        MODE_5 = new RealmCompactionCallback(5);
    }

    public RealmCompactionCallback(int mode) {
        this.compactionMode = mode;
    }

    /**
     * Compacts when the file is larger than 50 MB and less than half of it is in use.
     */
    @Override
    public boolean shouldCompact(long totalBytes, long usedBytes) {
        // 52428800 = 50 × 1024 × 1024. Dividing as doubles keeps the ratio from truncating to 0.
        // For example, 60 MB total with 20 MB used gives 0.33, so it compacts; any file of 50 MB
        // or less never compacts.
        return totalBytes > 52428800L && (double)usedBytes / (double)totalBytes < 0.5;
    }
}
