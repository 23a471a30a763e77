package app.site;

public final class CodePointEncoder {

    public final String source;
    public final String encoded;

    // Shifts each letter to its regional indicator symbol, e.g. a country code to a flag.
    public CodePointEncoder(String source) {
        this.source = source;
        StringBuilder sb = new StringBuilder();
        for (char c : source.toCharArray()) {
            // Only uppercase A-Z fall in the regional indicator block. 'A' (65) + 127397 =
            // U+1F1E6.
            sb.appendCodePoint(c + 127397);
        }
        this.encoded = sb.toString();
    }
}
