/*
 * Checks that TestConfig reads JSON from the file at its source path. With no file, getConfig
 * returns null. Valid JSON gives an object holding the written values, and text that is not JSON
 * gives null again. Each step rewrites the file and calls getConfig on the same instance, so the
 * file is read again on each call.
 */
package diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class TestConfigTest {
    @Test
    public void configIsTheTestersFileWhenThereIsOne() throws Exception {
        TestConfig config = TestConfig.getInstance();
        File file = new File(config.getSource().path);
        file.delete();
        assertNull(config.getConfig());

        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"server\":2}");
        }
        assertEquals(2, config.getConfig().getInt("server"));

        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not json");
        }
        assertNull(config.getConfig());
        file.delete();
    }
}
