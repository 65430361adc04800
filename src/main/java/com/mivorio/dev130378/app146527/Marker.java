/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.mivorio.dev130378.app146527;

public interface Marker {
}
