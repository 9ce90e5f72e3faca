package localbook;

import com.tormelin.bookread.text.SmartSplitChapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A plain text book, cut into chapters at its heading lines (SmartSplitChapter): each chapter is
 * its heading line and the text up to the next one. Text before the first heading, or a file with
 * no heading, is a chapter titled by the file's name.
 */
public class TxtBook extends LocalBook {
    private List<String> titles;
    private List<String> texts;

    public TxtBook(String path) {
        super(path);
    }

    private synchronized void read() throws IOException {
        if (titles != null) {
            return;
        }
        String all;
        try (InputStream in = new FileInputStream(path)) {
            all = decodeText(readAll(in)).replace("\r\n", "\n").replace('\r', '\n');
        }
        List<String> names = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        Matcher heading = SmartSplitChapter.getHeadingPattern().matcher(all);
        int start = 0;
        String title = bookName();
        while (heading.find()) {
            add(names, parts, title, all.substring(start, heading.start()));
            title = heading.group().trim();
            start = heading.start();
        }
        add(names, parts, title, all.substring(start));
        titles = names;
        texts = parts;
    }

    private static void add(List<String> names, List<String> parts, String title, String text) {
        if (!text.trim().isEmpty()) {
            names.add(title);
            parts.add(text.trim() + "\n");
        }
    }

    private String bookName() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public List<String> titles() throws IOException {
        read();
        return new ArrayList<>(titles);
    }

    @Override
    public String text(int chapterIndex) throws IOException {
        read();
        return chapterIndex < 0 || chapterIndex >= texts.size() ? null : texts.get(chapterIndex);
    }
}
