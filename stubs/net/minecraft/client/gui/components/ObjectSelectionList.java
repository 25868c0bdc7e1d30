// Stand-in for Minecraft's ObjectSelectionList: rows drawn by their entries, one selected.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A list of rows, each drawn by its entry, one of them selected. */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private int width;
    private int y;
    private @Nullable E selected;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(Component.empty());
        this.width = width;
        this.y = y;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return entries;
    }

    protected void clearEntries() {
        entries.clear();
        selected = null;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public @Nullable E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E entry) {
        selected = entry;
    }

    /**
     * Does nothing here, where Minecraft clamps the scroll amount to the new content.
     */
    protected void refreshScrollAmount() {
    }

    public int getRowWidth() {
        return 220;
    }

    /**
     * Keeps only the width and the top; Minecraft also sets the list's height from the layout's
     * content height.
     */
    public void updateSize(int width, HeaderAndFooterLayout layout) {
        this.width = width;
        this.y = layout.getHeaderHeight();
    }

    /** The rows, numbered from 1, the selected one marked with {@code >}. */
    @Override
    public String toString() {
        StringJoiner rows = new StringJoiner("\n");
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            // Row bounds are set only here, so getContentX and the other bounds read 0 until the
            // list is printed; Minecraft sets them when it lays out the list.
            entry.x = (width - getRowWidth()) / 2;
            entry.y = y + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight - 4;
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            entry.extractContent(graphics, 0, 0, false, 0);
            rows.add((entry == selected ? "> " : "  ") + (i + 1) + ". " + graphics);
        }
        return rows.toString();
    }

    /** One row. */
    public abstract static class Entry<E extends Entry<E>> {
        int x;
        int y;
        int width;
        int height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                            boolean hovered, float partialTick);

        public abstract Component getNarration();

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }

        public int getContentX() {
            return x;
        }

        public int getContentY() {
            return y;
        }

        public int getContentRight() {
            return x + width;
        }

        public int getContentHeight() {
            return height;
        }

        public int getContentYMiddle() {
            return y + height / 2;
        }
    }
}
