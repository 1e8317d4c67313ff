package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The map screen reads the remote map server's list with this parser to find a newer version of
 * its map: a valid list hands out every entry; a broken one is not valid and hands out none.
 */
@RunWith(RobolectricTestRunner.class)
public class VgMyMapManagerListParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VgMyMapManagerListParser parse(String content, boolean expected) throws Exception {
        File list = folder.newFile();
        FileUtils.writeStringToFile(list, content, "UTF-8");
        VgMyMapManagerListParser parser = new VgMyMapManagerListParser();
        assertEquals(expected, parser.parseContent(list));
        assertEquals(expected, parser.isValid());
        return parser;
    }

    @Test
    public void aValidListHandsOutEveryEntry() throws Exception {
        VgMyMapManagerListParser parser = parse("{\"maps\":[{\"id\":42,\"name\":\"mwc15\",\"version\":\"1.1\",\"licenseID\":\"L42\",\"secretCode\":802217446},"
                + "{\"id\":7,\"name\":\"other\",\"version\":\"3.0\",\"licenseID\":\"L7\",\"secretCode\":11}]}", true);
        VgMyMapManagerListParser.Entry first = parser.getNext();
        assertEquals("mwc15", first.mName);
        assertEquals("1.1", first.mVersion);
        assertEquals(42L, first.mID);
        assertEquals("L42", first.mLicenseID);
        assertEquals(802217446L, first.mSecretCode);
        assertFalse(parser.finished());
        assertEquals("other", parser.getNext().mName);
        assertTrue(parser.finished());
    }

    @Test
    public void brokenListsAreNotValid() throws Exception {
        assertTrue(parse("<html>Service unavailable</html>", false).finished());
        assertTrue(parse("{\"maps\":[{\"id\":42,\"name\":\"mwc15\",\"version\":\"1.1\"}]}", false).finished());
        assertFalse(new VgMyMapManagerListParser().parseContent(new File(folder.getRoot(), "missing.json")));
    }
}
