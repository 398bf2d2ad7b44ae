/*
 * Opens the archive with ZipFile and walks its entries in the archive's order. Each entry that is
 * a file and passes the caller's Filter is streamed into outDir through a 4 KB buffer.
 * Try-with-resources closes the archive and every stream, even when a copy fails.
 */
package com.melrerix.uniform.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @brief 解压
 */
public class BRMUZipUtils {
    public interface Filter {
        boolean pass(ZipEntry entry);
    }

    /**
     * Extracts the entries that pass the filter into outDir, each under its own file name, and
     * returns the path of the last one extracted, or "" when none passed.
     */
    public static String unzip(String zipPath, String outDir, Filter filter) throws Exception {
        String outPath = "";
        File dir = new File(outDir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !filter.pass(entry)) {
                    continue;
                }
                // The folder is made only once an entry passes, so an archive with no match leaves
                // no empty folder behind.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new Exception("can't create " + outDir);
                }
                // Only the last part of the entry name is kept: lib/a/x.so and lib/b/x.so both
                // become outDir/x.so, and the later one overwrites the earlier.
                File out = new File(dir, new File(entry.getName()).getName());
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                outPath = out.getAbsolutePath();
            }
        }
        return outPath;
    }
}
