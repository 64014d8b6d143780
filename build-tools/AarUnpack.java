/*
 * Unpacks every .aar in a directory into its own folder and also copies the entries of its
 * embedded jars into one shared classes directory. main walks the archives and streams each entry
 * through write. Embedded jars are first read into memory, because the same bytes are needed
 * twice: once to save the jar as a file and once to read its entries in extractClasses. write
 * resolves each entry against its root and rejects any path that lands outside that root.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by the pom with Java's single-file launcher:
 *   java build-tools/AarUnpack.java AAR_DIR UNPACK_DIR CLASSES_DIR
 * For every AAR_DIR/NAME.aar: writes its entries (res/, AndroidManifest.xml, R.txt, classes.jar, ...)
 * to UNPACK_DIR/NAME/, and the class files of its classes.jar (and libs/*.jar) to CLASSES_DIR.
 */
public class AarUnpack {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path unpackDir = Paths.get(args[1]);
        Path classesDir = Paths.get(args[2]);
        // The classes directory is created before the AAR check, so it exists after every run,
        // even when there are no AARs.
        Files.createDirectories(classesDir);
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        int count = 0;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(aarDir, "*.aar")) {
            for (Path aar : aars) {
                // Only a trailing ".aar" is removed, so "foo.aar" unpacks into UNPACK_DIR/foo.
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path dest = unpackDir.resolve(name);
                try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        if (e.isDirectory()) {
                            continue;
                        }
                        String entry = e.getName();
                        // Because this uses startsWith, a jar nested deeper under libs/ (for
                        // example "libs/x/y.jar") also counts as an embedded jar.
                        if (entry.equals("classes.jar") || (entry.startsWith("libs/") && entry.endsWith(".jar"))) {
                            // A ZipInputStream entry can be read only once, so the jar is buffered
                            // here for its two uses below.
                            byte[] jar = zin.readAllBytes();
                            write(dest, entry, new java.io.ByteArrayInputStream(jar));
                            extractClasses(new java.io.ByteArrayInputStream(jar), classesDir);
                        } else {
                            write(dest, entry, zin);
                        }
                    }
                }
                // Counts every archive opened, including archives with no files.
                count++;
            }
        }
        System.out.println("AarUnpack: " + count + " AAR(s) from " + aarDir + " -> " + classesDir);
    }

    private static void extractClasses(InputStream jar, Path classesDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // META-INF is skipped so the jars' manifests and signature files stay out of the
                // shared directory. An entry with the same name in a later jar overwrites the
                // earlier one.
                if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
                    write(classesDir, e.getName(), zin);
                }
            }
        }
    }

    private static void write(Path root, String entry, InputStream in) throws IOException {
        Path out = root.resolve(entry).normalize();
        // Path.startsWith compares whole components. With root "out/a", the entry "../b"
        // normalizes to "out/b" and is rejected, which ends the run with an IOException.
        if (!out.startsWith(root.normalize())) {
            throw new IOException("bad zip entry " + entry);
        }
        Files.createDirectories(out.getParent());
        try (OutputStream os = Files.newOutputStream(out)) {
            // transferTo stops at the end of the current zip entry, and only the output is closed
            // here. The caller's stream therefore stays open for its next getNextEntry.
            in.transferTo(os);
        }
    }
}
