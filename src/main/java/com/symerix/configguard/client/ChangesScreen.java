/*
 * Lists the files that differ between a snapshot and the current state, and lets the user open a
 * line diff, restore one file or restore all of them. init builds the header, list and footer,
 * then refresh asks the store for changesSince(snapshot), reloads the list while keeping the
 * selected path, and updates the summary and button states. Each restore first passes through a
 * ConfirmScreen, then calls the store, shows a toast with the count and runs refresh again so the
 * list matches the files on disk. DiffScreen calls back into confirmRestore and refresh, which is
 * why those two are package-visible.
 */
package com.symerix.configguard.client;

import com.symerix.configguard.GuardService;
import com.symerix.configguard.Text;
import com.symerix.configguard.core.Change;
import com.symerix.configguard.core.Snapshot;

import java.io.IOException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** What changed since a snapshot, with per-file diff and restore actions. */
public class ChangesScreen extends Screen {
    private final Screen parent;
    private final Snapshot snapshot;
    /**
     * The footer is taller than the header because it holds two rows: the three action buttons and
     * the Back button.
     */
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 36, 60);

    /**
     * These widgets are created only in init and stay null until then, so every method that
     * touches them null-checks first.
     */
    private @Nullable ChangeList list;
    private @Nullable StringWidget summary;
    private @Nullable Button diffButton;
    private @Nullable Button restoreFileButton;
    private @Nullable Button restoreAllButton;
    /**
     * Last result from the store; it is replaced on each refresh and is empty when there is no
     * service or the read failed.
     */
    private List<Change> changes = List.of();

    public ChangesScreen(Screen parent, Snapshot snapshot) {
        super(Text.t("configguard.screen.changes", "Changes since %s", snapshot.displayTime()));
        this.parent = parent;
        this.snapshot = snapshot;
    }

    @Override
    protected void init() {
        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(title, font));
        summary = header.addChild(new StringWidget(Component.empty(), font));

        // The list's constructor reads the screen width and layout heights as they are now;
        // updateSize in repositionElements corrects its size once the layout is arranged.
        list = layout.addToContents(new ChangeList(minecraft));

        LinearLayout footer = layout.addToFooter(LinearLayout.vertical().spacing(4));
        footer.defaultCellSetting().alignHorizontallyCenter();
        LinearLayout row = footer.addChild(LinearLayout.horizontal().spacing(6));
        diffButton = row.addChild(Button.builder(
                Text.t("configguard.button.diff", "View diff"), b -> openDiff()).width(100).build());
        restoreFileButton = row.addChild(Button.builder(
                Text.t("configguard.button.restore_file", "Restore file"), b -> confirmRestoreFile())
                .width(100).build());
        restoreAllButton = row.addChild(Button.builder(
                Text.t("configguard.button.restore_all", "Restore all"), b -> confirmRestoreAll())
                .width(100).build());
        footer.addChild(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(200).build());

        // This must run after every child is added, because it registers the layout's current
        // widgets as renderable and clickable.
        layout.visitWidgets(this::addRenderableWidget);
        // Arranging before refresh gives the list its final size before it is filled.
        repositionElements();
        refresh();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (list != null) {
            // Fits the list to the content area between header and footer; repositionElements also
            // runs when the window is resized.
            list.updateSize(width, layout);
        }
    }

    void refresh() {
        GuardService service = GuardService.get();
        // Changes are matched by path because reload builds new entries. For example, if
        // "config/a.toml" was selected and still differs, it is selected again; if it was restored
        // and is no longer listed, the selection becomes null and the diff and restore-file
        // buttons turn off.
        String selectedPath = list != null && list.getSelected() != null
                ? list.getSelected().change.path() : null;

        try {
            // Without a service, the list is empty and the summary reads as if nothing changed.
            changes = service == null ? List.of() : service.store().changesSince(snapshot);
        } catch (IOException e) {
            // On a read failure the list is cleared and an error toast is shown; String.valueOf
            // turns a null exception message into the text "null" instead of failing.
            changes = List.of();
            GuardToasts.show(Text.t("configguard.toast.error", "ConfigGuard error"),
                    Component.literal(String.valueOf(e.getMessage())));
        }

        if (list != null) {
            list.reload(changes, selectedPath);
        }

        if (summary != null) {
            summary.setMessage(changes.isEmpty()
                    ? Text.t("configguard.screen.changes.none", "Nothing changed since this snapshot")
                            .withStyle(ChatFormatting.GRAY)
                    : Text.t("configguard.screen.changes.count",
                                    "Files that differ from the snapshot: %s", changes.size())
                            .withStyle(ChatFormatting.GRAY));
            // The summary text changed width, so the header is arranged again to keep it centred.
            layout.arrangeElements();
        }
        // reload already triggers updateButtons through setSelected; this call also covers the
        // case where list is null.
        updateButtons();
    }

    private @Nullable Change selected() {
        return list != null && list.getSelected() != null ? list.getSelected().change : null;
    }

    private void updateButtons() {
        Change change = selected();
        if (diffButton != null) {
            diffButton.active = change != null;
        }
        if (restoreFileButton != null) {
            restoreFileButton.active = change != null;
        }
        if (restoreAllButton != null) {
            // Restore all is enabled only when at least one change is not ADDED, matching the
            // count in confirmRestoreAll and the "New files are kept" message. A list that holds
            // only new files leaves it disabled.
            restoreAllButton.active = changes.stream().anyMatch(c -> c.kind() != Change.Kind.ADDED);
        }
    }

    private void openDiff() {
        Change change = selected();
        if (change != null) {
            // The diff screen gets this screen as its parent so that closing it can refresh this
            // list and come back here.
            minecraft.gui.setScreen(new DiffScreen(this, snapshot, change));
        }
    }

    void confirmRestoreFile() {
        Change change = selected();
        if (change != null) {
            confirmRestore(change);
        }
    }

    /**
     * An ADDED change means the file was absent in the snapshot, so restoring it deletes the file;
     * the message is chosen to say so. Only this one path is passed on.
     */
    void confirmRestore(Change change) {
        Component message = change.kind() == Change.Kind.ADDED
                ? Text.t("configguard.confirm.delete", "%s did not exist in the snapshot and will be deleted.",
                        change.path())
                : Text.t("configguard.confirm.file", "%s will be replaced with its version from the snapshot.",
                        change.path());
        ask(message, () -> restore(List.of(change.path())));
    }

    private void confirmRestoreAll() {
        // ADDED files are left out of the count, the same rule that enables the button.
        long count = changes.stream().filter(c -> c.kind() != Change.Kind.ADDED).count();
        // A null path list tells restore to call restoreAll.
        ask(Text.t("configguard.confirm.all", "Changed or deleted files to restore: %s. New files are kept.",
                count), () -> restore(null));
    }

    private void ask(Component message, Runnable action) {
        Component full = Component.empty().append(message).append("\n\n")
                .append(Text.t("configguard.confirm.backup",
                        "The current state is saved as a snapshot first, so this can be undone."));
        // Whatever the answer, the callback first returns to this screen, then runs the action
        // only on yes, so refresh inside restore updates this screen's widgets.
        minecraft.gui.setScreen(new ConfirmScreen(yes -> {
            minecraft.gui.setScreen(this);
            if (yes) {
                action.run();
            }
        }, Text.t("configguard.confirm.title", "Restore from snapshot?"), full));
    }

    /**
     * A null paths value means every file. With no service, it returns without a toast or a
     * refresh.
     */
    private void restore(@Nullable List<String> paths) {
        GuardService service = GuardService.get();
        if (service == null) {
            return;
        }
        try {
            var result = paths == null
                    ? service.store().restoreAll(snapshot)
                    : service.store().restore(snapshot, paths);
            // The count sums the files written and deleted; for example, 2 written and 1 deleted
            // shows "Files restored: 3".
            GuardToasts.show(
                    Text.t("configguard.toast.restored", "Files restored: %s",
                            result.written() + result.deleted()),
                    Text.t("configguard.toast.restart", "Restart the game to apply"));
        } catch (IOException e) {
            GuardToasts.show(Text.t("configguard.toast.error", "ConfigGuard error"),
                    Component.literal(String.valueOf(e.getMessage())));
        }
        // Runs after both success and failure, so the list shows whatever state the files are in
        // now.
        refresh();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    /**
     * An inner class, so it can use the screen's width, layout and font and call updateButtons and
     * openDiff. Rows are 14 px high and the list starts just below the header.
     */
    class ChangeList extends ObjectSelectionList<ChangeList.Entry> {
        ChangeList(Minecraft minecraft) {
            super(minecraft, ChangesScreen.this.width, ChangesScreen.this.layout.getContentHeight(),
                    ChangesScreen.this.layout.getHeaderHeight(), 14);
        }

        /**
         * Clears and rebuilds all entries. select is compared by equals on each path, so a null
         * select matches nothing, and if two changes shared a path the later entry would win.
         */
        void reload(List<Change> changes, @Nullable String select) {
            clearEntries();
            Entry selectedEntry = null;
            for (Change change : changes) {
                Entry entry = new Entry(change);
                addEntry(entry);
                if (change.path().equals(select)) {
                    selectedEntry = entry;
                }
            }
            setSelected(selectedEntry);
            // Keeps the scroll position within range after the number of entries changes.
            refreshScrollAmount();
        }

        @Override
        public int getRowWidth() {
            // Caps rows at 420 px but keeps a 20 px margin on each side on narrow screens; a width
            // of 300 gives 260.
            return Math.min(420, ChangesScreen.this.width - 40);
        }

        @Override
        public void setSelected(@Nullable Entry selected) {
            // Each selection change, from a click or from reload, goes through here so the button
            // states follow it.
            super.setSelected(selected);
            updateButtons();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final Change change;
            private final Component kind;

            Entry(Change change) {
                this.change = change;
                // The kind label is built once per entry instead of on every frame.
                this.kind = Text.kind(change.kind());
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                       boolean hovered, float partialTick) {
                // The kind label starts 4 px in and is centred vertically. The path starts 56 px
                // further right and is cut to fit the space left, minus a 4 px margin, with
                // plainSubstrByWidth.
                int x = getContentX() + 4;
                int y = getContentYMiddle() - ChangesScreen.this.font.lineHeight / 2;
                graphics.text(ChangesScreen.this.font, kind, x, y, 0xFFFFFFFF);
                int pathX = x + 56;
                String path = ChangesScreen.this.font.plainSubstrByWidth(
                        change.path(), getContentRight() - pathX - 4);
                graphics.text(ChangesScreen.this.font, path, pathX, y, 0xFFFFFFFF);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // The entry is selected before openDiff runs, because openDiff reads the change
                // through selected().
                ChangeList.this.setSelected(this);
                if (doubleClick) {
                    openDiff();
                }
                // Returning true consumes the click so the list does not handle it again.
                return true;
            }

            @Override
            public Component getNarration() {
                // Narrates the kind and path, such as the kind label followed by " config/a.toml".
                return Component.translatable("narrator.select",
                        Component.empty().append(kind).append(" " + change.path()));
            }
        }
    }
}
