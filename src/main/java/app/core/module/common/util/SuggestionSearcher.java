package app.core.module.common.util;

import android.content.Context;

import common.lib.kit.resource.AssetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fuzzy search over the vegetation group names of assets/vege_groups.txt, one name a line.
 */
public class SuggestionSearcher {

    private static SuggestionSearcher instance;

    private final List<String> names = new ArrayList<>();

    private SuggestionSearcher() {
        String text = AssetUtils.readText("vege_groups.txt");
        if (text == null) {
            throw new IllegalStateException("vegetation group names missing");
        }
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                names.add(line.trim());
            }
        }
    }

    public static synchronized SuggestionSearcher getInstance(Context context) {
        if (instance == null) {
            instance = new SuggestionSearcher();
        }
        return instance;
    }

    /**
     * The names that share anything with the query, best first, at most max of them. A name
     * scores 200 * (longest common subsequence) / (both lengths), so an exact name scores 100; a
     * name that holds the whole query scores at least 50 + 50 * query length / name length.
     */
    public List<SuggestionMatch> search(String query, int max) {
        List<SuggestionMatch> matches = new ArrayList<>();
        String q = query.trim();
        if (q.isEmpty()) {
            return matches;
        }
        for (String name : names) {
            int score = 200 * commonSubsequence(q, name) / (q.length() + name.length());
            if (name.contains(q)) {
                score = Math.max(score, 50 + 50 * q.length() / name.length());
            }
            if (score > 0) {
                matches.add(new SuggestionMatch(name, score));
            }
        }
        matches.sort((a, b) -> b.score - a.score);
        return matches.size() > max ? matches.subList(0, max) : matches;
    }

    public boolean contains(String text) {
        return names.contains(text);
    }

    private static int commonSubsequence(String a, String b) {
        int[][] length = new int[a.length() + 1][b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                length[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? length[i - 1][j - 1] + 1
                        : Math.max(length[i - 1][j], length[i][j - 1]);
            }
        }
        return length[a.length()][b.length()];
    }
}
