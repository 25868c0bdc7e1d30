/*
 * Builds the owner-only /configguard command tree and turns each subcommand into calls on the
 * running service's SnapshotStore, replying with chat components built by Text. Every handler
 * first resolves the service and fails with a not-ready error when none has started; most then
 * resolve the id argument to a stored snapshot or fail with an unknown-id error. IOExceptions from
 * the store are rethrown as command failures carrying their message. Snapshot ids in replies are
 * clickable and prefill a changes command, and each changed path prefills a diff command, so a
 * player can walk from the list down to one file's diff.
 */
package com.symerix.configguard;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.symerix.configguard.core.Change;
import com.symerix.configguard.core.LineDiff;
import com.symerix.configguard.core.Snapshot;
import com.symerix.configguard.core.SnapshotStore;

import java.io.IOException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * Команды под {@code /configguard}.
 */
public final class GuardCommands {

    /**
     * The list command prints at most this many entries, taken from the front of the store's list,
     * but its return value still counts every snapshot.
     */
    private static final int LIST_LIMIT = 10;
    private static final int CHAT_DIFF_LIMIT = 40;

    /**
     * These are the error types reused by all handlers; each message carries an English fallback
     * so it still reads correctly when translations are not loaded.
     */
    private static final SimpleCommandExceptionType NOT_READY = new SimpleCommandExceptionType(
            Text.t("configguard.command.not_ready", "ConfigGuard has not started"));
    private static final DynamicCommandExceptionType UNKNOWN_SNAPSHOT =
            new DynamicCommandExceptionType(id -> Text.t("configguard.command.unknown_snapshot", "No snapshot with id %s", id));
    private static final DynamicCommandExceptionType FAILED =
            new DynamicCommandExceptionType(message -> Text.t("configguard.command.failed", "ConfigGuard: %s", message));

    /**
     * Offers every stored snapshot id as a completion; when the service has not started it
     * suggests nothing instead of throwing, because this runs while the player is still typing.
     */
    private static final SuggestionProvider<CommandSourceStack> SNAPSHOT_IDS =
            (context, builder) -> {
                GuardService service = GuardService.get();
                return SharedSuggestionProvider.suggest(
                        service == null ? List.<String>of() : service.store().list().stream().map(Snapshot::id).toList(),
                        builder
                );
            };

    /**
     * Suggests only the paths changed since the snapshot named by the already parsed id argument;
     * a missing service, an unknown id or a read failure yields empty suggestions rather than an
     * error.
     */
    private static final SuggestionProvider<CommandSourceStack> CHANGED_PATHS =
            (context, builder) -> {
                try {
                    SnapshotStore store = service().store();
                    Snapshot snapshot = snapshot(context);
                    return SharedSuggestionProvider.suggest(
                            store.changesSince(snapshot).stream().map(change -> change.path()),
                            builder
                    );
                } catch (CommandSyntaxException | IOException ignored) {
                    return builder.buildFuture();
                }
            };

    private GuardCommands() {
    }

    /**
     * Every node sits under an owner-level permission check, so lower-level sources cannot run
     * these commands. Greedy string arguments take the rest of the input, which lets labels and
     * paths contain spaces, so they are always the last argument of their branch. Restore without
     * a path passes null, which the handler treats as restoring the whole snapshot.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("configguard")
                .requires(Commands.hasPermission(Commands.LEVEL_OWNERS))

                .then(Commands.literal("snapshot")
                        .executes(context -> snapshot(context, ""))
                        .then(Commands.argument("label", StringArgumentType.greedyString())
                                .executes(context -> snapshot(context, StringArgumentType.getString(context, "label")))))

                .then(Commands.literal("list").executes(GuardCommands::list))

                .then(Commands.literal("changes")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(SNAPSHOT_IDS)
                                .executes(GuardCommands::changes)))

                .then(Commands.literal("diff")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(SNAPSHOT_IDS)
                                .then(Commands.argument("path", StringArgumentType.greedyString())
                                        .suggests(CHANGED_PATHS)
                                        .executes(GuardCommands::diff))))

                .then(Commands.literal("restore")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(SNAPSHOT_IDS)
                                .executes(context -> restore(context, null))
                                .then(Commands.argument("path", StringArgumentType.greedyString())
                                        .suggests(CHANGED_PATHS)
                                        .executes(context -> restore(context, StringArgumentType.getString(context, "path"))))))

                .then(Commands.literal("pin")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(SNAPSHOT_IDS)
                                .executes(context -> pin(context, true))))

                .then(Commands.literal("unpin")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(SNAPSHOT_IDS)
                                .executes(context -> pin(context, false))))
        );
    }

    /**
     * Throws the not-ready error instead of returning null, so handlers can chain store calls
     * directly on the result.
     */
    private static GuardService service() throws CommandSyntaxException {
        GuardService service = GuardService.get();
        if (service == null) {
            throw NOT_READY.create();
        }
        return service;
    }

    /**
     * Reads the id argument, so it only works on nodes where id has already been parsed; the path
     * suggestions for diff and restore rely on this.
     */
    private static Snapshot snapshot(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "id");
        return service().store().find(id).orElseThrow(() -> UNKNOWN_SNAPSHOT.create(id));
    }

    /**
     * Takes a manual snapshot with the typed label, or an empty label when none was given, then
     * prunes right after it is written. The true flag on sendSuccess also broadcasts the reply to
     * other operators.
     */
    private static int snapshot(CommandContext<CommandSourceStack> context, String label) throws CommandSyntaxException {
        try {
            Snapshot snapshot = service().store().snapshot(Snapshot.Reason.MANUAL, label, true);
            service().store().prune();
            context.getSource().sendSuccess(() -> Text.t("configguard.command.snapshot.done",
                    "Saved snapshot %s (files: %s)", idLink(snapshot), snapshot.files().size()), true);
            return 1;
        } catch (IOException e) {
            throw FAILED.create(e.getMessage());
        }
    }

    /**
     * Returns the total snapshot count, not the number printed: with 25 snapshots it prints 10
     * lines and returns 25, and an empty store returns 0.
     */
    private static int list(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        List<Snapshot> all = service().store().list();
        CommandSourceStack source = context.getSource();
        if (all.isEmpty()) {
            source.sendSuccess(() -> Text.t("configguard.command.list.empty", "No snapshots yet"), false);
            return 0;
        }
        source.sendSuccess(() -> Text.t("configguard.command.list.header", "Snapshots (newest first, %s total):", all.size())
                .withStyle(ChatFormatting.GOLD), false);
        for (Snapshot snapshot : all.subList(0, Math.min(LIST_LIMIT, all.size()))) {
            MutableComponent line = Component.literal(" ").append(idLink(snapshot))
                    .append(Component.literal("  " + snapshot.displayTime() + "  ").withStyle(ChatFormatting.GRAY))
                    .append(Text.reason(snapshot).withStyle(ChatFormatting.AQUA));
            // The label and the pinned marker are appended only when present, so unlabeled,
            // unpinned entries show just the id, time and reason.
            if (!snapshot.label().isEmpty()) {
                line.append(Component.literal("  \"" + snapshot.label() + "\"").withStyle(ChatFormatting.WHITE));
            }
            if (snapshot.pinned()) {
                line.append(Component.literal("  ").append(Text.t("configguard.pinned", "pinned")).withStyle(ChatFormatting.YELLOW));
            }
            source.sendSuccess(() -> line, false);
        }
        return all.size();
    }

    /**
     * Lists the files changed since the snapshot, and clicking a path prefills the diff command
     * for that file. Returns the number of changes, or 0 when nothing differs.
     */
    private static int changes(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Snapshot snapshot = snapshot(context);
        List<Change> changes;
        try {
            changes = service().store().changesSince(snapshot);
        } catch (IOException e) {
            throw FAILED.create(e.getMessage());
        }

        CommandSourceStack source = context.getSource();
        if (changes.isEmpty()) {
            source.sendSuccess(() -> Text.t("configguard.command.changes.none",
                    "Nothing changed since %s", snapshot.id()), false);
            return 0;
        }
        // The format uses explicit argument indices because the count is passed first but shown
        // after the id.
        source.sendSuccess(() -> Text.t("configguard.command.changes.header",
                "Changed files since %2$s: %1$s", changes.size(), snapshot.id())
                .withStyle(ChatFormatting.GOLD), false);
        for (Change change : changes) {
            MutableComponent line = Component.literal(" ").append(Text.kind(change.kind()))
                    .append(Component.literal(" " + change.path()).withStyle(style -> style
                            .withColor(ChatFormatting.WHITE)
                            .withClickEvent(new ClickEvent.SuggestCommand("/configguard diff " + snapshot.id() + " " + change.path()))
                            .withHoverEvent(new HoverEvent.ShowText(
                                    Text.t("configguard.command.click_diff", "Click to see the diff")))));
            source.sendSuccess(() -> line, false);
        }
        return changes.size();
    }

    /**
     * A path that is absent from the snapshot, or whose blob cannot be read, counts as empty
     * content, and a missing current file also counts as empty. A newly added file therefore diffs
     * against nothing, and so does a deleted one.
     */
    private static int diff(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Snapshot snapshot = snapshot(context);
        String path = StringArgumentType.getString(context, "path");

        SnapshotStore store = service().store();
        byte[] before = snapshot.files().containsKey(path)
                ? store.readBlob(snapshot.files().get(path).hash()).orElse(new byte[0])
                : new byte[0];
        byte[] after = store.readCurrent(path).orElse(new byte[0]);

        CommandSourceStack source = context.getSource();
        // If either side looks binary, only the two byte sizes are reported and no line diff is
        // attempted.
        if (LineDiff.isBinary(before) || LineDiff.isBinary(after)) {
            source.sendSuccess(() -> Text.t("configguard.diff.binary", "Binary file: %s bytes → %s bytes", before.length, after.length), false);
            return 1;
        }

        // Asks LineDiff for a line diff of the two contents, keeping a context width of 2 around
        // changes.
        List<LineDiff.Line> lines = LineDiff.withContext(LineDiff.diff(LineDiff.lines(before), LineDiff.lines(after)), 2);
        source.sendSuccess(() -> Text.t("configguard.command.diff.header", "%s: snapshot %s → now", path, snapshot.id())
                .withStyle(ChatFormatting.GOLD), false);
        int shown = 0;
        for (LineDiff.Line line : lines) {
            // The post-increment compares the count before this line, so the 41st entry is the
            // first to trigger the notice, and the loop stops there.
            if (shown++ >= CHAT_DIFF_LIMIT) {
                source.sendSuccess(() -> Text.t("configguard.command.diff.truncated",
                        "… more lines, open the ConfigGuard screen on a client to see everything")
                        .withStyle(ChatFormatting.DARK_GRAY), false);
                break;
            }
            source.sendSuccess(() -> Text.diffLine(line), false);
        }
        // When LineDiff returns no lines, this no-differences message follows the header, so the
        // reply is never only a header.
        if (lines.isEmpty()) {
            source.sendSuccess(() -> Text.t("configguard.diff.same", "No differences"), false);
        }
        return 1;
    }

    /**
     * A null path restores the whole snapshot; otherwise only the one named file is restored. The
     * reply links the backup snapshot returned in the result, and the return value is written plus
     * deleted files, so 3 written and 1 removed returns 4.
     */
    private static int restore(CommandContext<CommandSourceStack> context, String path) throws CommandSyntaxException {
        Snapshot snapshot = snapshot(context);
        SnapshotStore store = service().store();
        try {
            SnapshotStore.RestoreResult result = path == null
                    ? store.restoreAll(snapshot)
                    : store.restore(snapshot, List.of(path));
            context.getSource().sendSuccess(() -> Text.t("configguard.command.restore.done",
                    "Restored files: %s, removed: %s (snapshot %s). Backup of the previous state: %s. Restart to apply.",
                    result.written(), result.deleted(), snapshot.id(), idLink(result.backup())), true);
            return result.written() + result.deleted();
        } catch (IOException e) {
            throw FAILED.create(e.getMessage());
        }
    }

    /**
     * Shared by pin and unpin: the store records the flag, and only then is the confirmation
     * broadcast to operators.
     */
    private static int pin(CommandContext<CommandSourceStack> context, boolean pinned) throws CommandSyntaxException {
        Snapshot snapshot = snapshot(context);
        try {
            service().store().setPinned(snapshot, pinned);
        } catch (IOException e) {
            throw FAILED.create(e.getMessage());
        }
        context.getSource().sendSuccess(() -> pinned
                ? Text.t("configguard.command.pinned", "Pinned %s: it will never be removed automatically", snapshot.id())
                : Text.t("configguard.command.unpinned", "Unpinned %s", snapshot.id()), true);
        return 1;
    }

    /**
     * Builds a green clickable id that prefills, but does not run, a changes command for this
     * snapshot.
     */
    private static Component idLink(Snapshot snapshot) {
        return Component.literal(snapshot.id()).withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.SuggestCommand("/configguard changes " + snapshot.id()))
                .withHoverEvent(new HoverEvent.ShowText(
                        Text.t("configguard.command.click_changes", "Click to list changes since this snapshot"))));
    }
}
