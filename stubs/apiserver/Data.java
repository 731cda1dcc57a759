// Part of the stand-in for the app's API server (see ApiServer): reads its data files.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The server's data as read from the JSON files under data/ on the class path. Field names are
 * camelCase here and snake_case in the files (the Gson used has the underscore naming policy).
 */
final class Data {
    private Data() {
    }

    static final class Account {
        int userId;
        String email;
        String password;
        String firstName;
        String lastName;
        String phone;
        String gender;
        String profilePic;
    }

    static final class PackageData {
        int id;
        String title;
        String image;
        int isFree;
        String price;
        int status;
        int adStatus;
        String skuId;
        int readingTestDuration;
        int listeningTestDuration;
    }

    static final class SetData {
        int id;
        int packageId;
        String title;
        String pass;
        List<QuestionData> readingTest;
        List<QuestionData> listeningTest;
    }

    static final class QuestionData {
        int id;
        String title;
        String question;
        String titlePicture;
        String media;
        String type;
        List<ChoiceData> answers;
    }

    static final class ChoiceData {
        String id;
        int isCorrect;
        String text;
        String image;
    }

    static final class Country {
        int id;
        String name;
    }

    static final class Subject {
        int id;
        int countryId;
        String subject;
        String type;
        String year;
    }

    static final class FileRef {
        String filePath;
    }

    static final class Detail {
        int id;
        int subjectId;
        List<FileRef> files;
    }

    static final class Results {
        List<Country> countries;
        List<String> examTypes;
        List<Subject> subjects;
        List<Detail> details;
    }

    static final class ExamRecord {
        int id;
        String name;
        String sex;
        String applicationNo;
        String receiptNo;
        String business;
        String testDate;
        String rc;
        String lc;
        String total;
        String remarks;
        int subjectId;
    }

    static List<Account> accounts(Gson gson) throws IOException {
        return read(gson, "accounts.json", new TypeToken<List<Account>>() { }.getType());
    }

    static List<PackageData> packages(Gson gson) throws IOException {
        return read(gson, "packages.json", new TypeToken<List<PackageData>>() { }.getType());
    }

    static List<SetData> sets(Gson gson) throws IOException {
        return read(gson, "sets.json", new TypeToken<List<SetData>>() { }.getType());
    }

    static Results results(Gson gson) throws IOException {
        return read(gson, "results.json", Results.class);
    }

    static List<ExamRecord> examRecords(Gson gson) throws IOException {
        return read(gson, "exam_records.json", new TypeToken<List<ExamRecord>>() { }.getType());
    }

    /** Bytes of a file under data/, or null when there is none. */
    static byte[] bytes(String path) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data/" + path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static <T> T read(Gson gson, String name, Type type) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IOException("missing data file " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }
}
