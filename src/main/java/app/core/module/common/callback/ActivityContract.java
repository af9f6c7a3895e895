package app.core.module.common.callback;

/**
 * Marks a screen of the app's record flow.
 */
public interface ActivityContract {
}
