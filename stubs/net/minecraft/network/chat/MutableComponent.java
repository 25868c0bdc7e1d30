// Stand-in for Minecraft's MutableComponent: a text that more text can be appended to.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A text that more text can be appended to; styles are not shown in plain text. */
public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent append(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    public MutableComponent append(String sibling) {
        text.append(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> style) {
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
