// Stand-in for Minecraft's MouseButtonEvent: where the mouse was clicked.
package net.minecraft.client.input;

/** Where the mouse was clicked. */
public record MouseButtonEvent(double x, double y) {
}
