/*
 * Writes a test file under a game folder: the relative path is resolved against that folder, any
 * missing parent folders are created first, and the written file's path is returned.
 */
package com.symerix.configguard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes files into a test's game folder. */
public final class GameFolder {

    private GameFolder() {
    }

    public static Path write(Path gameDir, String path, String content) throws IOException {
        Path file = gameDir.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }
}
