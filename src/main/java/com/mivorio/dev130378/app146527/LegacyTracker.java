package com.mivorio.dev130378.app146527;

/**
 * Its only constructor is private; other code reaches it through the byte overload.
 */
public final class PrivateCtorTag {
    private PrivateCtorTag() {
    }

    // package-level entry to the private constructor
    PrivateCtorTag(byte unused) {
        // The byte argument is ignored.
        this();
    }
}
