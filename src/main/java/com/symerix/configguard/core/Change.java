package com.symerix.configguard.core;

import org.jspecify.annotations.Nullable;

/** What changed between two snapshots, for a single file. */
public record Change(String path, Kind kind, @Nullable FileEntry before, @Nullable FileEntry after) {
    /**
     * before and after are nullable, so code should check both sides for every kind.
     */
    public enum Kind {
        ADDED,
        REMOVED,
        MODIFIED;
    }
}
