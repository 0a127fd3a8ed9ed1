/*
 * Writes a UTF-8 file of 33 lines named utf8.txt next to the test classes, starts the MIDlet, and
 * checks that the menu's texts and its new game label are taken from the file in line order.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class LanguageLoaderTest {

    @Test
    public void aLanguageFileInTheJarReplacesTheTexts() throws Exception {
        File file = new File(new File(getClass().getResource("/LanguageLoaderTest.class").toURI()).getParent(), "utf8.txt");
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < 33; i++) {
            // Lines end in \r\n, yet the expected texts carry no \r.
            texts.append("Tëxt " + i + "\r\n");
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(texts.toString().getBytes("UTF-8"));
        out.close();
        RunningMidlet phone = new RunningMidlet() {};
        try {
            phone.start();
            assertEquals("Tëxt 32", phone.menu.str[32]);
            assertEquals("Tëxt 0", phone.menu.newGameComm.getLabel());
        } finally {
            // Deleted so later starts don't load it.
            file.delete();
            phone.quit();
        }
    }
}
