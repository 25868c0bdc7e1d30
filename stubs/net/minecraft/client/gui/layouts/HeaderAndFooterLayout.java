// Stand-in for Minecraft's HeaderAndFooterLayout: a header, contents and a footer.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

/** A header, contents and a footer, visited in that order. */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private final int headerHeight;
    private final int footerHeight;
    private final LinearLayout header = LinearLayout.vertical();
    private final LinearLayout contents = LinearLayout.vertical();
    private final LinearLayout footer = LinearLayout.vertical();

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public <T> T addToHeader(T child) {
        return header.addChild(child);
    }

    public <T> T addToContents(T child) {
        return contents.addChild(child);
    }

    public <T> T addToFooter(T child) {
        return footer.addChild(child);
    }

    public void visitWidgets(Consumer<Object> visitor) {
        header.visitWidgets(visitor);
        contents.visitWidgets(visitor);
        footer.visitWidgets(visitor);
    }

    /**
     * Does nothing here, where Minecraft sizes and places the header, contents and footer on the
     * screen.
     */
    public void arrangeElements() {
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }
}
