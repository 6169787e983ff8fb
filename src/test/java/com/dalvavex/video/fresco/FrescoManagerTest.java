/*
 * Writes a zip with a single library entry under lib/x86 and asks FrescoManager.extractSoFromZip
 * to copy that named library into a directory that does not yet exist. It then compares the
 * extracted file's bytes with the bytes that were written. TemporaryFolder deletes both the zip
 * and the output after the test.
 */
package com.dalvavex.video.fresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrescoManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsTheLibraryIntoANewDirectory() throws Exception {
        File zip = tmp.newFile("plugin.apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("lib/x86/libimagepipeline.so"));
        // The content only has to come back byte for byte, so three known bytes are enough.
        out.write("elf".getBytes("UTF-8"));
        out.close();
        // The destination is never created here, so extraction has to create the directory itself.
        File dest = new File(tmp.getRoot(), "libs/x86");

        // The entry is looked up as the prefix "lib/x86" plus the library name, and true reports a
        // successful copy.
        assertTrue(FrescoManager.extractSoFromZip(zip, "libimagepipeline.so", dest.getPath(), "lib/x86"));

        assertEquals("elf", new String(Files.readAllBytes(new File(dest, "libimagepipeline.so").toPath()), "UTF-8"));
    }
}
