// Part of the stand-in for the app's API server (see ApiServer): builds the set zips it serves.
package apiserver;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Builds a set's password-protected zip: one root entry for every picture and mp3 that the set's
 * questions and choices name, taken from data/media/.
 */
final class SetArchive {
    private SetArchive() {
    }

    /** Entry names referenced by the set, in order of first use. */
    static Set<String> entryNames(Data.SetData set) {
        Set<String> names = new LinkedHashSet<>();
        for (java.util.List<Data.QuestionData> part : java.util.Arrays.asList(set.readingTest, set.listeningTest)) {
            if (part == null) {
                continue;
            }
            for (Data.QuestionData q : part) {
                addName(names, q.titlePicture);
                addName(names, q.media);
                if (q.answers != null) {
                    for (Data.ChoiceData c : q.answers) {
                        addName(names, c.image);
                    }
                }
            }
        }
        return names;
    }

    private static void addName(Set<String> names, String name) {
        if (name != null && !name.isEmpty()) {
            names.add(name);
        }
    }

    /**
     * Writes the zip in a temporary directory and returns its bytes. A revision above 0 goes into
     * the zip comment, so a rebuilt set differs from the one before.
     */
    static byte[] build(Data.SetData set, int revision) throws IOException {
        File dir = Files.createTempDirectory("set-" + set.id + "-").toFile();
        try {
            File sources = new File(dir, "src");
            if (!sources.mkdir()) {
                throw new IOException("cannot create " + sources);
            }
            ArrayList<File> files = new ArrayList<>();
            for (String name : entryNames(set)) {
                if (!ApiServer.isPlainFileName(name)) {
                    throw new IOException("bad entry name in set " + set.id + ": " + name);
                }
                byte[] content = Data.bytes("media/" + name);
                if (content == null) {
                    throw new IOException("set " + set.id + " names missing media file " + name);
                }
                File file = new File(sources, name);
                Files.write(file.toPath(), content);
                files.add(file);
            }
            File zip = new File(dir, "set-" + set.id + ".zip");
            ZipParameters params = new ZipParameters();
            params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            params.setEncryptFiles(true);
            params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            params.setPassword(set.pass);
            try {
                ZipFile zipFile = new ZipFile(zip);
                zipFile.addFiles(files, params);
                if (revision > 0) {
                    zipFile.setComment("revision " + revision);
                }
            } catch (ZipException e) {
                throw new IOException("cannot build the zip of set " + set.id, e);
            }
            return Files.readAllBytes(zip.toPath());
        } finally {
            deleteTree(dir);
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File dir) {
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // a leftover temporary directory is harmless
        }
    }
}
