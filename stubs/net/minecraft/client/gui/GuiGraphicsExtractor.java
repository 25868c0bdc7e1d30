// Stand-in for Minecraft's GuiGraphicsExtractor: draws the texts of one list row into one line.
package net.minecraft.client.gui;

import java.util.StringJoiner;

import net.minecraft.network.chat.Component;

/** Draws texts into one line of plain text; fills draw nothing. */
public class GuiGraphicsExtractor {
    private final StringJoiner line = new StringJoiner("  ");

    /**
     * The position and colour are ignored; texts just join in call order.
     */
    public void text(Font font, Component text, int x, int y, int color) {
        line.add(text.getString());
    }

    public void text(Font font, String text, int x, int y, int color) {
        line.add(text);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        line.add(text);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    @Override
    public String toString() {
        return line.toString();
    }
}
