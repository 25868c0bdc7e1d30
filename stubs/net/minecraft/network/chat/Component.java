// Stand-in for Minecraft's Component: a text, its translatable forms filled from their fallback.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.Arrays;

/** A text shown to the player. */
public interface Component extends Message {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return translatableWithFallback(key, key, args);
    }

    /** Fills {@code %s} and {@code %1$s} in the fallback with the arguments' own strings. */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return literal(String.format(fallback, Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg).toArray()));
    }
}
