package fr.taltanix.ola.android.api.json.adapter;

import com.google.c.ae;
import com.google.c.u;
import com.google.c.x;
import com.google.c.z;

import fr.taltanix.ola.android.api.error.ApiErrorCode;

import java.lang.reflect.Type;

public class ApiErrorCodeAdapter implements x {

    public Object b(z json, Type type, u context) throws ae {
        return this.readErrorCode(json, type, context);
    }

    public ApiErrorCode readErrorCode(z json, Type type, u context) throws ae {
        // An unknown code becomes a null field rather than an error.
        return ApiErrorCode.fromCode(json.c());
    }

}
