/*
 * Replaces the parent's Gson with one that also parses trophy maps.
 */
package fr.taltanix.ola.android.api.json;

public class MapJsonConverter extends JsonConverter {

    public MapJsonConverter() {
        super();
        this.setGson(buildGson(true));
    }

}
