// A small working replacement of the app's REST server for local runs and tests: the records, kept in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Named tables of records (JSON objects), loaded from every data/*.json file: each file is one JSON object of
 * tables, and tables of the same name in several files are joined. Handlers read and change them in place.
 */
public final class Db {

    private static final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    private Db() {
    }

    /** stubs/server/data under the working directory, or the folder named by -Dstubserver.data. */
    static File dataDir() {
        String dir = System.getProperty("stubserver.data");
        return dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    /** Real files served under /files/ sit next to the data folder. */
    static File filesDir() {
        return new File(dataDir().getAbsoluteFile().getParentFile(), "files");
    }

    static void load() throws IOException {
        File[] files = dataDir().listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("No data folder " + dataDir().getAbsolutePath());
        }
        Arrays.sort(files);
        tables.clear();
        for (File f : files) {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> t : root.entrySet()) {
                    for (JsonElement rec : t.getValue().getAsJsonArray()) {
                        table(t.getKey()).add(rec.getAsJsonObject());
                    }
                }
            }
        }
    }

    /** The records of a table (empty when no file has it); changes stay in memory. */
    public static List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record whose key has the value (compared as text), or null. */
    public static JsonObject find(String table, String key, Object value) {
        for (JsonObject r : table(table)) {
            if (str(r, key).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    static List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : table(table)) {
            if (str(r, key).equals(String.valueOf(value))) {
                found.add(r);
            }
        }
        return found;
    }

    /** The value as text, "" when missing or null. */
    static String str(JsonObject r, String key) {
        JsonElement v = r == null ? null : r.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** The value as a number, 0 when missing. */
    static int num(JsonObject r, String key) {
        String s = str(r, key);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static boolean bool(JsonObject r, String key) {
        return Boolean.parseBoolean(str(r, key));
    }

    static JsonObject userByToken(String token) {
        return token.isEmpty() ? null : find("users", "api_token", token);
    }

    /** The user's token, made and kept on the user the first time it is handed out. */
    static String tokenOf(JsonObject user) {
        if (str(user, "api_token").isEmpty()) {
            user.addProperty("api_token", "tok-" + UUID.randomUUID());
        }
        return str(user, "api_token");
    }

    /** Which record names the file (any value equal to the name, at any depth), as "table label"; null if none. */
    static String ownerOf(String fileName) {
        for (Map.Entry<String, List<JsonObject>> t : tables.entrySet()) {
            for (JsonObject r : t.getValue()) {
                if (names(r, fileName)) {
                    return t.getKey() + " " + label(r);
                }
            }
        }
        return null;
    }

    private static boolean names(JsonElement e, String fileName) {
        if (e.isJsonPrimitive()) {
            return e.getAsString().equals(fileName);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (names(m.getValue(), fileName)) {
                    return true;
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement m : e.getAsJsonArray()) {
                if (names(m, fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String label(JsonObject r) {
        for (String key : new String[]{"PartNumber", "CompanyName", "SectionName", "Title", "Name"}) {
            if (!str(r, key).isEmpty()) {
                return str(r, key);
            }
        }
        for (Map.Entry<String, JsonElement> m : r.entrySet()) {
            if (m.getValue().isJsonPrimitive()) {
                return m.getValue().getAsString();
            }
        }
        return "";
    }
}
