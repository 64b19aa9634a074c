/*
 * Turns a JSON object into a HashMap keyed by the object's field names. Each array value becomes a
 * list of element objects, and each other value becomes a single element object. The element class
 * comes from a subclass's type argument.
 */
package fr.taltanix.ola.android.api.json.adapter;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericMapDeserializer<T> implements JsonDeserializer {

    private Class<T> elementClass;

    public GenericMapDeserializer() {
        // Reads the type argument of the direct superclass, so a subclass must name a concrete
        // class. Creating this class directly throws ClassCastException, since its superclass
        // Object is not parameterized.
        this.elementClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return this.readMap(json, type, context);
    }

    public Map<String, Object> readMap(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        // A plain Gson is used for elements, so the date format and boolean adapter from
        // JsonConverter do not apply inside them.
        Gson gson = new GsonBuilder().create();

        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<T> trophees = new ArrayList<>();
                JsonArray array = entry.getValue().getAsJsonArray();
                map.put(entry.getKey(), trophees);
                for (int i = 0; i < array.size(); i++) {
                    trophees.add(gson.fromJson(array.get(i), elementClass));
                    Log.d("ola", "i: "+ i);
                }
            } else {
                map.put(entry.getKey(),
                        gson.fromJson(entry.getValue(), elementClass));
            }
        }
        Log.d("ola", "map.indiv "+map.get("INDIVIDUEL"));
        return map;
    }

}
