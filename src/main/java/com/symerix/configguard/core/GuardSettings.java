package com.symerix.configguard.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/** The editable settings file (JSON). Written back, with defaults filled in, on every load that could read it. */
public final class GuardSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Fields missing from the file keep these initial values, because Gson builds the object with
     * the no-arg constructor.
     */
    public List<String> trackedPaths = new ArrayList<>(List.of("config", "defaultconfigs", "options.txt", "server.properties"));
    public List<String> excludedGlobs = new ArrayList<>(List.of("**.log", "**.tmp", "**.bak", "**.lock", "**.old"));
    public int maxFileSizeKb = 1024;
    public int maxSnapshots = 40;
    public boolean snapshotOnStartup = true;
    public boolean snapshotOnShutdown = true;
    public boolean notifyExternalChanges = true;

    public static GuardSettings load(Path file) {
        GuardSettings settings = null;
        boolean unreadable = false;
        if (Files.isRegularFile(file)) {
            try {
                // An empty file makes fromJson return null, which is handled below.
                settings = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), GuardSettings.class);
            } catch (IOException | JsonParseException e) {
                LoggerFactory.getLogger("ConfigGuard").warn("Could not read {}, using defaults", file, e);
                unreadable = true;
            }
        }
        if (settings == null) {
            settings = new GuardSettings();
        }
        settings.sanitize();
        // A file that could not be parsed is not overwritten, so the user's edits are kept for
        // fixing.
        if (unreadable) {
            return settings;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(settings), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LoggerFactory.getLogger("ConfigGuard").warn("Could not write {}", file, e);
        }
        return settings;
    }

    private void sanitize() {
        if (trackedPaths == null) {
            // An explicit null brings back the default paths, but null exclusions become an empty
            // list.
            trackedPaths = new GuardSettings().trackedPaths;
        }
        if (excludedGlobs == null) {
            excludedGlobs = new ArrayList<>();
        }
        maxFileSizeKb = Math.max(1, maxFileSizeKb);
        // Floors: at least 1 KB per file and at least 2 snapshots.
        maxSnapshots = Math.max(2, maxSnapshots);
    }
}
