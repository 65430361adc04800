package com.mivorio.dev130378.app146527;

final class TagHolder {
    /**
     * The single shared instance, created when the class is first loaded.
     */
    public static final PrivateCtorTag tag = new PrivateCtorTag((byte) 0);
}
