/*
 * A Binder holding an object reference that getPayload returns as it was given.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.os.Binder;

public class ObjectBinder extends Binder {

    private Object payload;

    public ObjectBinder(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
