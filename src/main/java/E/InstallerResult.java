package E;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;

/** Whole-file UTF-8 text reads and writes. */
public final class InstallerResult {

    public static String readText(File file) throws IOException {
        return FilesKt.readText(file, StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        FilesKt.writeText(file, text, StandardCharsets.UTF_8);
    }
}
