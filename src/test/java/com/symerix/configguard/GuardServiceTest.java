package com.symerix.configguard;

import static com.symerix.configguard.GameFolder.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.symerix.configguard.core.GuardSettings;
import com.symerix.configguard.core.Snapshot;
import com.symerix.configguard.core.SnapshotStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuardServiceTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void startDedicatedServer() throws IOException {
        write(dir, "config/a.toml", "a=1\n");
        write(dir, "options.txt", "fov:70\n");
        // A prior snapshot with a.toml at "a=1", so startup finds changes since it.
        new SnapshotStore(dir, new GuardSettings()).snapshot(Snapshot.Reason.MANUAL, "", true);
        write(dir, "config/a.toml", "a=2\n");
        write(dir, "config/sub/b.json", "{}");
        // Excluded by glob.
        write(dir, "config/skip.log", "log");
        // 1025 KiB, which is left out as too large.
        write(dir, "config/big.dat", "x".repeat(1025 * 1024));
        // Unparseable settings; the file is itself tracked and shows as ADDED.
        write(dir, "config/configguard.json", "{ not json");
        // An empty record must be skipped without failing startup.
        write(dir, "configguard/snapshots/blank.json", "");
        Main.start(dir, false);
    }

    private static Snapshot startupSnapshot() {
        List<Snapshot> startups = store().list().stream().filter(s -> s.reason().equals("startup")).toList();
        assertEquals(1, startups.size());
        return startups.get(0);
    }

    private static SnapshotStore store() {
        return GuardService.get().store();
    }

    @Test
    void startupSnapshotKeepsTheChangesSinceTheLastSnapshotOnce() {
        startupSnapshot();
        // options.txt is unchanged, and the skipped and oversized files never appear.
        assertEquals(List.of("config/a.toml MODIFIED", "config/configguard.json ADDED", "config/sub/b.json ADDED"),
                GuardService.get().takeExternalChangesForNotification().stream()
                        .map(change -> change.path() + " " + change.kind()).toList());
        assertEquals(List.of(), GuardService.get().takeExternalChangesForNotification());
    }

    @Test
    void trackedFoldersAreWalkedWithoutExcludedOrLargeFiles() {
        assertEquals(Set.of("config/a.toml", "config/configguard.json", "config/sub/b.json", "options.txt"),
                startupSnapshot().files().keySet());
    }

    @Test
    void unreadableSettingsFallBackToDefaultsAndAreKept() throws IOException {
        assertEquals("{ not json", Files.readString(dir.resolve("config/configguard.json")));
        assertEquals(new GuardSettings().trackedPaths, store().settings().trackedPaths);
    }

    @Test
    void shutdownSnapshotWhenADedicatedServerStopsAndSomethingChanged() throws IOException {
        write(dir, "config/a.toml", "a=3\n");
        int before = store().list().size();
        // Not a dedicated server, so no snapshot is taken.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(new MinecraftServer(false));
        assertEquals(before, store().list().size());

        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(new MinecraftServer(true));
        Snapshot shutdown = store().latest();
        assertEquals("shutdown", shutdown.reason());
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(new MinecraftServer(true));
        // Nothing changed since, so the same instance is returned.
        assertSame(shutdown, store().latest());

        store().settings().snapshotOnShutdown = false;
        write(dir, "config/a.toml", "a=4\n");
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(new MinecraftServer(true));
        assertSame(shutdown, store().latest());
    }
}
