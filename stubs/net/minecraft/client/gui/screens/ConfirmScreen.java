// Stand-in for Minecraft's ConfirmScreen: a question with Yes and No.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A question with Yes and No, which call back with the answer. */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(message, font));
        addRenderableWidget(Button.builder(CommonComponents.GUI_YES, b -> callback.accept(true)).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_NO, b -> callback.accept(false)).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
