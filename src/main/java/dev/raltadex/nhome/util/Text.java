package dev.raltadex.nhome.util;

/**
 * Colour handling shared by messages and the menu.
 */
public final class Text {

    private Text() {
    }

    /**
     * Turns &-codes into the section-sign codes the client renders; other ampersands stay.
     */
    public static String color(String input) {
        return input.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
