/*
 * Gson deserializer that reads a JSON value as text and looks it up with ApiErrorCode.fromCode.
 */
package fr.taltanix.ola.android.api.json.adapter;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import fr.taltanix.ola.android.api.error.ApiErrorCode;

import java.lang.reflect.Type;

public class ApiErrorCodeAdapter implements JsonDeserializer {

    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return this.readErrorCode(json, type, context);
    }

    public ApiErrorCode readErrorCode(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // An unknown code deserializes to null. A JSON number such as -2 also works, since
        // getAsString turns it into "-2".
        return ApiErrorCode.fromCode(json.getAsString());
    }

}
