// Stand-in for Minecraft's launcher: starts the mods through their entrypoints, then takes typed lines (see README).
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

/** {@code Main [gameFolder] [nogui]}: a client, or with {@code nogui} a dedicated server, driven by typed lines. */
public final class Main {

    /**
     * Starts the mods through Fabric's entrypoints and registers their commands. It then reads
     * standard input line by line, running each line as a command, a tab completion or a client
     * action. On a client, each line is followed by one end-of-tick event and a printout of the
     * open screen. Input ends at quit, at stop or at end of input, which fires the client-stopping
     * or server-stopped event.
     */
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        boolean client = !Arrays.asList(args).contains("nogui");
        // Unlike Minecraft's client, which takes named options such as --gameDir, this stub takes
        // the game folder as the first plain argument, and uses "run" when there is none.
        CommandDispatcher<CommandSourceStack> dispatcher =
                start(Path.of(args.length > 0 && !args[0].equals("nogui") ? args[0] : "run"), client);
        CommandSourceStack owner = new CommandSourceStack(Commands.LEVEL_OWNERS,
                message -> System.out.println(message.getString()));
        Minecraft minecraft = Minecraft.getInstance();
        if (client) {
            System.out.println(minecraft.gui.screen());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals(client ? "quit" : "stop");
             line = in.readLine()) {
            try {
                run(line.stripLeading(), client, dispatcher, owner);
            } catch (CommandSyntaxException | IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            if (client) {
                // The real game ticks twenty times a second whatever the input; this stub ticks
                // once, only after each typed line.
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
                System.out.println(minecraft.gui.screen());
            }
        }
        if (client) {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(minecraft);
        } else {
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(new MinecraftServer(true));
        }
    }

    /** Calls the mods' entrypoints, fills the command dispatcher, and on a client shows the title screen. */
    public static CommandDispatcher<CommandSourceStack> start(Path gameDir, boolean client) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (client) {
            loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(),
                client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED);
        if (client) {
            Minecraft.getInstance().gui.setScreen(new TitleScreen());
        }
        return dispatcher;
    }

    private static void run(String line, boolean client, CommandDispatcher<CommandSourceStack> dispatcher,
                            CommandSourceStack owner) throws CommandSyntaxException {
        String word = line.split(" ", 2)[0];
        String rest = line.substring(word.length()).stripLeading();
        Minecraft minecraft = Minecraft.getInstance();
        if (word.equals("tab")) {
            System.out.println(String.join("  ", dispatcher.getCompletionSuggestions(command(rest), owner).texts()));
        } else if (line.isBlank()) {
            return;
        } else if (line.startsWith("/") || !client) {
            dispatcher.execute(command(line.strip()), owner);
        } else {
            switch (word) {
                case "key" -> KeyMappingHelper.REGISTERED.get("key.configguard.open").click();
                case "mods" -> {
                    Screen parent = minecraft.gui.screen();
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        minecraft.gui.setScreen(api.getModConfigScreenFactory().create(parent));
                    }
                }
                case "click" -> click(rest.strip());
                case "row" -> row(Integer.parseInt(rest.strip()), false);
                case "double" -> row(Integer.parseInt(rest.strip()), true);
                case "back" -> minecraft.gui.screen().onClose();
                default -> System.out.println("Unknown line: see the README");
            }
        }
    }

    private static String command(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    /** Presses the first active button on the open screen whose label starts with {@code label}. */
    public static void click(String label) {
        widgets(Button.class).filter(button -> button.getMessage().getString().startsWith(label) && button.active)
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No active button " + label)).onPress();
    }

    /** Clicks row {@code n}, from 1, of the open screen's list; twice for a double click. */
    public static void row(int n, boolean doubleClick) {
        List<?> rows = widgets(ObjectSelectionList.class).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No list")).children();
        if (n < 1 || n > rows.size()) {
            throw new IllegalArgumentException("No row " + n);
        }
        ((ObjectSelectionList.Entry<?>) rows.get(n - 1)).mouseClicked(new MouseButtonEvent(0, 0), doubleClick);
    }

    private static <T> Stream<T> widgets(Class<T> type) {
        return Minecraft.getInstance().gui.screen().children().stream().filter(type::isInstance).map(type::cast);
    }
}
