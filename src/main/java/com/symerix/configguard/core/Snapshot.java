/*
 * Immutable record of one snapshot, with a copy-with-pin method and a formatter for its creation
 * time.
 */
package com.symerix.configguard.core;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/** One snapshot: when and why it was taken, and the files it recorded. */
public record Snapshot(
        String id,
        long created,
        String reason,
        String label,
        boolean pinned,
        Map<String, FileEntry> files) {
    /** Why a snapshot was taken. */
    public enum Reason {
        STARTUP,
        SHUTDOWN,
        MANUAL,
        BEFORE_RESTORE;

        public String key() {
            // Uses Locale.ROOT so the key does not depend on the system language; for example,
            // BEFORE_RESTORE gives before_restore.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public String displayTime() {
        // created holds epoch milliseconds and is shown in the system time zone in 24-hour form.
        return DISPLAY.format(Instant.ofEpochMilli(created).atZone(ZoneId.systemDefault()));
    }

    public Snapshot withPinned(boolean value) {
        return new Snapshot(id, created, reason, label, value, files);
    }
}
