package fr.taltanix.ola.android.api.json.adapter;

import com.google.c.ae;
import com.google.c.af;
import com.google.c.ag;
import com.google.c.aj;
import com.google.c.u;
import com.google.c.x;
import com.google.c.z;

import java.lang.reflect.Type;

public class BooleanTypeAdapter implements aj<Boolean>, x {

    public Object b(z json, Type type, u context) throws ae {
        return this.readBoolean(json, type, context);
    }

    public z a(Boolean bool, Type type, ag context) {
        // A null Boolean throws NullPointerException when unboxed here.
        return new af(bool ? 1 : 0);
    }

    public Boolean readBoolean(z json, Type type, u context) throws ae {
        // Only the exact value "true" gives true. Anything else, including "1", gives false.
        return "true".equals(json.c());
    }

}
