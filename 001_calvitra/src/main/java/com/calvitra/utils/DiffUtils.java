package com.calvitra.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Word by word difference of two texts, for the compare reports. The texts are split into words,
 * runs of white space and runs of other characters, and the shortest edit script between the two
 * token lists is found (Myers' algorithm). Each resulting diff knows the paragraphs (lines) of the
 * old and the new text that its " \n"-separated pieces start in.
 */
public class DiffUtils {

    private static final Pattern TOKEN = Pattern.compile("\\w+|\\s+|[^\\w\\s]+", Pattern.UNICODE_CHARACTER_CLASS);
    private static final String PARAGRAPH_SEPARATOR = " \n";

    /** Seconds a diff may take; past it the rest of the texts is reported as one delete and insert. */
    public float Diff_Timeout = 1.0f;

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    /** One run of text that both texts share, or that only the old (DELETE) or new (INSERT) has. */
    public static class Diff {
        public Operation operation;
        public String text;
        /** For each " \n"-separated piece of text, the line of the old text it starts in. */
        public List<Integer> oldParaIndexes = new ArrayList<>();
        /** For each " \n"-separated piece of text, the line of the new text it starts in. */
        public List<Integer> newParaIndexes = new ArrayList<>();

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }

        @Override
        public String toString() {
            return "Diff(" + operation + ",\"" + text + "\")";
        }
    }

    public List<Diff> diffByWord(String oldText, String newText) {
        List<String> oldTokens = tokenize(oldText);
        List<String> newTokens = tokenize(newText);
        Map<String, Integer> ids = new HashMap<>();
        int[] a = oldTokens.stream().mapToInt(t -> ids.computeIfAbsent(t, k -> ids.size())).toArray();
        int[] b = newTokens.stream().mapToInt(t -> ids.computeIfAbsent(t, k -> ids.size())).toArray();

        long deadline = Diff_Timeout <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + (long) (Diff_Timeout * 1000);
        List<Diff> diffs = new LinkedList<>();
        for (int[] edit : editScript(a, b, deadline)) {
            Operation operation = Operation.values()[edit[0]];
            List<String> source = operation == Operation.INSERT ? newTokens : oldTokens;
            append(diffs, operation, String.join("", source.subList(edit[1], edit[2])));
        }
        setParagraphIndexes(diffs);
        return diffs;
    }

    /**
     * Joins neighbouring diffs of the same kind and drops empty ones; the texts the diffs describe
     * stay the same.
     */
    public void diffCleanupSemanticLossless(List<Diff> diffs) {
        List<Diff> merged = new ArrayList<>();
        for (Diff diff : diffs) {
            append(merged, diff.operation, diff.text);
        }
        diffs.clear();
        diffs.addAll(merged);
        setParagraphIndexes(diffs);
    }

    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        return tokens;
    }

    private static void append(List<Diff> diffs, Operation operation, String text) {
        if (text.isEmpty()) {
            return;
        }
        Diff last = diffs.isEmpty() ? null : diffs.get(diffs.size() - 1);
        if (last != null && last.operation == operation) {
            last.text += text;
        } else {
            diffs.add(new Diff(operation, text));
        }
    }

    /**
     * The edit script as runs {operation ordinal, from, to} over a (DELETE, EQUAL) or b (INSERT).
     */
    private static List<int[]> editScript(int[] a, int[] b, long deadline) {
        int prefix = 0;
        while (prefix < a.length && prefix < b.length && a[prefix] == b[prefix]) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < a.length - prefix && suffix < b.length - prefix
                && a[a.length - 1 - suffix] == b[b.length - 1 - suffix]) {
            suffix++;
        }
        List<int[]> script = new ArrayList<>();
        script.add(new int[]{Operation.EQUAL.ordinal(), 0, prefix});
        script.addAll(middle(a, b, prefix, a.length - suffix, prefix, b.length - suffix, deadline));
        script.add(new int[]{Operation.EQUAL.ordinal(), a.length - suffix, a.length});
        return script;
    }

    /** Myers' greedy shortest edit script between a[aFrom, aTo) and b[bFrom, bTo). */
    private static List<int[]> middle(int[] a, int[] b, int aFrom, int aTo, int bFrom, int bTo, long deadline) {
        int n = aTo - aFrom;
        int m = bTo - bFrom;
        int max = n + m;
        int offset = max + 1;
        int[] v = new int[2 * max + 3];
        List<int[]> trace = new ArrayList<>();
        int found = -1;
        for (int d = 0; d <= max && found < 0; d++) {
            if (System.currentTimeMillis() > deadline) {
                return replaceAll(aFrom, aTo, bFrom, bTo);
            }
            trace.add(Arrays.copyOfRange(v, offset - d - 1, offset + d + 2));
            for (int k = -d; k <= d; k += 2) {
                int x = (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1]))
                        ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && a[aFrom + x] == b[bFrom + y]) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                if (x >= n && y >= m) {
                    found = d;
                    break;
                }
            }
        }
        LinkedList<int[]> runs = new LinkedList<>();
        int x = n;
        int y = m;
        for (int d = found; d > 0; d--) {
            int[] previous = trace.get(d);
            int base = d + 1;
            int k = x - y;
            int previousK = (k == -d || (k != d && previous[base + k - 1] < previous[base + k + 1])) ? k + 1 : k - 1;
            int previousX = previous[base + previousK];
            int previousY = previousX - previousK;
            if (x > previousX && y > previousY) {
                int snake = Math.min(x - previousX, y - previousY);
                addRun(runs, Operation.EQUAL, aFrom + x - snake, aFrom + x);
                x -= snake;
                y -= snake;
            }
            if (previousK == k + 1) {
                addRun(runs, Operation.INSERT, bFrom + y - 1, bFrom + y);
            } else {
                addRun(runs, Operation.DELETE, aFrom + x - 1, aFrom + x);
            }
            x = previousX;
            y = previousY;
        }
        addRun(runs, Operation.EQUAL, aFrom, aFrom + x);
        return runs;
    }

    private static void addRun(LinkedList<int[]> runs, Operation operation, int from, int to) {
        if (from >= to) {
            return;
        }
        int[] first = runs.peekFirst();
        if (first != null && first[0] == operation.ordinal() && first[1] == to) {
            first[1] = from;
        } else {
            runs.addFirst(new int[]{operation.ordinal(), from, to});
        }
    }

    private static List<int[]> replaceAll(int aFrom, int aTo, int bFrom, int bTo) {
        return List.of(new int[]{Operation.DELETE.ordinal(), aFrom, aTo}, new int[]{Operation.INSERT.ordinal(), bFrom, bTo});
    }

    private static void setParagraphIndexes(List<Diff> diffs) {
        int oldLine = 0;
        int newLine = 0;
        for (Diff diff : diffs) {
            diff.oldParaIndexes = new ArrayList<>();
            diff.newParaIndexes = new ArrayList<>();
            int pieceStart = 0;
            int linesBefore = 0;
            while (true) {
                if (diff.operation != Operation.INSERT) {
                    diff.oldParaIndexes.add(oldLine + linesBefore);
                }
                if (diff.operation != Operation.DELETE) {
                    diff.newParaIndexes.add(newLine + linesBefore);
                }
                int separator = diff.text.indexOf(PARAGRAPH_SEPARATOR, pieceStart);
                if (separator < 0) {
                    break;
                }
                linesBefore += countLines(diff.text, pieceStart, separator + PARAGRAPH_SEPARATOR.length());
                pieceStart = separator + PARAGRAPH_SEPARATOR.length();
            }
            int lines = countLines(diff.text, 0, diff.text.length());
            if (diff.operation != Operation.INSERT) {
                oldLine += lines;
            }
            if (diff.operation != Operation.DELETE) {
                newLine += lines;
            }
        }
    }

    private static int countLines(String text, int from, int to) {
        int lines = 0;
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }
}
