/*
 * Runs the configguard commands end to end through one command dispatcher, started once over a
 * shared temporary game folder, and checks both the reply lines and the snapshot store afterwards.
 * Every test shares that folder and store, so the tests that write files each use their own config
 * subfolder. Snapshot ids are read back from the store's latest snapshot instead of being assumed.
 * Commands run as an owner-level source whose replies are collected in the order they are sent.
 */
package com.symerix.configguard;

import static com.symerix.configguard.GameFolder.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.symerix.configguard.core.Snapshot;
import com.symerix.configguard.core.SnapshotStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuardCommandsTest {
    /**
     * Owner-level source that throws its replies away; it is used only where a test needs
     * completions rather than reply text.
     */
    private static final CommandSourceStack OWNER = new CommandSourceStack(Commands.LEVEL_OWNERS, reply -> { });

    @TempDir
    static Path dir;
    /**
     * Set once before any test runs and shared by all of them, so snapshots made by one test stay
     * in the store for the tests that follow.
     */
    static CommandDispatcher<CommandSourceStack> dispatcher;

    @BeforeAll
    static void startDedicatedServer() throws IOException {
        // A config file exists before start; nothing later changes it, so the diff test can check
        // that it shows no differences.
        write(dir, "config/base.toml", "x=1\n");
        dispatcher = Main.start(dir, false);
    }

    /**
     * Runs a command as an owner and returns the reply texts in order; a refused command throws
     * CommandSyntaxException and returns nothing.
     */
    private static List<String> run(String command) throws CommandSyntaxException {
        List<String> replies = new ArrayList<>();
        dispatcher.execute(command, new CommandSourceStack(Commands.LEVEL_OWNERS, reply -> replies.add(reply.getString())));
        return replies;
    }

    /**
     * Takes an unnamed manual snapshot and returns its id, which is read from the store because
     * the reply text is not parsed.
     */
    private static String snapshot() throws CommandSyntaxException {
        run("configguard snapshot");
        return store().latest().id();
    }

    private static SnapshotStore store() {
        return GuardService.get().store();
    }

    @Test
    void snapshotIsSavedAndListedNewestFirstTenAtMost() throws CommandSyntaxException {
        // This test alone makes eleven snapshots, so the list, which shows ten at most, has to cut
        // entries off no matter what other tests added.
        for (int i = 0; i < 10; i++) {
            snapshot();
        }
        List<String> saved = run("configguard snapshot before the edit");
        Snapshot latest = store().latest();
        assertEquals(List.of("Saved snapshot " + latest.id() + " (files: " + latest.files().size() + ")"), saved);

        List<String> list = run("configguard list");
        // The reply is one header line plus ten snapshot lines, and the header still reports the
        // store's full total.
        assertEquals(11, list.size());
        assertEquals("Snapshots (newest first, " + store().list().size() + " total):", list.get(0));
        // The newest snapshot comes first, shown with its reason and, in quotes, the rest of the
        // command line as its label.
        assertEquals(" " + latest.id() + "  " + latest.displayTime() + "  manual  \"before the edit\"", list.get(1));
    }

    @Test
    void changesListsDeletedChangedAndNewFilesAndRefuseUnknownIds() throws IOException, CommandSyntaxException {
        write(dir, "config/changes/kept.toml", "a=1\n");
        Path gone = write(dir, "config/changes/gone.toml", "b=1\n");
        // Both files exist when the snapshot is taken; afterwards one is edited, one deleted and
        // one added, so all three kinds of change appear.
        String id = snapshot();
        write(dir, "config/changes/kept.toml", "a=2\n");
        Files.delete(gone);
        write(dir, "config/changes/new.toml", "c=1\n");

        assertEquals(List.of("Changed files since " + id + ": 3", " deleted config/changes/gone.toml",
                " changed config/changes/kept.toml", " new config/changes/new.toml"), run("configguard changes " + id));
        // An unknown id fails as a command error that carries the message, not as a reply.
        assertEquals("No snapshot with id nope",
                assertThrows(CommandSyntaxException.class, () -> run("configguard changes nope")).getMessage());
        // A source one level below owner is refused, so the commands need owner level.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("configguard list",
                new CommandSourceStack(Commands.LEVEL_OWNERS - 1, reply -> { })));
    }

    @Test
    void diffShowsTwoLinesOfContextFortyLinesAtMostAndBinarySizes() throws IOException, CommandSyntaxException {
        write(dir, "config/diff/a.txt", "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
        write(dir, "config/diff/long.txt", lines("old"));
        write(dir, "config/diff/bin.dat", "\0ab");
        String id = snapshot();
        write(dir, "config/diff/a.txt", "1\n2\nthree\n4\n5\n6\n7\n8\n9\n10\n");
        write(dir, "config/diff/long.txt", lines("new"));
        write(dir, "config/diff/bin.dat", "\0abc");

        assertEquals(List.of("config/diff/a.txt: snapshot " + id + " → now", "  1", "  2", "- 3", "+ three", "  4", "  5",
                "  ⋯ unchanged lines: 5"), run("configguard diff " + id + " config/diff/a.txt"));
        // All 30 lines differ, which gives 60 diff lines; the reply is the header, forty of those
        // lines and a closing "… more lines" line, 42 in all.
        List<String> long_ = run("configguard diff " + id + " config/diff/long.txt");
        assertEquals(42, long_.size());
        assertTrue(long_.get(41).startsWith("… more lines"));
        // The NUL byte marks the file as binary, so only the old and new sizes are reported: 3
        // bytes, then 4.
        assertEquals(List.of("Binary file: 3 bytes → 4 bytes"), run("configguard diff " + id + " config/diff/bin.dat"));
        assertEquals(List.of("config/base.toml: snapshot " + id + " → now", "No differences"),
                run("configguard diff " + id + " config/base.toml"));
    }

    /**
     * Thirty lines, prefix0 to prefix29, joined by line breaks with no final line break.
     */
    private static String lines(String prefix) {
        return String.join("\n", IntStream.range(0, 30).mapToObj(i -> prefix + i).toList());
    }

    @Test
    void restoreOneFileDeletesAnAddedOneWhereRestoreAllKeepsIt() throws IOException, CommandSyntaxException {
        Path a = write(dir, "config/restore/a.toml", "a=1\n");
        Path b = write(dir, "config/restore/b.toml", "b=1\n");
        String id = snapshot();
        write(dir, "config/restore/a.toml", "a=2\n");
        Files.delete(b);
        Path added = write(dir, "config/restore/c.toml", "c=1\n");

        // Restoring one path that the snapshot lacks deletes that file, but only after a
        // before_restore snapshot that still holds it has been saved.
        List<String> one = run("configguard restore " + id + " config/restore/c.toml");
        Snapshot backup = store().latest();
        assertEquals("before_restore", backup.reason());
        assertTrue(backup.files().containsKey("config/restore/c.toml"));
        assertEquals(List.of("Restored files: 0, removed: 1 (snapshot " + id + "). Backup of the previous state: "
                + backup.id() + ". Restart to apply."), one);
        assertFalse(Files.exists(added));

        // The file is recreated so that the full restore can show it leaves files absent from the
        // snapshot in place; that restore brings back the edited file and the deleted one, 2 files
        // in all.
        write(dir, "config/restore/c.toml", "c=1\n");
        assertTrue(run("configguard restore " + id).get(0).startsWith("Restored files: 2, removed: 0"));
        assertEquals("a=1\n", Files.readString(a));
        assertEquals("b=1\n", Files.readString(b));
        assertTrue(Files.exists(added));
    }

    @Test
    void pruningRemovesTheOldestUnpinnedSnapshotsOnly() throws IOException, CommandSyntaxException {
        // The first snapshot stays pinned; the second is pinned and then unpinned, so it can be
        // pruned again.
        String pinned = snapshot();
        assertEquals(List.of("Pinned " + pinned + ": it will never be removed automatically"),
                run("configguard pin " + pinned));
        String unpinned = snapshot();
        run("configguard pin " + unpinned);
        assertEquals(List.of("Unpinned " + unpinned), run("configguard unpin " + unpinned));

        // With the limit at two, the next two snapshots push out every older unpinned snapshot,
        // including those from other tests, leaving only the newest and the pinned one; the record
        // folder must hold the same two.
        store().settings().maxSnapshots = 2;
        try {
            snapshot();
            String last = snapshot();
            assertEquals(List.of(last, pinned), store().list().stream().map(Snapshot::id).toList());
            try (var records = Files.list(dir.resolve("configguard/snapshots"))) {
                assertEquals(2, records.count());
            }
        } finally {
            // Reset in finally so that the tests that follow, which share the store, are not
            // pruned down to two snapshots.
            store().settings().maxSnapshots = 40;
        }
    }

    @Test
    void tabSuggestsSnapshotIdsAndChangedPaths() throws IOException, CommandSyntaxException {
        write(dir, "config/tab/a.toml", "a=1\n");
        String id = snapshot();
        write(dir, "config/tab/a.toml", "a=2\n");

        // Completing the snapshot-id argument offers the new id among the others.
        assertTrue(dispatcher.getCompletionSuggestions("configguard diff ", OWNER).texts().contains(id));
        // Completing a path after an id offers only the file that changed since that snapshot and
        // matches the typed prefix.
        assertEquals(List.of("config/tab/a.toml"),
                dispatcher.getCompletionSuggestions("configguard restore " + id + " config/t", OWNER).texts());
    }
}
