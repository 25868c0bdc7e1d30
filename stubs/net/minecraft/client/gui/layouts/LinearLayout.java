// Stand-in for Minecraft's LinearLayout: widgets in order; plain text has no spacing or alignment.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Widgets and layouts in order; plain text has no spacing or alignment. */
public class LinearLayout {
    private final List<Object> children = new ArrayList<>();

    public static LinearLayout vertical() {
        return new LinearLayout();
    }

    public static LinearLayout horizontal() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        return this;
    }

    public LinearLayout defaultCellSetting() {
        return this;
    }

    public LinearLayout alignHorizontallyCenter() {
        return this;
    }

    public <T> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** Visits the widgets, and those of the layouts inside. */
    public void visitWidgets(Consumer<Object> visitor) {
        for (Object child : children) {
            if (child instanceof LinearLayout layout) {
                layout.visitWidgets(visitor);
            } else {
                visitor.accept(child);
            }
        }
    }
}
