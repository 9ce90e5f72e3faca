package localbook;

import android.text.Html;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import epub.EpubParser;

/**
 * An epub book (a zip): META-INF/container.xml names the package document, whose spine names the
 * NCX table of contents. The chapters are its points in document order (as the epub contents
 * screen lists them), each the text of its document from its anchor to the next point's; with no
 * table, each document of the spine is a chapter, titled by its file name.
 */
public class EpubBook extends LocalBook {
    private static final Pattern SKIPPED = Pattern.compile("(?is)<(head|style|script)\\b.*?</\\1\\s*>");

    private static final class Chapter {
        String title = "";
        String src;
    }

    private List<Chapter> chapters;
    private String base;

    public EpubBook(String path) {
        super(path);
    }

    @Override
    public synchronized List<String> titles() throws IOException {
        read();
        List<String> titles = new ArrayList<>();
        for (Chapter chapter : chapters) {
            titles.add(chapter.title);
        }
        return titles;
    }

    @Override
    public synchronized String text(int chapterIndex) throws IOException {
        read();
        if (chapterIndex < 0 || chapterIndex >= chapters.size()) {
            return null;
        }
        String[] here = split(chapters.get(chapterIndex).src);
        String html;
        try (ZipFile zip = new ZipFile(path)) {
            html = EpubParser.read(zip, base + here[0]);
        }
        if (html == null) {
            return null;
        }
        int start = anchor(html, here[1], 0);
        int end = html.length();
        if (chapterIndex + 1 < chapters.size()) {
            String[] next = split(chapters.get(chapterIndex + 1).src);
            if (next[0].equals(here[0]) && next[1] != null) {
                end = Math.max(start, anchor(html, next[1], html.length()));
            }
        }
        String part = SKIPPED.matcher(html.substring(start, end)).replaceAll("");
        return Html.fromHtml(part, Html.FROM_HTML_MODE_LEGACY).toString().trim() + "\n";
    }

    /** The file and the anchor (null when none) of a point's source. */
    private static String[] split(String src) {
        int hash = src.indexOf('#');
        return hash < 0 ? new String[]{src, null} : new String[]{src.substring(0, hash), src.substring(hash + 1)};
    }

    /** Where the tag carrying the id starts; fallback when there is none. */
    private static int anchor(String html, String id, int fallback) {
        if (id == null) {
            return fallback;
        }
        Matcher m = Pattern.compile("\\bid\\s*=\\s*[\"']" + Pattern.quote(id) + "[\"']").matcher(html);
        if (!m.find()) {
            return fallback;
        }
        int tag = html.lastIndexOf('<', m.start());
        return tag < 0 ? m.start() : tag;
    }

    private void read() throws IOException {
        if (chapters != null) {
            return;
        }
        try (ZipFile zip = new ZipFile(path)) {
            String opfPath = EpubParser.rootFile(EpubParser.read(zip, "META-INF/container.xml"));
            String opf = opfPath == null ? null : EpubParser.read(zip, opfPath);
            if (opf == null) {
                throw new IOException("no package document in " + path);
            }
            base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            EpubParser.Package pkg = EpubParser.parsePackage(opf);
            Map<String, String> items = pkg.items;
            List<Chapter> found = new ArrayList<>();
            String ncxHref = items.get(pkg.tocId);
            String ncx = ncxHref == null ? null : EpubParser.read(zip, base + ncxHref);
            if (ncx != null) {
                String ncxBase = ncxHref.contains("/") ? ncxHref.substring(0, ncxHref.lastIndexOf('/') + 1) : "";
                found.addAll(navPoints(ncx, ncxBase));
            }
            if (found.isEmpty()) {
                for (String idref : pkg.spine) {
                    String href = items.get(idref);
                    if (href != null) {
                        Chapter chapter = new Chapter();
                        chapter.title = href;
                        chapter.src = href;
                        found.add(chapter);
                    }
                }
            }
            chapters = found;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /** Every navPoint with its label and source, in document order (nested points after their parent). */
    private static List<Chapter> navPoints(String ncx, String ncxBase) throws XmlPullParserException, IOException {
        List<Chapter> points = new ArrayList<>();
        List<Chapter> open = new ArrayList<>();
        boolean inLabel = false;
        XmlPullParser p = EpubParser.parser(ncx);
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String name = EpubParser.localName(p.getName());
                Chapter current = open.isEmpty() ? null : open.get(open.size() - 1);
                if ("navPoint".equals(name)) {
                    Chapter point = new Chapter();
                    points.add(point);
                    open.add(point);
                } else if ("navLabel".equals(name)) {
                    inLabel = true;
                } else if ("text".equals(name) && inLabel && current != null) {
                    current.title = p.nextText().trim();
                } else if ("content".equals(name) && current != null) {
                    current.src = ncxBase + p.getAttributeValue(null, "src");
                }
            } else if (e == XmlPullParser.END_TAG) {
                String name = EpubParser.localName(p.getName());
                if ("navLabel".equals(name)) {
                    inLabel = false;
                } else if ("navPoint".equals(name) && !open.isEmpty()) {
                    open.remove(open.size() - 1);
                }
            }
        }
        List<Chapter> usable = new ArrayList<>();
        for (Chapter point : points) {
            if (point.src != null) {
                usable.add(point);
            }
        }
        return usable;
    }
}
