// Stand-in for Vault's EconomyResponse (the plug-in is not served here).
package net.milkbowl.vault.economy;

public final class EconomyResponse {

    private final boolean success;

    EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
