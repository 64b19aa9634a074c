/*
 * Converts booleans between JSON and Java. Writing emits the number 1 or 0. Reading takes a
 * string, number or boolean and compares its text.
 */
package fr.taltanix.ola.android.api.json.adapter;

import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class BooleanTypeAdapter implements JsonSerializer<Boolean>, JsonDeserializer {

    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return this.readBoolean(json, type, context);
    }

    public JsonElement serialize(Boolean bool, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(bool ? 1 : 0);
    }

    public Boolean readBoolean(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Only the exact value "true" or "1" gives true. Anything else gives false.
        String value = json.getAsString();
        // So JSON true, "1" and 1 all read as true, while 1.0 reads as false because its text is
        // "1.0".
        return "true".equals(value) || "1".equals(value);
    }

}
