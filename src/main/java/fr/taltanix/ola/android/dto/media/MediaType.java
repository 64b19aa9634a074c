/*
 * Lists three media kinds, each pairing a drawable resource for its icon with a MIME-type string
 * that getMime returns unchanged.
 */
package fr.taltanix.ola.android.dto.media;

import fr.taltanix.ola.android.R;

/**
 * Type media
 */
public enum  MediaType {

    PHOTO(R.drawable.picto_photo, "image/*"),
    VIDEO(R.drawable.picto_video, "text/plain"),
    AUDIO(R.drawable.picto_sound, "text/plain");

    private final int pictoResId;

    private final String type;

    private MediaType(int pictoResId, String type){
        this.pictoResId = pictoResId;
        this.type = type;
    }

    public int getPictoResId() {
        return pictoResId;
    }

    public String getMime() {
        return type;
    }
}
