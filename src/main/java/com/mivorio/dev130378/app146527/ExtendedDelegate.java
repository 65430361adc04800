/*
 * Declares nothing beyond what it inherits from DataListener.
 */
package com.mivorio.dev130378.app146527;

public interface ExtendedDelegate extends DataListener {


}
