/*
 * Exercises the client side through one client started over a temporary game folder: the startup
 * toast for files changed between sessions, the hotkey and Mod Menu entry points, and the
 * snapshots, changes and diff screens. Screens are checked through their text form and driven by
 * clicking labelled buttons or rows. Toasts are checked in standard output, which is captured for
 * the whole class and cleared before each test. All tests share the store and the folder, so
 * snapshots are read back from the store rather than counted.
 */
package com.symerix.configguard.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symerix.configguard.GameFolder;
import com.symerix.configguard.GuardService;
import com.symerix.configguard.core.GuardSettings;
import com.symerix.configguard.core.Snapshot;
import com.symerix.configguard.core.SnapshotStore;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * Receives everything printed once System.out is redirected; toast checks search this text.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    @TempDir
    static Path dir;
    /**
     * Output printed while the client started, kept aside because clearOutput empties OUT before
     * every test.
     */
    static String startOutput;

    @BeforeAll
    static void startClient() throws IOException {
        write("config/a.toml", "a=1\n");
        // A separate store saves a snapshot before the client starts, and the edit that follows
        // leaves files that differ from the last session's snapshot when it starts.
        new SnapshotStore(dir, new GuardSettings()).snapshot(Snapshot.Reason.MANUAL, "", true);
        write("config/a.toml", "a=2\n");
        // Output is redirected before the start so the startup toast is captured too.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        Main.start(dir, true);
        startOutput = OUT.toString(StandardCharsets.UTF_8);
    }

    @BeforeEach
    void clearOutput() {
        OUT.reset();
    }

    private static Path write(String path, String content) throws IOException {
        return GameFolder.write(dir, path, content);
    }

    private static Screen screen() {
        return MINECRAFT.gui.screen();
    }

    private static String shown() {
        return screen().toString();
    }

    private static SnapshotStore store() {
        return GuardService.get().store();
    }

    @Test
    void titleScreenShowsOneToastForFilesChangedOutsideTheGame() {
        // The toast is printed once, during start; opening the title screen afterwards must not
        // print another one.
        assertTrue(startOutput.contains("[toast] ConfigGuard: config files changed (2) | since the last session."));
        MINECRAFT.gui.setScreen(new TitleScreen());
        assertFalse(OUT.toString(StandardCharsets.UTF_8).contains("[toast]"));
    }

    @Test
    void hotkeyOpensTheSnapshotsScreenOnTheNextTick() {
        // The hotkey click alone is only recorded, and the test then runs the end-of-tick
        // listeners so the screen opens on that tick.
        MINECRAFT.gui.setScreen(null);
        KeyMappingHelper.REGISTERED.get("key.configguard.open").click();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(MINECRAFT);
        assertInstanceOf(SnapshotsScreen.class, screen());
    }

    @Test
    void modMenuButtonOpensTheSnapshotsScreen() {
        Screen parent = new TitleScreen();
        MINECRAFT.gui.setScreen(parent);
        // Each modmenu entrypoint builds its screen with the title screen as parent, and Done must
        // return to that same parent instance.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            MINECRAFT.gui.setScreen(api.getModConfigScreenFactory().create(parent));
        }
        assertInstanceOf(SnapshotsScreen.class, screen());
        Main.click("Done");
        assertSame(parent, screen());
    }

    @Test
    void snapshotsScreenTakesPinsAndOpensChanges() {
        MINECRAFT.gui.setScreen(new SnapshotsScreen(null));
        // Take snapshot saves a manual snapshot, shows a toast with its file count, and lists it
        // as row 1 with the selection marker.
        Main.click("Take snapshot");
        Snapshot taken = store().latest();
        assertEquals("manual", taken.reason());
        String files = "Files: " + taken.files().size();
        assertTrue(OUT.toString(StandardCharsets.UTF_8).contains("[toast] Snapshot saved | " + files));
        assertTrue(shown().contains("\n> 1. " + taken.displayTime() + "  manual  " + files + "\n"), shown());

        // Pin acts on the selected row; the row then shows pinned and the button reads Unpin.
        Main.click("Pin");
        assertTrue(store().find(taken.id()).orElseThrow().pinned());
        assertTrue(shown().contains("manual  pinned  " + files) && shown().contains("[Unpin]"), shown());
        Main.click("Unpin");
        assertFalse(store().find(taken.id()).orElseThrow().pinned());

        // Changes since opens the changes screen; after Back, row 2 also leads to a changes
        // screen.
        Main.click("Changes since");
        assertInstanceOf(ChangesScreen.class, screen());
        Main.click("Back");
        Main.row(2, true);
        assertTrue(shown().startsWith("=== Changes since "), shown());
    }

    @Test
    void changesScreenRestoresAfterConfirmation() throws IOException {
        Path a = write("config/changes/a.toml", "a=1\n");
        Path b = write("config/changes/b.toml", "b=1\n");
        // The fresh snapshot becomes row 1 on the snapshots screen, and the edit, the deletion and
        // the addition after it give three differing files.
        store().snapshot(Snapshot.Reason.MANUAL, "", true);
        write("config/changes/a.toml", "a=2\n");
        Files.delete(b);
        Path added = write("config/changes/c.toml", "c=1\n");
        MINECRAFT.gui.setScreen(new SnapshotsScreen(null));
        Main.row(1, true);
        assertTrue(shown().contains("Files that differ from the snapshot: 3\n  1. changed  config/changes/a.toml\n"
                + "  2. deleted  config/changes/b.toml\n  3. new  config/changes/c.toml\n"), shown());

        // Row 1 with true opens the diff straight away, while row 2 with false only selects
        // b.toml, so View diff opens it and Restore file acts on it.
        Main.row(1, true);
        assertInstanceOf(DiffScreen.class, screen());
        Main.click("Back");
        Main.row(2, false);
        Main.click("View diff");
        assertInstanceOf(DiffScreen.class, screen());
        Main.click("Back");
        Main.click("Restore file");
        assertInstanceOf(ConfirmScreen.class, screen());
        // The confirmed restore of a single file brings b.toml back, which leaves two differing
        // files.
        Main.click("Yes");
        assertEquals("b=1\n", Files.readString(b));
        assertTrue(OUT.toString(StandardCharsets.UTF_8).contains("[toast] Files restored: 1 | Restart the game to apply"));
        assertTrue(shown().contains("Files that differ from the snapshot: 2\n"), shown());

        // Declining the confirmation leaves a.toml as edited; confirming restores it, keeps the
        // new c.toml and returns to the changes screen.
        Main.click("Restore all");
        Main.click("No");
        assertEquals("a=2\n", Files.readString(a));
        Main.click("Restore all");
        Main.click("Yes");
        assertEquals("a=1\n", Files.readString(a));
        assertTrue(Files.exists(added));
        assertInstanceOf(ChangesScreen.class, screen());
    }

    @Test
    void diffScreenShowsNumberedLinesWithThreeOfContext() throws IOException {
        Path text = write("config/diff/a.txt", "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
        write("config/diff/bin.dat", "\0a");
        Snapshot snapshot = store().snapshot(Snapshot.Reason.MANUAL, "", true);
        write("config/diff/a.txt", "1\n2\n3\nfour\n5\n6\n7\n8\n9\n10\n");
        write("config/diff/bin.dat", "\0ab");
        ChangesScreen changes = new ChangesScreen(new SnapshotsScreen(null), snapshot);
        MINECRAFT.gui.setScreen(changes);

        // Row 2 is bin.dat; because of its NUL byte only its sizes are shown.
        Main.row(2, true);
        assertTrue(shown().contains("\nBinary file: 2 bytes → 3 bytes\n"), shown());
        Main.click("Back");
        Main.row(1, true);
        // Each row shows a running row number, the line's number on its own side (old for the
        // removed line, new for the added one), the sign and the text.
        assertEquals("=== config/diff/a.txt ===\nconfig/diff/a.txt\nSnapshot " + snapshot.displayTime() + " → now: +1 −1\n"
                + "  1. 1    1\n  2. 2    2\n  3. 3    3\n  4. 4  - 4\n  5. 4  + four\n  6. 5    5\n  7. 6    6\n"
                + "  8. 7    7\n  9.   ⋯ unchanged lines: 3\n[Restore file] [Back]", shown());
        Main.click("Restore file");
        Main.click("Yes");
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n", Files.readString(text));
        // The restore from the diff screen returns to the very changes screen that opened it.
        assertSame(changes, screen());
    }
}
