/*
 * Lists the stored snapshots between a header and a footer of buttons, and lets the player open
 * the changes since one, take a new snapshot, or pin and unpin one. Each action fetches the
 * service from GuardService.get(), which may be null; in that case the list is empty and taking
 * snapshots is disabled. After an action, the id to keep highlighted goes into selectId, and
 * refresh() rebuilds the list from the store, reselects that entry and updates the buttons.
 * Selecting an entry, by a click or during a reload, calls updateButtons, so Changes and Pin
 * follow the selection.
 */
package com.symerix.configguard.client;

import com.symerix.configguard.GuardService;
import com.symerix.configguard.Text;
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/** Lists every snapshot, with actions at the bottom. */
public class SnapshotsScreen extends Screen {
    @Nullable private final Screen parent;
    private final HeaderAndFooterLayout layout;
    @Nullable private SnapshotList list;
    @Nullable private Button changesButton;
    @Nullable private Button pinButton;
    /**
     * Id of the snapshot to select again when the list is rebuilt, either after taking or pinning
     * a snapshot or when init runs again on return from the changes screen.
     */
    @Nullable private String selectId;

    public SnapshotsScreen(@Nullable Screen parent) {
        super(Text.t("configguard.screen.snapshots", "ConfigGuard: snapshots"));
        this.parent = parent;
        // The 60-pixel footer holds two rows: the action buttons and then Done.
        this.layout = new HeaderAndFooterLayout(this, 36, 60);
    }

    @Override
    protected void init() {
        GuardService service = GuardService.get();

        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(this.title, this.font));
        header.addChild(new StringWidget(service == null
                ? Text.t("configguard.screen.not_ready", "ConfigGuard has not started").withStyle(ChatFormatting.RED)
                : Text.t("configguard.screen.snapshots.hint", "Select a snapshot to see what changed since then")
                        .withStyle(ChatFormatting.GRAY),
                this.font));

        // The list is first sized from the screen width and layout heights as they are now;
        // repositionElements resizes it afterwards.
        list = layout.addToContents(new SnapshotList(this.minecraft));

        LinearLayout footer = layout.addToFooter(LinearLayout.vertical().spacing(4));
        footer.defaultCellSetting().alignHorizontallyCenter();
        LinearLayout row = footer.addChild(LinearLayout.horizontal().spacing(6));
        changesButton = row.addChild(Button.builder(Text.t("configguard.button.changes", "Changes since…"),
                        b -> openChanges())
                .width(120).build());
        Button snapshotButton = row.addChild(Button.builder(Text.t("configguard.button.snapshot", "Take snapshot"),
                        b -> takeSnapshot())
                .width(120).build());
        // Changes and Pin are enabled from the selection in updateButtons, but Take snapshot
        // depends only on whether the service exists.
        snapshotButton.active = service != null;
        pinButton = row.addChild(Button.builder(Text.t("configguard.button.pin", "Pin"), b -> togglePin())
                .width(80).build());
        footer.addChild(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(200).build());

        // Registers every widget placed in the layout, including the list, so they draw and
        // receive input.
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
        refresh();
    }

    @Override
    protected void repositionElements() {
        // Arranging comes first so that updateSize reads the current header and footer heights.
        layout.arrangeElements();
        if (list != null) {
            list.updateSize(this.width, layout);
        }
    }

    private void refresh() {
        if (list == null) {
            return;
        }
        GuardService service = GuardService.get();
        // A selectId that matches no snapshot, or a null one, leaves nothing selected, which
        // disables Changes and Pin.
        list.reload(service == null ? List.of() : service.store().list(), selectId);
        updateButtons();
    }

    @Nullable
    private Snapshot selected() {
        // Null both before init has built the list and when no row is selected.
        return list != null && list.getSelected() != null ? list.getSelected().snapshot : null;
    }

    private void updateButtons() {
        Snapshot selected = selected();
        if (changesButton != null) {
            changesButton.active = selected != null;
        }
        if (pinButton != null) {
            pinButton.active = selected != null;
            // The label names what a click would do: Unpin for a pinned selection, otherwise Pin.
            pinButton.setMessage(selected != null && selected.pinned()
                    ? Text.t("configguard.button.unpin", "Unpin")
                    : Text.t("configguard.button.pin", "Pin"));
        }
    }

    private void openChanges() {
        Snapshot selected = selected();
        if (selected != null) {
            // ChangesScreen gets this screen as its parent, so the same row is selected again when
            // the player comes back.
            selectId = selected.id();
            this.minecraft.gui.setScreen(new ChangesScreen(this, selected));
        }
    }

    private void takeSnapshot() {
        GuardService service = GuardService.get();
        if (service == null) {
            return;
        }
        try {
            Snapshot created = service.store().snapshot(Snapshot.Reason.MANUAL, "", true);
            service.store().prune();
            // Set only when the snapshot was created, so that the new row is selected after the
            // refresh below.
            selectId = created.id();
            GuardToasts.show(Text.t("configguard.toast.saved", "Snapshot saved"),
                    Text.t("configguard.screen.files", "Files: %s", created.files().size()));
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // throwing.
            GuardToasts.show(Text.t("configguard.toast.error", "ConfigGuard error"), Component.literal(String.valueOf(e.getMessage())));
        }
        // Runs on success and on failure, so the list always shows what the store now holds.
        refresh();
    }

    private void togglePin() {
        Snapshot selected = selected();
        GuardService service = GuardService.get();
        if (selected == null || service == null) {
            return;
        }
        try {
            // Snapshot is an immutable record, so the new pin state only shows after refresh
            // reloads the list from the store.
            service.store().setPinned(selected, !selected.pinned());
        } catch (IOException e) {
            GuardToasts.show(Text.t("configguard.toast.error", "ConfigGuard error"), Component.literal(String.valueOf(e.getMessage())));
        }
        // Keeps the same snapshot selected whether or not pinning succeeded.
        selectId = selected.id();
        refresh();
    }

    @Override
    public void onClose() {
        // Returns to whichever screen opened this one; parent may be null.
        this.minecraft.gui.setScreen(parent);
    }

    class SnapshotList extends ObjectSelectionList<SnapshotList.Entry> {
        SnapshotList(Minecraft minecraft) {
            // Placed just below the header; each row is 26 pixels high, which holds the two text
            // lines drawn at offsets 2 and 13.
            super(minecraft, SnapshotsScreen.this.width, SnapshotsScreen.this.layout.getContentHeight(),
                    SnapshotsScreen.this.layout.getHeaderHeight(), 26);
        }

        void reload(List<Snapshot> snapshots, @Nullable String select) {
            clearEntries();
            Entry selectEntry = null;
            // If several snapshots share the selected id, the last one in the list is the one
            // selected.
            for (Snapshot snapshot : snapshots) {
                Entry entry = new Entry(snapshot);
                addEntry(entry);
                if (snapshot.id().equals(select)) {
                    selectEntry = entry;
                }
            }
            // Goes through the override below, so the buttons update even when selectEntry is
            // null.
            setSelected(selectEntry);
            refreshScrollAmount();
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 360 wide and otherwise leave 20 pixels on each side; for example, a
            // 300-wide screen gives rows 260 wide.
            return Math.min(360, SnapshotsScreen.this.width - 40);
        }

        @Override
        public void setSelected(@Nullable Entry entry) {
            super.setSelected(entry);
            // Every change of selection, from clicks or from reload, keeps the button states in
            // step with it.
            SnapshotsScreen.this.updateButtons();
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final Snapshot snapshot;
            private final Component top;
            private final Component bottom;

            Entry(Snapshot snapshot) {
                this.snapshot = snapshot;
                // First line: local time, then the reason in aqua, then a yellow pinned tag when
                // the snapshot is pinned.
                MutableComponent line = Component.literal(snapshot.displayTime()).withStyle(ChatFormatting.WHITE)
                        .append(Component.literal("  ")).append(Text.reason(snapshot).withStyle(ChatFormatting.AQUA));
                if (snapshot.pinned()) {
                    line.append(Component.literal("  ")).append(Text.t("configguard.pinned", "pinned").withStyle(ChatFormatting.YELLOW));
                }
                this.top = line;

                // Second line: the file count, then the label in quotes if it is not empty.
                MutableComponent meta = Text.t("configguard.screen.files", "Files: %s", snapshot.files().size())
                        .withStyle(ChatFormatting.GRAY);
                if (!snapshot.label().isEmpty()) {
                    meta.append(Component.literal("  \"" + snapshot.label() + "\"").withStyle(ChatFormatting.WHITE));
                }
                this.bottom = meta;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // 0xFFFFFFFF is opaque white; the parts styled above keep their own colours.
                graphics.text(SnapshotsScreen.this.font, top, getContentX() + 4, getContentY() + 2, 0xFFFFFFFF);
                graphics.text(SnapshotsScreen.this.font, bottom, getContentX() + 4, getContentY() + 13, 0xFFFFFFFF);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Any mouse button selects the row, a double click also opens its changes, and
                // returning true consumes the click.
                SnapshotList.this.setSelected(this);
                if (doubleClick) {
                    openChanges();
                }
                return true;
            }

            @Override
            public Component getNarration() {
                // The narrator reads only the first line: time, reason and pin state.
                return Component.translatable("narrator.select", top);
            }
        }
    }
}
