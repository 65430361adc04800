/*
 * Extends DataListener without adding methods, giving listeners a distinct type.
 */
package com.mivorio.dev130378.app146527;

public abstract interface ExtendedListener extends DataListener
{
}
