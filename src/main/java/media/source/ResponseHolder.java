package media.source;

/**
 * One row of a voice list: the item from the back end's answer, whether it is the one playing,
 * and its download state (0 none, 1 to 5 as VoiceChapterAdapter shows them) and percent.
 */
public class ResponseHolder<T> {
    public T data;
    public boolean playing;
    public int state;
    public int progress;

    public ResponseHolder() {
    }

    public ResponseHolder(T data) {
        this.data = data;
    }

    /** The coins the row's item costs; a row whose item carries no price costs none. */
    public int getCoin() {
        return 0;
    }
}
