/*
 * Checks Network.getParam on URL query strings and on ndaction argument lists. The key match
 * ignores case, a key written without a value gives "", and a missing key or text with no
 * parameters gives null.
 */
package stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NetworkTest {
    @Test
    public void readsParametersOfQueriesAndNdactions() {
        assertEquals("3010", Network.getParam("https://h/book?id=7&dstat=3010", "dstat"));
        assertEquals("3010", Network.getParam("ndaction:readbook(id=7&DSTAT=3010)", ReaderConstants.STAT_KEY));
        assertEquals("", Network.getParam("ndaction:readbook(dstat&id=7)", "dstat"));
        assertNull(Network.getParam("ndaction:readbook(id=7)", "dstat"));
        assertNull(Network.getParam("plain text", "dstat"));
    }
}
