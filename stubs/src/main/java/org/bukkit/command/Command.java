// Stand-in for Bukkit's Command (Paper is not served here): NHome's executors take it and call none of it.
package org.bukkit.command;

public class Command {
}
