/*
 * Shows a line-by-line diff of one changed file, comparing the snapshot's stored blob with the
 * file's current bytes. init reads both sides from the store and, if either side is binary, shows
 * only the two sizes. Otherwise it computes the full diff to count added and removed lines, then
 * folds it to three lines of context for display. DiffList draws each line with its line number, a
 * colour for its kind, and a tinted background for added and removed lines. Restore goes through
 * the parent ChangesScreen's confirmation, and closing refreshes that parent before returning to
 * it.
 */
package com.symerix.configguard.client;

import com.symerix.configguard.GuardService;
import com.symerix.configguard.Text;
import com.symerix.configguard.core.Change;
import com.symerix.configguard.core.LineDiff;
import com.symerix.configguard.core.Snapshot;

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
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** Per-file view: changed lines coloured, with unchanged stretches folded down to a few lines of context. */
public class DiffScreen extends Screen {
    /**
     * Translucent ARGB fills drawn behind added and removed rows, so the text stays readable over
     * them.
     */
    private static final int ADDED_BACKGROUND = 0x3020C020;
    private static final int REMOVED_BACKGROUND = 0x30E02020;

    /**
     * Typed as ChangesScreen rather than Screen because this screen calls its confirmRestore and
     * refresh.
     */
    private final ChangesScreen parent;
    private final Snapshot snapshot;
    private final Change change;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 36, 36);

    private @Nullable DiffList list;

    public DiffScreen(ChangesScreen parent, Snapshot snapshot, Change change) {
        super(Component.literal(change.path()));
        this.parent = parent;
        this.snapshot = snapshot;
        this.change = change;
    }

    @Override
    protected void init() {
        GuardService service = GuardService.get();
        // A side that cannot be read stays an empty array and is diffed as empty content, so its
        // lines show as all added or all removed.
        byte[] before = new byte[0];
        byte[] after = new byte[0];
        if (service != null) {
            // before is null for a file that did not exist in the snapshot; that side then stays
            // empty.
            if (change.before() != null) {
                before = service.store().readBlob(change.before().hash()).orElse(before);
            }
            after = service.store().readCurrent(change.path()).orElse(after);
        }

        List<LineDiff.Line> lines;
        Component info;
        // If either side is binary, no lines are listed; the header shows only the sizes, such as
        // "0 bytes → 512 bytes".
        if (LineDiff.isBinary(before) || LineDiff.isBinary(after)) {
            lines = List.of();
            info = Text.t("configguard.diff.binary",
                    "Binary file: %s bytes \u2192 %s bytes", before.length, after.length);
        } else {
            // Counts come from the full diff before folding, so folding unchanged stretches cannot
            // change them.
            List<LineDiff.Line> full = LineDiff.diff(LineDiff.lines(before), LineDiff.lines(after));
            long added = full.stream().filter(l -> l.op() == LineDiff.Op.ADDED).count();
            long removed = full.stream().filter(l -> l.op() == LineDiff.Op.REMOVED).count();
            // Keeps three unchanged lines of context around each change; longer unchanged
            // stretches are folded.
            lines = LineDiff.withContext(full, 3);
            info = Text.t("configguard.diff.summary", "Snapshot %s \u2192 now:", snapshot.displayTime())
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(" +" + added).withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(" \u2212" + removed).withStyle(ChatFormatting.RED));
        }

        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(Component.literal(change.path()).withStyle(ChatFormatting.WHITE), font));
        header.addChild(new StringWidget(info, font));

        list = layout.addToContents(new DiffList(minecraft, lines));

        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(6));
        // After confirming, the parent's ConfirmScreen callback returns to the ChangesScreen, not
        // to this diff.
        footer.addChild(Button.builder(
                Text.t("configguard.button.restore_file", "Restore file"), b -> parent.confirmRestore(change))
                .width(120).build());
        footer.addChild(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(120).build());

        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (list != null) {
            list.updateSize(width, layout);
        }
    }

    @Override
    public void onClose() {
        // Refreshes before switching back so the parent list reflects any restore done from here.
        parent.refresh();
        minecraft.gui.setScreen(parent);
    }

    class DiffList extends ObjectSelectionList<DiffList.Entry> {
        /**
         * Width of the line-number column: the widest number plus 4 px, so numbers right-align in
         * a fixed column. If the largest line is 1234, it is the width of "1234" plus 4.
         */
        private final int numberWidth;

        DiffList(Minecraft minecraft, List<LineDiff.Line> lines) {
            super(minecraft, DiffScreen.this.width, DiffScreen.this.layout.getContentHeight(),
                    DiffScreen.this.layout.getHeaderHeight(), 10);
            // Starts at 1 so an empty diff still gets a column wide enough for one digit.
            int maxLine = 1;
            for (LineDiff.Line line : lines) {
                maxLine = Math.max(maxLine, Math.max(line.oldLine(), line.newLine()));
                addEntry(new Entry(line));
            }
            this.numberWidth = DiffScreen.this.font.width(Integer.toString(maxLine)) + 4;
        }

        @Override
        public int getRowWidth() {
            // Rows take the full width minus 30 px, because long lines need the space.
            return DiffScreen.this.width - 30;
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final LineDiff.Line line;
            private final Component text;

            Entry(LineDiff.Line line) {
                this.line = line;
                this.text = Text.diffLine(line);
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                       boolean hovered, float partialTick) {
                int x = getContentX();
                int y = getContentY();

                if (line.op() == LineDiff.Op.ADDED || line.op() == LineDiff.Op.REMOVED) {
                    // The fill reaches 1 px above and below the content, so tinted rows next to
                    // each other form an unbroken band.
                    graphics.fill(x, y - 1, getContentRight(), y + getContentHeight() + 1,
                            line.op() == LineDiff.Op.ADDED ? ADDED_BACKGROUND : REMOVED_BACKGROUND);
                }

                if (line.op() != LineDiff.Op.SKIP) {
                    // Added lines show their new-file number; removed and unchanged lines show
                    // their old one. SKIP rows, which stand for folded lines, get no number.
                    int number = line.op() == LineDiff.Op.ADDED ? line.newLine() : line.oldLine();
                    String label = Integer.toString(number);
                    // Right-aligns the number so that it ends 2 px before the column edge.
                    graphics.text(DiffScreen.this.font, label,
                            x + numberWidth - DiffScreen.this.font.width(label) - 2, y,
                            0xFF707070, false);
                }

                int textX = x + numberWidth + 4;
                // The text is cut to the space left, minus a 2 px margin. getString drops any
                // styling, so the colour always comes from colorOf.
                graphics.text(DiffScreen.this.font,
                        DiffScreen.this.font.substrByWidth(text, getContentRight() - textX - 2).getString(),
                        textX, y, colorOf(line.op()), false);
            }

            private int colorOf(LineDiff.Op op) {
                // An exhaustive switch over the four ops, so adding an op fails to compile until
                // it is given a colour here.
                return switch (op) {
                    case ADDED -> 0xFF55FF55;
                    case REMOVED -> 0xFFFF5555;
                    case SKIP -> 0xFF555555;
                    case SAME -> 0xFFAAAAAA;
                };
            }

            @Override
            public Component getNarration() {
                return text;
            }
        }
    }
}
