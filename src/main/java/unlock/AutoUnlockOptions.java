package unlock;

/**
 * The options of an element event, under the package the settings page names them by.
 */
public class AutoUnlockOptions extends analytics.AutoUnlockOptions {
}
