/*
 * Request type that adds nothing to Cancelable's single cancel method.
 */
package com.mivorio.dev130378.app146527;

public abstract interface CancelableRequest extends Cancelable
{
}
