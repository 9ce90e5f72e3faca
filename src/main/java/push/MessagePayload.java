package push;

/**
 * A pushed message: its title, its text (message) and its content, the JSON of the message's
 * data (its link "act", its style). The push service fills title, message and data; the worker
 * that shows it reads them as title, text and content.
 */
public class MessagePayload {
    public String title;
    public String message;
    public String data;

    public MessagePayload() {
    }

    public MessagePayload(int flags) {
        this();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return message;
    }

    public void setText(String text) {
        this.message = text;
    }

    public String getContent() {
        return data;
    }

    public void setContent(String content) {
        this.data = content;
    }
}
