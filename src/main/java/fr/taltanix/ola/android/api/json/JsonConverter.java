/*
 * Gives Spring's Gson message converter a Gson set up for the API. It uses a fixed date format and
 * writes booleans as 1 or 0. It maps error codes to ApiErrorCode. Subclasses call buildGson(true)
 * to also register the trophy map deserializer.
 */
package fr.taltanix.ola.android.api.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.api.json.adapter.ApiErrorCodeAdapter;
import fr.taltanix.ola.android.api.json.adapter.BooleanTypeAdapter;
import fr.taltanix.ola.android.api.json.adapter.TropheeMapDeserializer;

import java.util.Map;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class JsonConverter extends GsonHttpMessageConverter {

    public JsonConverter() {
        super();
        this.setGson(buildGson(false));
    }

    protected Gson buildGson(boolean parseTrophies) {

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        BooleanTypeAdapter boolTypeAdapter = new BooleanTypeAdapter();
        builder.registerTypeAdapter(boolean.class, boolTypeAdapter);
        builder.registerTypeAdapter(Boolean.class, boolTypeAdapter);

        builder.registerTypeAdapter(ApiErrorCode.class, new ApiErrorCodeAdapter());
        // Only MapJsonConverter passes true, so the plain converter leaves Map parsing to Gson's
        // defaults.
        if (parseTrophies) {
            builder.registerTypeAdapter(Map.class, new TropheeMapDeserializer());
        }

       return builder.create();
    }

}
