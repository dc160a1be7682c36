package app.rules;

import java.util.regex.Pattern;

// A link rule: URLs that fully match the pattern get the name, such as "internal" or "external".
public final class RegexRule {
    /**
     * Compared as a string, and "internal" keeps a link in the WebView.
     */
    public final String name;
    public final Pattern pattern;

    public RegexRule(String name, Pattern pattern) {
        this.name = name;
        this.pattern = pattern;
    }
}
