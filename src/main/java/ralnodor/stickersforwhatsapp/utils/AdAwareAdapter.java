/*
 * Empty interface: implementing it adds no methods and no behaviour.
 */
package ralnodor.stickersforwhatsapp.utils;

public interface AdAwareAdapter {
}
