package res;

/**
 * The style of a text span: its kind (type) and its size, as a factor of the text around it.
 */
public class TextSpanStyle {
    public static class Params {
        public int type;
        public float size;

        public Params(int type) {
            this.type = type;
        }
    }
}
