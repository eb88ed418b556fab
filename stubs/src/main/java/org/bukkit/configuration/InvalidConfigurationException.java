// Stand-in for Bukkit's InvalidConfigurationException (Paper is not served here).
package org.bukkit.configuration;

public final class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
