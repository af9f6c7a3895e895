package app.core.module.common.util;

/**
 * One suggested name and how well it matches the query, from 0 to 100.
 */
public class SuggestionMatch {
    public final String text;
    public final int score;

    public SuggestionMatch(String text, int score) {
        this.text = text;
        this.score = score;
    }
}
