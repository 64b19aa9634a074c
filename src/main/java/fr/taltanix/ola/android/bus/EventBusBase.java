/*
 * Otto bus whose post always routes through the overridable dispatch.
 */
package fr.taltanix.ola.android.bus;

import com.squareup.otto.Bus;

public class EventBusBase extends Bus {

    public void post(final Object object) {
        dispatch(object);
    }

    protected void dispatch(final Object object) {
        super.post(object);
    }

}
