// Stand-in for Brigadier's CommandDispatcher: parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/** The command tree: runs a command line for a source, and completes its last word. */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(
            () -> "Unknown or incomplete command");

    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Brigadier's execute reports an unknown command and a bad argument with separate exceptions.
     * This stub throws one message for both, and also for input that stops at a node with no
     * command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source, true);
        if (parse.cursor < input.length() || parse.node.command == null) {
            throw UNKNOWN.create();
        }
        return parse.node.command.run(parse.context);
    }

    /** What Tab offers for the last, partial word of the input. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        Parse<S> parse = parse(input, source, false);
        String remaining = input.substring(parse.cursor);
        TreeSet<String> texts = new TreeSet<>();
        for (ArgumentBuilder<S> child : parse.node.children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.type == null && child.name.startsWith(remaining)) {
                texts.add(child.name);
            } else if (child.suggestions != null) {
                texts.addAll(child.suggestions.getSuggestions(parse.context,
                        new SuggestionsBuilder(input, parse.cursor)).join().texts());
            }
        }
        return new Suggestions(texts.stream().toList());
    }

    /** Walks the tree word by word; without {@code toEnd} the last word, still being typed, is left unparsed. */
    private Parse<S> parse(String input, S source, boolean toEnd) {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        int cursor = 0;
        next:
        while (cursor < input.length()) {
            // The first child that accepts the word wins, and an argument child accepts any
            // non-empty word. Brigadier instead parses each argument by its type and keeps the
            // best of all the branches that match.
            for (ArgumentBuilder<S> child : node.children) {
                int end = child.type == StringArgumentType.GREEDY ? input.length() : wordEnd(input, cursor);
                String word = input.substring(cursor, end);
                boolean matches = child.type == null ? word.equals(child.name) : !word.isEmpty();
                if (!child.requirement.test(source) || !matches || !toEnd && end == input.length()) {
                    continue;
                }
                if (child.type != null) {
                    arguments.put(child.name, word);
                }
                node = child;
                cursor = Math.min(end + 1, input.length());
                continue next;
            }
            break;
        }
        return new Parse<>(node, new CommandContext<>(source, arguments), cursor);
    }

    private static int wordEnd(String input, int start) {
        int end = input.indexOf(' ', start);
        return end < 0 ? input.length() : end;
    }

    private record Parse<S>(ArgumentBuilder<S> node, CommandContext<S> context, int cursor) {
    }
}
