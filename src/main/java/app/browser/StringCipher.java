/*
 * decode returns its argument untouched, null included, so decode(x) always equals x.
 */
package app.browser;

/**
 * The app's hidden-string decoder. No decoder ships here: it hands back what it is given,
 * so every hidden string stays as it stands in the code.
 */
public final class StringCipher {
    public static String decode(String value) {
        return value;
    }
}
