/*
 * Copies each zip entry in turn under the content directory, overwriting files of the same name
 * and leaving files that are absent from the bundle in place. The updating flag is raised for the
 * whole copy and cleared in finally. So an IOException part way through still re-enables update
 * checks, but the entries already written stay written.
 */
package com.fenletix.payAndNonRenew.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a content bundle (zip) over the installed content. The bundle's version entry becomes
 * the installed version.
 */
public class DeltaUnpacker {

    public static void unpack(Context context, File delta, ContentState contentState) throws IOException {

        File contentDir = contentState.getContentDir();

        // Update checks are off until the bundle is written
        contentState.setUpdating(true);

        try(ZipFile zip = new ZipFile(delta)) {

            Enumeration<? extends ZipEntry> entries = zip.entries();

            while(entries.hasMoreElements()) {

                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against the content directory, so an entry
                // "img/logo.png" lands in files/content/img/logo.png.
                File target = new File(contentDir, entry.getName());

                if(entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                // A zip may list a file without an entry for its folder, so the parent folders are
                // made here before writing.
                target.getParentFile().mkdirs();

                try(InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target)) {

                    byte[] buffer = new byte[4 * 1024];
                    int read;

                    // read returns -1 at the end of the entry; each pass writes only the bytes
                    // actually read, at most 4096.
                    while((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }

        } finally {
            contentState.setUpdating(false);
        }
    }
}
