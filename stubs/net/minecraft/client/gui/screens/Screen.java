// Stand-in for Minecraft's Screen: a window printed as plain text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A window of widgets, printed as plain text. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Object> children = new ArrayList<>();
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Initialises the screen when first shown, and only repositions it after that. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) {
            repositionElements();
        } else {
            initialized = true;
            init();
        }
    }

    protected void init() {
    }

    protected void repositionElements() {
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Object> children() {
        return children;
    }

    /** Escape: back to the title screen. */
    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** The title, then each widget on a line of its own, buttons side by side. */
    @Override
    public String toString() {
        return Stream.concat(Stream.of("=== " + title.getString() + " ==="), children.stream().map(String::valueOf))
                .filter(text -> !text.isEmpty()).collect(Collectors.joining("\n")).replace("]\n[", "] [");
    }
}
