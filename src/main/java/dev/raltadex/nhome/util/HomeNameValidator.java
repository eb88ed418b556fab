package dev.raltadex.nhome.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks home names against a length cap of at least 3 and letters, digits, underscore and hyphen
 * only, and lowercases names with the root locale. With a cap of 16, "My_Home" is valid and stored
 * as "my_home", while "my home" fails because of the space.
 */
public final class HomeNameValidator {
    private static final Pattern PATTERN = Pattern.compile("^[a-zA-Z0-9_-]+$");

    private final int maxLength;

    public HomeNameValidator(int maxLength) {
        this.maxLength = Math.max(3, maxLength);
    }

    public boolean isValid(String input) {
        if (input == null || input.isBlank()) {
            return false;
        }
        if (input.length() > maxLength) {
            return false;
        }
        return PATTERN.matcher(input).matches();
    }

    public String normalize(String input) {
        return input.toLowerCase(Locale.ROOT);
    }
}
