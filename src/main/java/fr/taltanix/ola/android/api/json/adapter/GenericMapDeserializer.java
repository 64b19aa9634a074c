package fr.taltanix.ola.android.api.json.adapter;

import android.util.Log;

import com.google.c.ae;
import com.google.c.n;
import com.google.c.o;
import com.google.c.s;
import com.google.c.u;
import com.google.c.x;
import com.google.c.z;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericMapDeserializer<T> implements x {

    private Class<T> elementClass;

    /**
     * This reads T from the generic superclass, so the class must be subclassed with a concrete
     * type. A direct instance throws ClassCastException.
     */
    public GenericMapDeserializer() {
        this.elementClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    public Object b(z json, Type type, u context) throws ae {
        return this.readMap(json, type, context);
    }

    public Map<String, Object> readMap(z json, Type type, u context)
            throws ae {

        // This is a fresh builder with nothing registered, so the boolean and error-code adapters
        // do not apply to elements.
        n gson = new o().a();

        // A HashMap keeps no key order.
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, z> entry : json.s().a()) {
            // An array value becomes a List of T, and any other value a single T. For example,
            // {"INDIVIDUEL":[a,b]} gives a list of 2.
            if (entry.getValue().o()) {
                List<T> trophees = new ArrayList<>();
                s array = entry.getValue().t();
                map.put(entry.getKey(), trophees);
                for (int i = 0; i < array.a(); i++) {
                    trophees.add(gson.a(array.a(i), elementClass));
                    Log.d("ola", "i: "+ i);
                }
            } else {
                map.put(entry.getKey(),
                        gson.a(entry.getValue(), elementClass));
            }
        }
        Log.d("ola", "map.indiv "+map.get("INDIVIDUEL"));
        return map;
    }

}
