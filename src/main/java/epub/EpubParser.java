/*
 * Turns an epub file path into an EpubDocument. parse opens the zip, rootFile finds the package
 * document through container.xml, read decodes each entry, parsePackage collects the metadata,
 * manifest and spine, and navTitles pulls the labels from the NCX. Each document gets its own
 * fresh pull parser from parser, and localName lets prefixed and plain element names match alike.
 * Pull-parser errors reach callers of parse as IOException.
 */
package epub;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an epub file (a zip): META-INF/container.xml names the package document, whose metadata
 * gives the title and identifier and whose spine gives the reading order; the chapter titles come
 * from the NCX table of contents the spine names, else from the spine's file names.
 */
public final class EpubParser {
    /**
     * Captures the charset name from an XML declaration, whether in single or double quotes; group
     * 1 is the name.
     */
    private static final Pattern XML_ENCODING = Pattern.compile("<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']");

    private EpubParser() {
    }

    /**
     * Throws IOException when the zip cannot be opened, when container.xml has no rootfile, or
     * when the named package document is absent.
     */
    public static EpubDocument parse(String filePath) throws IOException {
        try (ZipFile zip = new ZipFile(filePath)) {
            String opfPath = rootFile(read(zip, "META-INF/container.xml"));
            if (opfPath == null) {
                throw new IOException("no package document in " + filePath);
            }
            String opf = read(zip, opfPath);
            if (opf == null) {
                throw new IOException("missing " + opfPath);
            }
            Matcher m = XML_ENCODING.matcher(opf);
            String encoding = m.find() ? m.group(1) : "UTF-8";
            // Manifest hrefs are relative to the package document's folder: OEBPS/content.opf
            // gives the base OEBPS/, and a root-level content.opf gives an empty base.
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Package pkg = parsePackage(opf);
            List<String> chapters = new ArrayList<>();
            // A spine without a toc attribute looks up a null id, which matches nothing unless an
            // item was stored without an id.
            String ncxHref = pkg.items.get(pkg.tocId);
            if (ncxHref != null) {
                String ncx = read(zip, base + ncxHref);
                if (ncx != null) {
                    chapters.addAll(navTitles(ncx));
                }
            }
            // When there is no NCX or it has no labels, the spine's hrefs stand in for titles, in
            // reading order, skipping idrefs that the manifest lacks.
            if (chapters.isEmpty()) {
                for (String idref : pkg.spine) {
                    String href = pkg.items.get(idref);
                    if (href != null) {
                        chapters.add(href);
                    }
                }
            }
            // Only the entry's presence counts; its contents are never read.
            boolean encrypted = zip.getEntry("META-INF/encryption.xml") != null;
            return new EpubDocument(new EpubBookInfo(pkg.title, pkg.identifier, encoding, encrypted), chapters);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /**
     * The entry's text, in the charset that its XML declaration names (else, or when that charset
     * is not supported, UTF-8), or null when the zip has no such entry.
     */
    public static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are first decoded as UTF-8 only to find the declaration, whose ASCII text
            // reads the same in ASCII-based charsets.
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            Matcher m = XML_ENCODING.matcher(text);
            try {
                // A declared charset other than UTF-8, such as ISO-8859-1, re-decodes the raw
                // bytes. A charset the platform lacks falls back to the UTF-8 text.
                return m.find() && !"UTF-8".equalsIgnoreCase(m.group(1)) ? out.toString(m.group(1)) : text;
            } catch (UnsupportedEncodingException e) {
                return text;
            }
        }
    }

    public static XmlPullParser parser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /** The package document's path that container.xml names, or null. */
    public static String rootFile(String container) throws XmlPullParserException, IOException {
        if (container == null) {
            return null;
        }
        XmlPullParser p = parser(container);
        // Only the first rootfile element is used, even if container.xml lists several.
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && "rootfile".equals(p.getName())) {
                return p.getAttributeValue(null, "full-path");
            }
        }
        return null;
    }

    /** What the package document declares: its metadata, its files by id and its reading order. */
    public static final class Package {
        public String title;
        public String identifier;
        public String tocId;
        public final Map<String, String> items = new HashMap<>();
        public final List<String> spine = new ArrayList<>();
    }

    /**
     * Walks every start tag once. Only the first title and identifier are kept, a repeated
     * manifest id overwrites the earlier href, and itemrefs are appended in document order, which
     * is the reading order. The spine's toc attribute is the manifest id of the NCX.
     */
    public static Package parsePackage(String opf) throws XmlPullParserException, IOException {
        Package pkg = new Package();
        XmlPullParser p = parser(opf);
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String name = localName(p.getName());
            if ("title".equals(name) && pkg.title == null) {
                pkg.title = p.nextText().trim();
            } else if ("identifier".equals(name) && pkg.identifier == null) {
                pkg.identifier = p.nextText().trim();
            } else if ("item".equals(name)) {
                pkg.items.put(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "href"));
            } else if ("spine".equals(name)) {
                pkg.tocId = p.getAttributeValue(null, "toc");
            } else if ("itemref".equals(name)) {
                pkg.spine.add(p.getAttributeValue(null, "idref"));
            }
        }
        return pkg;
    }

    /** The label of every navPoint, in document order (nested points follow their parent). */
    private static List<String> navTitles(String ncx) throws XmlPullParserException, IOException {
        List<String> titles = new ArrayList<>();
        XmlPullParser p = parser(ncx);
        // Only text elements inside a navLabel count as titles, so the NCX's docTitle text, which
        // sits outside any navLabel, is left out.
        boolean inLabel = false;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String name = localName(p.getName());
                if ("navLabel".equals(name)) {
                    inLabel = true;
                } else if ("text".equals(name) && inLabel) {
                    titles.add(p.nextText().trim());
                }
            } else if (e == XmlPullParser.END_TAG && "navLabel".equals(localName(p.getName()))) {
                inLabel = false;
            }
        }
        return titles;
    }

    /** An element's name without its namespace prefix. */
    public static String localName(String name) {
        // Cuts at the first colon: dc:title becomes title, and a plain item stays item.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }
}
