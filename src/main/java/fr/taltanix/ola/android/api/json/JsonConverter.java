package fr.taltanix.ola.android.api.json;

import com.google.c.n;
import com.google.c.o;

import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.api.json.adapter.ApiErrorCodeAdapter;
import fr.taltanix.ola.android.api.json.adapter.BooleanTypeAdapter;
import fr.taltanix.ola.android.api.json.adapter.TropheeMapDeserializer;

import java.util.Map;

public class JsonConverter extends a.b.c.b.b.a_2 {

    public JsonConverter() {
        super();
        // buildGson is overridable and runs from this constructor. Subclasses replace the result
        // afterwards.
        this.a(buildGson(false));
    }

    protected n buildGson(boolean parseTrophies) {

        o builder = new o();
        // The date pattern has no timezone part, so dates are parsed without an offset.
        builder.a("yyyy-MM-dd'T'HH:mm:ss");

        BooleanTypeAdapter boolTypeAdapter = new BooleanTypeAdapter();
        builder.a(boolean.class, boolTypeAdapter);
        builder.a(Boolean.class, boolTypeAdapter);

        builder.a(ApiErrorCode.class, new ApiErrorCodeAdapter());
        // The Map deserializer is only registered on request. It would otherwise apply to every
        // Map field.
        if (parseTrophies) {
            builder.a(Map.class, new TropheeMapDeserializer());
        }

       return builder.a();
    }

}
