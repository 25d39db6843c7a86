package io.realm;

/**
 * Stand-in for Realm's compaction callback (Realm's native library does not load on the JVM):
 * whether to compact the file on first open.
 */
public interface CompactOnLaunchCallback {
    boolean shouldCompact(long totalBytes, long usedBytes);
}
