/*
 * Mutable key and value holder that Repository's save and find work with.
 */
package app.core;

public final class StringPair {
    public String key;
    public String value;

    public StringPair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
