package audio;

/**
 * What a voice player plays: the audio address, and its length and position in milliseconds once
 * known.
 */
public class PlayInfo {
    public final String url;
    public int duration;
    public int position;

    public PlayInfo(String url) {
        this.url = url;
    }
}
