package fr.taltanix.ola.android.bus;

import com.c.a.b_2;

public class EventBusBase extends b_2 {

    public void post(final Object object) {
        dispatch(object);
    }

    /**
     * Subclasses override this to change where or when events are delivered; post always routes
     * through it.
     */
    protected void dispatch(final Object object) {
        super.c(object);
    }

}
