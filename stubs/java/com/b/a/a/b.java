// Stand-in for the XML rule parser's rule type (com.b.a.a is not served); only what the app calls.
package com.b.a.a;

/** A rule the parser d runs on the elements at its path, for a target of type T. */
public interface b<T> {
    c getKind();

    /** The element path: "/step/step", a step being "name" or "[namespace uri]name". */
    String getPath();

    /** ATTRIBUTE rules: the attribute names ("name" or "[namespace uri]name"), by index. */
    String[] getAttributes();

    /** TAG rules: called with true when the element starts and false when it ends. */
    void a(boolean start, T target);

    /** ATTRIBUTE rules: the value of attribute number index, null when the element lacks it. */
    void a(int index, String value, T target);

    /** CHARACTER rules: the element's text when it ends. */
    void a(String text, T target);
}
