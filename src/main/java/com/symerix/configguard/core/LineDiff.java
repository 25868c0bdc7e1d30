package com.symerix.configguard.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Line diff of two text files, and the folding of unchanged stretches down to a few lines of context. */
public final class LineDiff {

    public enum Op {
        ADDED,
        REMOVED,
        SAME,
        SKIP
    }

    /** One line of a diff; line numbers are 1-based, 0 on the side that lacks the line. For SKIP, the text is the count of lines folded. */
    public record Line(Op op, String text, int oldLine, int newLine) {
    }

    private LineDiff() {
    }

    /** The content as UTF-8 lines; a last line break adds no empty line. */
    public static List<String> lines(byte[] content) {
        List<String> lines = new ArrayList<>(Arrays.asList(
                new String(content, StandardCharsets.UTF_8).split("\r?\n", -1)));
        if (lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    public static boolean isBinary(byte[] content) {
        for (byte b : content) {
            if (b == 0) {
                return true;
            }
        }
        return false;
    }

    /** Longest-common-subsequence diff in file order; the removed lines of a change come before its added ones. */
    public static List<Line> diff(List<String> before, List<String> after) {
        int head = 0;
        while (head < before.size() && head < after.size() && before.get(head).equals(after.get(head))) {
            head++;
        }
        int tail = 0;
        while (tail < before.size() - head && tail < after.size() - head
                && before.get(before.size() - 1 - tail).equals(after.get(after.size() - 1 - tail))) {
            tail++;
        }
        int n = before.size() - head - tail;
        int m = after.size() - head - tail;
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = before.get(head + i).equals(after.get(head + j))
                        ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }

        List<Line> result = new ArrayList<>();
        for (int k = 0; k < head; k++) {
            result.add(new Line(Op.SAME, before.get(k), k + 1, k + 1));
        }
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            int oldLine = head + i + 1;
            int newLine = head + j + 1;
            if (i < n && j < m && before.get(head + i).equals(after.get(head + j))) {
                result.add(new Line(Op.SAME, before.get(head + i), oldLine, newLine));
                i++;
                j++;
            } else if (j == m || i < n && common[i + 1][j] >= common[i][j + 1]) {
                result.add(new Line(Op.REMOVED, before.get(head + i), oldLine, 0));
                i++;
            } else {
                result.add(new Line(Op.ADDED, after.get(head + j), 0, newLine));
                j++;
            }
        }
        for (int k = before.size() - tail; k < before.size(); k++) {
            result.add(new Line(Op.SAME, before.get(k), k + 1, k + 1 + after.size() - before.size()));
        }
        return result;
    }

    /** Keeps the changed lines and up to {@code context} unchanged lines around each; longer stretches become one SKIP line. Empty when nothing changed. */
    public static List<Line> withContext(List<Line> lines, int context) {
        List<Line> result = new ArrayList<>();
        if (lines.stream().allMatch(line -> line.op() == Op.SAME)) {
            return result;
        }
        int start = 0;
        while (start < lines.size()) {
            if (lines.get(start).op() != Op.SAME) {
                result.add(lines.get(start++));
                continue;
            }
            int end = start;
            while (end < lines.size() && lines.get(end).op() == Op.SAME) {
                end++;
            }
            int keepBefore = start == 0 ? 0 : context;
            int keepAfter = end == lines.size() ? 0 : context;
            if (end - start > keepBefore + keepAfter) {
                result.addAll(lines.subList(start, start + keepBefore));
                result.add(new Line(Op.SKIP, Integer.toString(end - start - keepBefore - keepAfter), 0, 0));
                result.addAll(lines.subList(end - keepAfter, end));
            } else {
                result.addAll(lines.subList(start, end));
            }
            start = end;
        }
        return result;
    }
}
