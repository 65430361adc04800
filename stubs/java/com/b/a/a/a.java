// Stand-in for the XML rule parser's rule base class (com.b.a.a is not served); only what the app
// calls.
package com.b.a.a;

/** Base of the rules: holds kind, path and attribute names; callbacks do nothing unless overridden. */
public abstract class a<T> implements b<T> {
    private final c kind;
    private final String path;
    private final String[] attributes;

    protected a(c kind, String path, String... attributes) {
        this.kind = kind;
        this.path = path;
        this.attributes = (attributes == null) ? new String[0] : attributes;
    }

    @Override
    public c getKind() {
        return kind;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String[] getAttributes() {
        return attributes;
    }

    @Override
    public void a(boolean start, T target) {
    }

    @Override
    public void a(int index, String value, T target) {
    }

    @Override
    public void a(String text, T target) {
    }
}
