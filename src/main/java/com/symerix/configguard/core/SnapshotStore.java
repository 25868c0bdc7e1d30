package com.symerix.configguard.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;

/** Snapshots of the tracked files under {@code <gameDir>/configguard/}: a JSON record each, every content once by its hash. */
public final class SnapshotStore {
    /**
     * Pretty printing keeps the record files readable, and disabling HTML escaping keeps
     * characters such as < and = literal in labels and paths.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final DateTimeFormatter ID_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private final Path gameDir;
    private final GuardSettings settings;
    private final Path recordsDir;
    private final Path blobsDir;
    /** Oldest first. */
    private final List<Snapshot> snapshots = new ArrayList<>();

    /** The outcome of a restore: files written back, files deleted, and the snapshot taken just before. */
    public record RestoreResult(int written, int deleted, Snapshot backup) {
    }

    /**
     * Loads every record in the snapshots folder. A file that cannot be read or parsed is logged
     * and skipped, so one bad record never blocks startup.
     */
    public SnapshotStore(Path gameDir, GuardSettings settings) {
        this.gameDir = gameDir;
        this.settings = settings;
        this.recordsDir = gameDir.resolve("configguard").resolve("snapshots");
        this.blobsDir = gameDir.resolve("configguard").resolve("blobs");
        if (Files.isDirectory(recordsDir)) {
            try (Stream<Path> records = Files.list(recordsDir)) {
                for (Path record : (Iterable<Path>) records::iterator) {
                    try {
                        Snapshot snapshot = GSON.fromJson(Files.readString(record, StandardCharsets.UTF_8), Snapshot.class);
                        // Gson returns null for empty input, so an empty record file is skipped
                        // here rather than added as a null snapshot.
                        if (snapshot != null) {
                            snapshots.add(snapshot);
                        }
                    } catch (IOException | JsonParseException e) {
                        LoggerFactory.getLogger("ConfigGuard").warn("Could not read snapshot {}", record, e);
                    }
                }
            } catch (IOException e) {
                LoggerFactory.getLogger("ConfigGuard").warn("Could not list snapshots in {}", recordsDir, e);
            }
            // Keeps the list oldest first, which latest() and prune() rely on. The id breaks ties
            // between records created in the same millisecond.
            snapshots.sort(Comparator.comparingLong(Snapshot::created).thenComparing(Snapshot::id));
        }
    }

    public GuardSettings settings() {
        return settings;
    }

    /** Records the tracked files; unless forced, returns the latest snapshot as it is when nothing changed since it. */
    public Snapshot snapshot(Snapshot.Reason reason, String label, boolean force) throws IOException {
        // Scanning with keep stores new contents as blobs even when no snapshot results; prune()
        // later deletes blobs that no snapshot uses.
        Map<String, FileEntry> files = scan(true);
        Snapshot latest = latest();
        // The latest snapshot is reused only when the path-to-entry map is equal, so a changed
        // hash, or a file added or gone, makes a new one.
        if (!force && latest != null && latest.files().equals(files)) {
            return latest;
        }
        long created = System.currentTimeMillis();
        // Ids have one-second resolution in the system time zone. A second snapshot within the
        // same second becomes base + "-2", then "-3", and so on.
        String base = ID_FORMAT.format(Instant.ofEpochMilli(created).atZone(ZoneId.systemDefault()));
        String id = base;
        for (int n = 2; find(id).isPresent(); n++) {
            id = base + "-" + n;
        }
        Snapshot snapshot = new Snapshot(id, created, reason.key(), label, false, files);
        // The record is written before it is added, so a failed write leaves the in-memory list
        // unchanged.
        write(snapshot);
        snapshots.add(snapshot);
        return snapshot;
    }

    /** Newest first. */
    public List<Snapshot> list() {
        List<Snapshot> list = new ArrayList<>(snapshots);
        Collections.reverse(list);
        return list;
    }

    public @Nullable Snapshot latest() {
        return snapshots.isEmpty() ? null : snapshots.get(snapshots.size() - 1);
    }

    public Optional<Snapshot> find(String id) {
        return snapshots.stream().filter(snapshot -> snapshot.id().equals(id)).findFirst();
    }

    /** The files added, removed and modified from {@code before} to {@code after}, by path. */
    public static List<Change> diff(Map<String, FileEntry> before, Map<String, FileEntry> after) {
        Set<String> paths = new TreeSet<>(before.keySet());
        paths.addAll(after.keySet());
        List<Change> changes = new ArrayList<>();
        for (String path : paths) {
            FileEntry old = before.get(path);
            FileEntry now = after.get(path);
            if (old == null) {
                changes.add(new Change(path, Change.Kind.ADDED, null, now));
            } else if (now == null) {
                changes.add(new Change(path, Change.Kind.REMOVED, old, null));
            } else if (!old.hash().equals(now.hash())) {
                changes.add(new Change(path, Change.Kind.MODIFIED, old, now));
            }
        }
        return changes;
    }

    /** What changed from the snapshot to the tracked files as they are now. */
    public List<Change> changesSince(Snapshot snapshot) throws IOException {
        return diff(snapshot.files(), scan(false));
    }

    public Optional<byte[]> readBlob(String hash) {
        return read(blobsDir.resolve(hash));
    }

    public Optional<byte[]> readCurrent(String relativePath) {
        return read(gameDir.resolve(relativePath));
    }

    /** Restores the given paths from the snapshot: changed and deleted files are written back, added ones deleted. */
    public RestoreResult restore(Snapshot snapshot, Collection<String> paths) throws IOException {
        // Only paths that differ between the snapshot and now are touched; a listed path with no
        // change is ignored. Unlike restoreAll, a selected ADDED file is deleted.
        return restore(snapshot, change -> paths.contains(change.path()));
    }

    /** Writes back every changed and deleted file; added files are kept. */
    public RestoreResult restoreAll(Snapshot snapshot) throws IOException {
        return restore(snapshot, change -> change.kind() != Change.Kind.ADDED);
    }

    private RestoreResult restore(Snapshot snapshot, Predicate<Change> selected) throws IOException {
        // The backup is forced so that a fresh snapshot exists even when nothing changed. Its scan
        // also stores the current contents as blobs, so the restore can itself be undone.
        Snapshot backup = snapshot(Snapshot.Reason.BEFORE_RESTORE, "", true);
        int written = 0;
        int deleted = 0;
        // Diffing from the snapshot to the backup makes ADDED mean "exists now but not in the
        // snapshot", which is deleted. REMOVED and MODIFIED get the snapshot's content, from
        // change.before(), written back.
        for (Change change : diff(snapshot.files(), backup.files())) {
            if (!selected.test(change)) {
                continue;
            }
            Path target = gameDir.resolve(change.path());
            if (change.kind() == Change.Kind.ADDED) {
                Files.deleteIfExists(target);
                deleted++;
            } else {
                // Parent folders may have been deleted along with the file.
                Files.createDirectories(target.getParent());
                // A missing blob throws here, and files written earlier in the loop stay written.
                Files.write(target, Files.readAllBytes(blobsDir.resolve(change.before().hash())));
                written++;
            }
        }
        return new RestoreResult(written, deleted, backup);
    }

    public void setPinned(Snapshot snapshot, boolean pinned) throws IOException {
        Snapshot updated = snapshot.withPinned(pinned);
        write(updated);
        // Replacing in place keeps the oldest-first order.
        snapshots.replaceAll(old -> old.id().equals(updated.id()) ? updated : old);
    }

    /** Removes the oldest unpinned snapshots past {@code maxSnapshots}, then the contents no snapshot uses; returns how many went. */
    public int prune() throws IOException {
        int removed = 0;
        // i advances only past pinned snapshots. Pinned ones can leave the count above
        // maxSnapshots; the loop then ends at the end of the list. Example with max 2: [P, U1, U2,
        // U3] becomes [P, U3].
        for (int i = 0; i < snapshots.size() && snapshots.size() > settings.maxSnapshots; ) {
            Snapshot snapshot = snapshots.get(i);
            if (snapshot.pinned()) {
                i++;
            } else {
                Files.deleteIfExists(recordsDir.resolve(snapshot.id() + ".json"));
                snapshots.remove(i);
                removed++;
            }
        }
        // Blob file names are content hashes, so any blob not referenced by a remaining snapshot
        // is deleted.
        Set<String> used = snapshots.stream().flatMap(snapshot -> snapshot.files().values().stream())
                .map(FileEntry::hash).collect(Collectors.toSet());
        if (Files.isDirectory(blobsDir)) {
            try (Stream<Path> blobs = Files.list(blobsDir)) {
                for (Path blob : (Iterable<Path>) blobs::iterator) {
                    if (!used.contains(blob.getFileName().toString())) {
                        Files.delete(blob);
                    }
                }
            }
        }
        return removed;
    }

    private void write(Snapshot snapshot) throws IOException {
        Files.createDirectories(recordsDir);
        Files.writeString(recordsDir.resolve(snapshot.id() + ".json"), GSON.toJson(snapshot), StandardCharsets.UTF_8);
    }

    /** The tracked files by path relative to the game folder; with {@code keep}, contents not stored yet are stored. */
    private Map<String, FileEntry> scan(boolean keep) throws IOException {
        List<PathMatcher> excluded = settings.excludedGlobs.stream()
                .map(glob -> FileSystems.getDefault().getPathMatcher("glob:" + glob)).toList();
        Map<String, FileEntry> files = new TreeMap<>();
        for (String tracked : settings.trackedPaths) {
            // A tracked entry may be a single file; walking a regular file yields just that file.
            Path root = gameDir.resolve(tracked);
            if (!Files.exists(root)) {
                continue;
            }
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    // Keys use '/' on every OS, so records and exclusion globs behave the same
                    // everywhere.
                    String path = gameDir.relativize(file).toString().replace(File.separatorChar, '/');
                    // The long multiply avoids int overflow. Oversized and excluded files are left
                    // out of the map entirely.
                    if (Files.size(file) > settings.maxFileSizeKb * 1024L
                            || excluded.stream().anyMatch(matcher -> matcher.matches(Path.of(path)))) {
                        continue;
                    }
                    byte[] content = Files.readAllBytes(file);
                    String hash = sha256(content);
                    Path blob = blobsDir.resolve(hash);
                    // Identical contents share one blob, written only the first time.
                    if (keep && !Files.exists(blob)) {
                        Files.createDirectories(blobsDir);
                        Files.write(blob, content);
                    }
                    files.put(path, new FileEntry(hash, content.length));
                }
            }
        }
        return files;
    }

    /**
     * Any IOException, a missing file included, gives an empty result.
     */
    private static Optional<byte[]> read(Path file) {
        try {
            return Optional.of(Files.readAllBytes(file));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private static String sha256(byte[] content) {
        try {
            // SHA-256 is a required algorithm on every Java platform. The result is 64 lowercase
            // hex characters.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
