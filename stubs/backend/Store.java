// Stand-in backend's in-memory data: the seed file backend/seed.json (cities, companies, business types,
// drivers, stations, lines, schedules ...) plus whatever the app's requests create.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Store {

    private final JsonObject data;
    private long nextId = 1000;

    Store() throws Exception {
        data = JsonParser.parseString(read("backend/seed.json")).getAsJsonObject();
    }

    /** Adds a part's own seed file (backend/seed_PART.json): its records join those of the same kind. */
    public void merge(String resource) throws Exception {
        JsonObject part = JsonParser.parseString(read(resource)).getAsJsonObject();
        for (String kind : part.keySet()) {
            array(kind).addAll(part.getAsJsonArray(kind));
        }
    }

    static String read(String resource) throws Exception {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("missing " + resource);
            }
            return Backend.readText(in);
        }
    }

    /** The seed's or the requests' records of one kind, live: changes to them are kept. */
    public List<JsonObject> list(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(kind)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public JsonObject find(String kind, String field, Object value) {
        for (JsonObject o : list(kind)) {
            if (o.has(field) && String.valueOf(value).equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Stores a new record with a fresh id and returns it. */
    public JsonObject add(String kind, JsonObject record) {
        record.addProperty("id", nextId++);
        array(kind).add(record);
        return record;
    }

    public void remove(String kind, JsonObject record) {
        array(kind).remove(record);
    }

    public long nextId() {
        return nextId++;
    }

    private JsonArray array(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }
}
