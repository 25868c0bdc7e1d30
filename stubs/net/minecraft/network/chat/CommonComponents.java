// Stand-in for Minecraft's CommonComponents: the usual button labels.
package net.minecraft.network.chat;

/** The usual button labels. */
public final class CommonComponents {
    /**
     * Plain English labels, where Minecraft uses translation keys.
     */
    public static final Component GUI_DONE = Component.literal("Done");
    public static final Component GUI_BACK = Component.literal("Back");
    public static final Component GUI_YES = Component.literal("Yes");
    public static final Component GUI_NO = Component.literal("No");

    private CommonComponents() {
    }
}
