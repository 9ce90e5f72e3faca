/*
 * Gives reward text together with a flag for whether an ad is required.
 */
package countdown;

public interface RewardContent {
    String getContent();
    boolean isAdRequired();
}
