/*
 * Per-player menu state: 1-based page, page count, slot-to-home map.
 */
package dev.raltadex.nhome.model;

import java.util.Map;

public record GuiPageState(int page, int maxPage, Map<Integer, String> slotToHome) {
}
