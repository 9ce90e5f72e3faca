package html;

public class HtmlUtils {
    /** Makes server text fit for Html.fromHtml: null becomes empty and line breaks become br tags. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
