// Stand-in for the XML rule parser's rule kinds (com.b.a.a is not served); only what the app calls.
package com.b.a.a;

/** What a rule reads at its path: the element's start and end, its text, or its attributes. */
public enum c {
    TAG,
    CHARACTER,
    ATTRIBUTE
}
