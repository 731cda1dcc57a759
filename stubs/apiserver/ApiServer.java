/*
 * A stand-in for the app's API server, written for this project: it answers the app's API calls
 * over HTTP on the loopback address from the small data set under data/ (accounts, packages, sets
 * with their pictures and audio, exam results with their PDF files), so that the app can be run and
 * tested without the real server.
 */
package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Serves the app's API on 127.0.0.1. Every API reply is HTTP 200 with the envelope
 * {"success", "status", "message", "data"}; files (package pictures, set zips, result PDFs) are
 * served raw. State (tokens, purchases, recorded transactions, set zips) belongs to the instance.
 */
public class ApiServer extends NanoHTTPD {
    static final String INVALID_CREDENTIALS = "Your request was made with invalid credentials.";
    static final String INVALID_REFRESH_TOKEN = "Invalid refresh token";
    static final int TOKEN_LIFETIME_SECONDS = 3600;
    static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();
    private final SecureRandom random = new SecureRandom();

    private final List<Data.Account> accounts;
    private final List<Data.PackageData> packages;
    private final List<Data.SetData> sets;
    private final Data.Results results;
    private final List<Data.ExamRecord> examRecords;

    private final Map<Integer, byte[]> zips = new HashMap<>();
    private final Map<Integer, String> zipChecksums = new HashMap<>();
    private final Map<Integer, Integer> revisions = new HashMap<>();

    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, String> accessOfRefresh = new HashMap<>();
    private final Set<String> payloads = new HashSet<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final Set<String> consumedKeys = new HashSet<>();
    private final List<Map<String, String>> transactions = new ArrayList<>();

    private static final class Purchase {
        int userId;
        String sku;
        String payload;
        String orderId;
        boolean consumed;
    }

    /** An API error: its status and message go into the envelope. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer(int port) {
        super("127.0.0.1", port);
        try {
            accounts = Data.accounts(gson);
            packages = Data.packages(gson);
            sets = Data.sets(gson);
            results = Data.results(gson);
            examRecords = Data.examRecords(gson);
            for (Data.SetData set : sets) {
                rebuild(set, 0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** Makes every issued access token unknown; refresh tokens stay valid. */
    public synchronized void revokeAccessTokens() {
        accessTokens.clear();
        accessOfRefresh.clear();
    }

    /** Makes every issued refresh token unknown; access tokens stay valid. */
    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
        accessOfRefresh.clear();
    }

    /** Rebuilds the set's zip as a new revision and returns its new checksum. */
    public synchronized String changeSet(int setId) {
        Data.SetData set = findSet(setId);
        if (set == null) {
            throw new IllegalArgumentException("no set " + setId);
        }
        try {
            rebuild(set, revisions.get(setId) + 1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zipChecksums.get(setId);
    }

    /** Whether a purchase of this sku was registered for this user. */
    public synchronized boolean hasPurchased(int userId, String sku) {
        return isBought(userId, sku);
    }

    /**
     * What the app sent to the transaction endpoints, in order: each entry has "endpoint"
     * (generatepayload, register, check-consumed-state or consume) and the fields received.
     */
    public synchronized List<Map<String, String>> transactions() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> t : transactions) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(t)));
        }
        return Collections.unmodifiableList(copy);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        System.out.println("Serving on " + server.getUrl());
        new CountDownLatch(1).await();
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    /**
     * Every reply closes its connection: with kept-alive connections, a reply to one of several
     * requests made at once at times never reached the app's HTTP client.
     */
    @Override
    public Response serve(IHTTPSession http) {
        Response response = route(http);
        response.closeConnection(true);
        return response;
    }

    private Response route(IHTTPSession http) {
        String path = http.getUri();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (path.startsWith("files/")) {
                return file(http.getMethod(), path.substring("files/".length()));
            }
            return envelope(200, "OK", route(http, path));
        } catch (ApiError e) {
            return envelope(e.status, e.getMessage(), null);
        } catch (Exception e) {
            return envelope(500, "Server error: " + e, null);
        }
    }

    private Object route(IHTTPSession http, String path) throws Exception {
        Method method = http.getMethod();
        Map<String, String> query = query(http);
        if (method == Method.POST) {
            switch (path) {
                case "v2/users/login":
                    return login(jsonBody(http));
                case "oauth2/rest/token":
                    return token(jsonBody(http));
                case "v2/transaction/generatepayload":
                    return generatePayload(query, formBody(http));
                case "v2/transaction/register":
                    return register(query, jsonBody(http));
                default:
                    break;
            }
        } else if (method == Method.GET) {
            switch (path) {
                case "v2/packages":
                    return packageList(query);
                case "v2/results/settings":
                    return settings();
                case "v2/results/filter":
                    return filterResults(query);
                case "v2/results/details":
                    return resultDetails(query);
                case "v2/results/search":
                    return searchResults(query);
                case "v2/transaction/check-consumed-state":
                    return checkConsumed(query);
                case "v2/transaction/consume":
                    return consume(query);
                default:
                    if (path.startsWith("v2/sets/view/")) {
                        return setView(path.substring("v2/sets/view/".length()), query);
                    }
                    break;
            }
        }
        throw new ApiError(404, "Not found.");
    }

    // ---- accounts and tokens ----

    private Object login(JsonObject body) throws ApiError {
        String identity = string(body, "identity");
        if (identity == null || identity.trim().isEmpty()) {
            identity = string(body, "email");
        }
        String password = string(body, "password");
        if (identity == null || identity.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ApiError(422, "Email and password are required.");
        }
        return userData(authenticate(identity, password));
    }

    private Data.Account authenticate(String email, String password) throws ApiError {
        if (email != null && password != null) {
            for (Data.Account a : accounts) {
                if (a.email.equalsIgnoreCase(email.trim()) && a.password.equals(password)) {
                    return a;
                }
            }
        }
        throw new ApiError(401, "Incorrect email or password.");
    }

    private static Map<String, Object> userData(Data.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("email", a.email);
        m.put("first_name", a.firstName);
        m.put("last_name", a.lastName);
        m.put("phone", a.phone);
        m.put("gender", a.gender);
        m.put("profile_pic", a.profilePic);
        return m;
    }

    private Object token(JsonObject body) throws ApiError {
        String grant = string(body, "grant_type");
        if ("password".equals(grant)) {
            String username = string(body, "username");
            if (username == null) {
                username = string(body, "email");
            }
            return issueTokens(authenticate(username, string(body, "password")).userId);
        }
        if ("refresh_token".equals(grant)) {
            String refresh = string(body, "refresh_token");
            synchronized (this) {
                Integer userId = refresh == null ? null : refreshTokens.remove(refresh);
                if (userId == null) {
                    throw new ApiError(401, INVALID_REFRESH_TOKEN);
                }
                String oldAccess = accessOfRefresh.remove(refresh);
                if (oldAccess != null) {
                    accessTokens.remove(oldAccess);
                }
                return issueTokens(userId);
            }
        }
        throw new ApiError(422, "Unsupported grant_type.");
    }

    private synchronized Map<String, Object> issueTokens(int userId) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        accessOfRefresh.put(refresh, access);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("expires_in", TOKEN_LIFETIME_SECONDS);
        m.put("refresh_token", refresh);
        m.put("token_type", "Bearer");
        return m;
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private synchronized int requireToken(Map<String, String> query) throws ApiError {
        String token = query.get("access_token");
        Integer userId = token == null ? null : accessTokens.get(token);
        if (userId == null) {
            throw new ApiError(401, INVALID_CREDENTIALS);
        }
        return userId;
    }

    // ---- packages and sets ----

    private Object packageList(Map<String, String> query) throws ApiError {
        Integer userId = optionalInt(query, "user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Data.PackageData p : packages) {
                List<Map<String, Object>> setRefs = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                StringBuilder checksums = new StringBuilder();
                for (Data.SetData s : sets) {
                    if (s.packageId == p.id) {
                        Map<String, Object> ref = new LinkedHashMap<>();
                        ref.put("id", s.id);
                        ref.put("title", s.title);
                        setRefs.add(ref);
                        titles.add(s.title);
                        checksums.append(zipChecksums.get(s.id));
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("title", p.title);
                m.put("image", p.image);
                m.put("is_free", p.isFree);
                m.put("checksum", SetArchive.md5(checksums.toString().getBytes(StandardCharsets.UTF_8)));
                m.put("price", p.price);
                m.put("status", p.status);
                m.put("ad_status", p.adStatus);
                m.put("sets_name", String.join(", ", titles));
                m.put("sku_id", p.skuId);
                m.put("reading_test_duration", p.readingTestDuration);
                m.put("listening_test_duration", p.listeningTestDuration);
                m.put("paid_status", userId != null && p.skuId != null && isBought(userId, p.skuId) ? 1 : 0);
                m.put("sets", setRefs);
                list.add(m);
            }
        }
        return list;
    }

    private Object setView(String idText, Map<String, String> query) throws ApiError {
        Data.SetData set;
        try {
            set = findSet(Integer.parseInt(idText));
        } catch (NumberFormatException e) {
            set = null;
        }
        if (set == null) {
            throw new ApiError(404, "Set not found.");
        }
        Data.PackageData pkg = findPackage(set.packageId);
        if (pkg.isFree != 1) {
            Integer userId = optionalInt(query, "user_id");
            String sku = query.get("sku");
            boolean open;
            synchronized (this) {
                open = userId != null && sku != null && sku.equals(pkg.skuId) && isBought(userId, sku);
            }
            if (!open) {
                throw new ApiError(403, "Purchase this package to open its sets.");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", set.id);
        m.put("title", set.title);
        synchronized (this) {
            m.put("checksum", zipChecksums.get(set.id));
        }
        m.put("zip_path", zipPath(set.id));
        m.put("pass", set.pass);
        m.put("reading_test_duration", pkg.readingTestDuration);
        m.put("listening_test_duration", pkg.listeningTestDuration);
        m.put("reading_test", set.readingTest);
        m.put("listening_test", set.listeningTest);
        return m;
    }

    private static String zipPath(int setId) {
        return "files/sets/set-" + setId + ".zip";
    }

    private Data.SetData findSet(int id) {
        for (Data.SetData s : sets) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private Data.PackageData findPackage(int id) {
        for (Data.PackageData p : packages) {
            if (p.id == id) {
                return p;
            }
        }
        throw new IllegalStateException("no package " + id);
    }

    private void rebuild(Data.SetData set, int revision) throws IOException {
        byte[] zip = SetArchive.build(set, revision);
        zips.put(set.id, zip);
        zipChecksums.put(set.id, SetArchive.md5(zip));
        revisions.put(set.id, revision);
    }

    // ---- results ----

    private Object settings() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countries", results.countries);
        m.put("exam_types", results.examTypes);
        return m;
    }

    private Object filterResults(Map<String, String> query) throws ApiError {
        Integer country = optionalInt(query, "country");
        if (country == null) {
            throw new ApiError(422, "country is required.");
        }
        Integer year = optionalInt(query, "year");
        String type = query.get("type");
        List<Data.Subject> list = new ArrayList<>();
        for (Data.Subject s : results.subjects) {
            if (s.countryId != country) {
                continue;
            }
            if (year != null && year != 0 && !String.valueOf(year).equals(s.year)) {
                continue;
            }
            if (type != null && !type.trim().isEmpty() && !type.trim().equalsIgnoreCase(s.type)) {
                continue;
            }
            list.add(s);
        }
        return list;
    }

    private Object resultDetails(Map<String, String> query) throws ApiError {
        Integer subjectId = optionalInt(query, "subject_id");
        if (subjectId == null) {
            throw new ApiError(422, "subject_id is required.");
        }
        for (Data.Detail d : results.details) {
            if (d.subjectId == subjectId) {
                return d;
            }
        }
        throw new ApiError(404, "No result files for this subject.");
    }

    private Object searchResults(Map<String, String> query) throws ApiError {
        Integer subjectId = optionalInt(query, "subject_id");
        if (subjectId == null) {
            throw new ApiError(422, "subject_id is required.");
        }
        String name = query.get("name");
        String applicationNo = query.get("application_no");
        Integer page = optionalInt(query, "page");
        List<Data.ExamRecord> found = new ArrayList<>();
        for (Data.ExamRecord r : examRecords) {
            if (r.subjectId != subjectId) {
                continue;
            }
            if (name != null && !name.trim().isEmpty()
                    && !r.name.toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (applicationNo != null && !applicationNo.trim().isEmpty()
                    && !r.applicationNo.equals(applicationNo.trim())) {
                continue;
            }
            found.add(r);
        }
        if (found.isEmpty()) {
            return found;
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int p = Math.min(Math.max(page == null ? 1 : page, 1), pages);
        return found.subList((p - 1) * PAGE_SIZE, Math.min(p * PAGE_SIZE, found.size()));
    }

    // ---- transactions ----

    private Object generatePayload(Map<String, String> query, Map<String, String> form) throws ApiError {
        int tokenUser = requireToken(query);
        Integer userId = optionalInt(form, "user_id");
        String sku = form.get("sku");
        if (userId == null || sku == null || sku.isEmpty()) {
            throw new ApiError(422, "user_id and sku are required.");
        }
        synchronized (this) {
            String payload = "pl-" + newToken();
            payloads.add(payload);
            record("generatepayload", tokenUser, query.get("access_token"),
                    "user_id", String.valueOf(userId), "sku", sku, "payload", payload);
            return payload;
        }
    }

    private Object register(Map<String, String> query, JsonObject body) throws ApiError {
        int tokenUser = requireToken(query);
        Integer userId = jsonInt(body, "user_id");
        String sku = string(body, "sku");
        String payload = string(body, "payload");
        String orderId = string(body, "order_id");
        String state = string(body, "purchase_state");
        if (userId == null || userId <= 0 || sku == null || sku.isEmpty()) {
            throw new ApiError(422, "user_id and sku are required.");
        }
        if (!knownUser(userId)) {
            throw new ApiError(422, "Unknown user.");
        }
        if (!knownSku(sku)) {
            throw new ApiError(422, "Unknown product.");
        }
        synchronized (this) {
            record("register", tokenUser, query.get("access_token"), "user_id", String.valueOf(userId),
                    "sku", sku, "payload", payload, "purchase_state", state, "order_id", orderId,
                    "known_payload", String.valueOf(payload != null && payloads.contains(payload)));
            Purchase purchase = new Purchase();
            purchase.userId = userId;
            purchase.sku = sku;
            purchase.payload = payload;
            purchase.orderId = orderId;
            purchases.add(purchase);
        }
        return "Purchase of " + sku + " registered.";
    }

    private Object checkConsumed(Map<String, String> query) throws ApiError {
        int tokenUser = requireToken(query);
        String key = query.get("sku");
        synchronized (this) {
            record("check-consumed-state", tokenUser, query.get("access_token"), "payload", query.get("payload"),
                    "sku", key, "user_id", query.get("user_id"));
            boolean consumed = key != null && consumedKeys.contains(key);
            for (Purchase p : purchases) {
                if (p.consumed && matches(p, key)) {
                    consumed = true;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("consumed", consumed);
            return m;
        }
    }

    private Object consume(Map<String, String> query) throws ApiError {
        int tokenUser = requireToken(query);
        String key = query.get("sku");
        if (key == null || key.isEmpty()) {
            throw new ApiError(422, "sku is required.");
        }
        synchronized (this) {
            record("consume", tokenUser, query.get("access_token"), "payload", query.get("payload"),
                    "sku", key, "user_id", query.get("user_id"));
            consumedKeys.add(key);
            for (Purchase p : purchases) {
                if (matches(p, key)) {
                    p.consumed = true;
                }
            }
        }
        return Boolean.TRUE;
    }

    private static boolean matches(Purchase p, String key) {
        return key != null && (key.equals(p.sku) || key.equals(p.orderId) || key.equals(p.payload));
    }

    private boolean isBought(int userId, String sku) {
        for (Purchase p : purchases) {
            if (p.userId == userId && p.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private boolean knownUser(int userId) {
        for (Data.Account a : accounts) {
            if (a.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private boolean knownSku(String sku) {
        for (Data.PackageData p : packages) {
            if (sku.equals(p.skuId)) {
                return true;
            }
        }
        return false;
    }

    private void record(String endpoint, int tokenUser, String accessToken, String... fields) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("endpoint", endpoint);
        for (int i = 0; i < fields.length; i += 2) {
            t.put(fields[i], fields[i + 1]);
        }
        t.put("access_token", accessToken);
        t.put("token_user_id", String.valueOf(tokenUser));
        transactions.add(t);
    }

    // ---- files ----

    private Response file(Method method, String rest) {
        byte[] bytes = null;
        String name = rest.substring(rest.indexOf('/') + 1);
        if (method == Method.GET && rest.indexOf('/') > 0 && isPlainFileName(name)) {
            try {
                if (rest.startsWith("sets/")) {
                    synchronized (this) {
                        for (Map.Entry<Integer, byte[]> e : zips.entrySet()) {
                            if (rest.equals(zipPath(e.getKey()).substring("files/".length()))) {
                                bytes = e.getValue();
                            }
                        }
                    }
                } else if (rest.startsWith("images/") || rest.startsWith("results/")) {
                    bytes = Data.bytes(rest);
                }
            } catch (IOException e) {
                bytes = null;
            }
        }
        if (bytes == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        return newFixedLengthResponse(Response.Status.OK, mimeType(name), new ByteArrayInputStream(bytes), bytes.length);
    }

    static boolean isPlainFileName(String name) {
        return name.matches("[A-Za-z0-9][A-Za-z0-9._-]*") && !name.contains("..");
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    // ---- request and reply helpers ----

    private Response envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", status == 200 || status == 201);
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        byte[] bytes = gson.toJson(m).getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    private static Map<String, String> query(IHTTPSession http) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, List<String>> e : http.getParameters().entrySet()) {
            if (!e.getValue().isEmpty()) {
                m.put(e.getKey(), e.getValue().get(0));
            }
        }
        return m;
    }

    private static String rawBody(IHTTPSession http) throws IOException, ApiError {
        String length = http.getHeaders().get("content-length");
        int size;
        try {
            size = length == null ? 0 : Integer.parseInt(length.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "Bad Content-Length.");
        }
        byte[] body = new byte[size];
        InputStream in = http.getInputStream();
        int read = 0;
        while (read < size) {
            int n = in.read(body, read, size - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return new String(body, 0, read, StandardCharsets.UTF_8);
    }

    private static JsonObject jsonBody(IHTTPSession http) throws IOException, ApiError {
        try {
            JsonElement e = new JsonParser().parse(rawBody(http));
            if (!e.isJsonObject()) {
                throw new ApiError(422, "A JSON object body is required.");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(422, "A JSON object body is required.");
        }
    }

    /** Fields of a url-encoded form body. */
    private static Map<String, String> formBody(IHTTPSession http) throws IOException, ApiError {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, List<String>> e : decodeParameters(rawBody(http)).entrySet()) {
            if (!e.getValue().isEmpty() && e.getValue().get(0) != null) {
                fields.put(e.getKey(), e.getValue().get(0));
            }
        }
        return fields;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Integer jsonInt(JsonObject o, String key) throws ApiError {
        String s = string(o, key);
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, key + " must be a number.");
        }
    }

    private static Integer optionalInt(Map<String, String> params, String key) throws ApiError {
        String s = params.get(key);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, key + " must be a number.");
        }
    }
}
