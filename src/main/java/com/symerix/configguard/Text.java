/*
 * Turns snapshot metadata and diff entries into chat components shared by the commands and the
 * client screens. Every translated string goes through t, which pairs a translation key with an
 * English fallback. The other helpers give each snapshot reason, change kind and diff operation a
 * fixed label or color, and diffLine combines prefix and color for one diff entry.
 */
package com.symerix.configguard;

import com.symerix.configguard.core.Change;
import com.symerix.configguard.core.LineDiff;
import com.symerix.configguard.core.Snapshot;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Хелперы для сообщений, которые видит и пользователь, и чат-команды. */
public final class Text {

    private Text() {
    }

    /** Переводимое сообщение: ключ из en_us + fallback для окружений, где перевод не подгрузился */
    public static MutableComponent t(String key, String fallback, Object... args) {
        return Component.translatableWithFallback(key, fallback, args);
    }

    public static MutableComponent reason(Snapshot snapshot) {
        // Reasons are matched as stored strings; an unrecognized reason is shown verbatim rather
        // than failing.
        return switch (snapshot.reason()) {
            case "startup" -> t("configguard.reason.startup", "game start");
            case "shutdown" -> t("configguard.reason.shutdown", "game exit");
            case "manual" -> t("configguard.reason.manual", "manual");
            case "before_restore" -> t("configguard.reason.before_restore", "before restore");
            default -> Component.literal(snapshot.reason());
        };
    }

    public static MutableComponent kind(Change.Kind kind) {
        return switch (kind) {
            case ADDED -> t("configguard.change.added", "new").withStyle(ChatFormatting.GREEN);
            case REMOVED -> t("configguard.change.removed", "deleted").withStyle(ChatFormatting.RED);
            case MODIFIED -> t("configguard.change.modified", "changed").withStyle(ChatFormatting.YELLOW);
        };
    }

    /**
     * Maps each diff operation to a chat color; diffLine reuses this for the lines it renders.
     */
    public static ChatFormatting color(LineDiff.Op op) {
        return switch (op) {
            case ADDED -> ChatFormatting.GREEN;
            case REMOVED -> ChatFormatting.RED;
            case SAME -> ChatFormatting.GRAY;
            case SKIP -> ChatFormatting.DARK_GRAY;
        };
    }

    /** Строка diff для чата: префикс и цвет по операции. */
    public static MutableComponent diffLine(LineDiff.Line line) {
        // For SKIP entries the text fills the unchanged-lines placeholder instead of being printed
        // as file content, so they get their own dimmed message with no prefix.
        if (line.op() == LineDiff.Op.SKIP) {
            return t("configguard.diff.skipped", "  ⋯ unchanged lines: %s", line.text())
                    .withStyle(ChatFormatting.DARK_GRAY);
        }
        String prefix = switch (line.op()) {
            case ADDED -> "+ ";
            case REMOVED -> "- ";
            default -> "  ";
        };
        // Tabs are expanded to four spaces before display. Added, removed and same lines get a +,
        // a - or two spaces as prefix, plus their operation color.
        return Component.literal(prefix + line.text().replace("\t", "    ")).withStyle(color(line.op()));
    }
}
