/*
 * Removes jar signing data while a jar's entries are processed one by one. isSignatureFile reports
 * the signature files under META-INF, and filterEntry rewrites the manifest without digest
 * attributes. Both return false when disabled.
 */
package jar.bytecode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

public class SignatureStripper {
    public static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";
    public static final String DIGEST_SUFFIX = "-Digest";
    /**
     * Matches .SF, .DSA and .RSA files directly inside META-INF and any META-INF/SIG- file; [^/]*
     * keeps subdirectories out.
     */
    public static final Pattern SIGNATURE_FILE_PATTERN = Pattern.compile(
            "META-INF/[^/]*\\.SF|" + "META-INF/[^/]*\\.DSA|" + "META-INF/[^/]*\\.RSA|" + "META-INF/SIG-[^/]*");
    public boolean enabled = true;

    public SignatureStripper() {
    }

    /**
     * Returns true only after writing the rewritten manifest to out. On false, nothing has been
     * read from in or written to out.
     */
    public boolean filterEntry(String entryName, InputStream in, OutputStream out) throws IOException {
        if (this.enabled && "META-INF/MANIFEST.MF".equals(entryName)) {
            Manifest manifest = new Manifest(in);
            this.stripDigestsFromEntries(manifest.getEntries().values());
            manifest.write(out);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sections left with no attributes are removed through the iterator; since the collection is
     * the entries map's values view, this deletes them from the manifest itself.
     */
    public final void stripDigestsFromEntries(Collection<Attributes> entries) {
        Iterator it = entries.iterator();

        while(it.hasNext()) {
            Attributes attributes = (Attributes)it.next();
            this.removeDigestAttributes(attributes);
            if (attributes.isEmpty()) {
                it.remove();
            }
        }

    }

    public final void removeDigestAttributes(Attributes attributes) {
        Iterator it = attributes.keySet().iterator();

        while(it.hasNext()) {
            Object key = it.next();
            // Case-sensitive: any attribute name ending in -Digest, such as SHA-256-Digest, is
            // removed.
            if (String.valueOf(key).endsWith("-Digest")) {
                it.remove();
            }
        }

    }

    public boolean isSignatureFile(String entryName) {
        return this.enabled && SIGNATURE_FILE_PATTERN.matcher(entryName).matches();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
