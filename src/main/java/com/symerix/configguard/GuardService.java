/*
 * Holds the single SnapshotStore for the running game and drives its lifecycle. start builds the
 * store from configguard.json, optionally takes a startup snapshot, records how it differs from
 * the previous latest snapshot, and then prunes. onShutdown takes an exit snapshot when enabled,
 * and the recorded differences are handed out once for a player notification. Entrypoints call
 * start and onShutdown, while commands and client code reach the store through get.
 */
package com.symerix.configguard;

import com.symerix.configguard.core.Change;
import com.symerix.configguard.core.GuardSettings;
import com.symerix.configguard.core.Snapshot;
import com.symerix.configguard.core.SnapshotStore;

import java.nio.file.Path;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Точка входа мода: поднимает {@link SnapshotStore} для текущего запуска и
 * управляет жизненным циклом снимков.
 */
public final class GuardService {

    /**
     * Set only inside the synchronized start and read without locking through get, which returns
     * null until start has run.
     */
    private static @Nullable GuardService instance;

    private final SnapshotStore store;
    /**
     * Stays empty when startup snapshots are off or fail, when there was no earlier snapshot, or
     * when the store returned the previous snapshot object itself.
     */
    private volatile List<Change> externalChanges = List.of();
    private volatile boolean externalChangesShown;

    private GuardService(SnapshotStore store) {
        this.store = store;
    }

    /** Создаёт сервис (идемпотентно) и делает стартовый снимок, если включён. */
    public static synchronized GuardService start(Path gameDir, Path configDir) {
        if (instance != null) {
            return instance;
        }

        GuardSettings settings = GuardSettings.load(configDir.resolve("configguard.json"));
        GuardService service = new GuardService(new SnapshotStore(gameDir, settings));
        // Published before the startup snapshot, so a failure there still leaves a usable service
        // for commands and shutdown.
        instance = service;

        if (settings.snapshotOnStartup) {
            try {
                long started = System.nanoTime();
                Snapshot previousSnapshot = service.store.latest();
                Snapshot snapshot = service.store.snapshot(Snapshot.Reason.STARTUP, "", false);
                // Differences are computed only when an earlier snapshot exists and the store
                // returned a different object from it.
                if (previousSnapshot != null && snapshot != previousSnapshot) {
                    service.externalChanges = SnapshotStore.diff(previousSnapshot.files(), snapshot.files());
                }
                Constants.LOG.info("Startup snapshot {} ({} files, {} changed since last snapshot) in {} ms",
                        snapshot.id(), snapshot.files().size(),
                        service.externalChanges.size(),
                        (System.nanoTime() - started) / 1_000_000);
                for (Change change : service.externalChanges) {
                    Constants.LOG.info("  {} {}", change.kind(), change.path());
                }
            } catch (Exception e) {
                Constants.LOG.error("Startup snapshot failed", e);
            }
        }

        try {
            // Pruning runs whether or not the startup snapshot is enabled or succeeded.
            int pruned = service.store.prune();
            if (pruned > 0) {
                Constants.LOG.info("Removed {} old snapshots", pruned);
            }
        } catch (Exception e) {
            Constants.LOG.error("Pruning snapshots failed", e);
        }

        return service;
    }

    /** Сервис или {@code null}, если мод ещё не стартовал. */
    public static @Nullable GuardService get() {
        return instance;
    }

    public SnapshotStore store() {
        return store;
    }

    /** Снимок при выходе, если включён. */
    public void onShutdown() {
        if (!store.settings().snapshotOnShutdown) {
            return;
        }
        try {
            Snapshot snapshot = store.snapshot(Snapshot.Reason.SHUTDOWN, "", false);
            Constants.LOG.info("Shutdown snapshot {}", snapshot.id());
        } catch (Exception e) {
            Constants.LOG.error("Shutdown snapshot failed", e);
        }
    }

    /** Изменения, найденные при стартовом снимке — для одноразового уведомления игроку. */
    public List<Change> takeExternalChangesForNotification() {
        // Hands out the list at most once per run, and returns an empty list when notifications
        // are turned off in settings.
        if (externalChangesShown || !store.settings().notifyExternalChanges) {
            return List.of();
        }
        externalChangesShown = true;
        return externalChanges;
    }
}
