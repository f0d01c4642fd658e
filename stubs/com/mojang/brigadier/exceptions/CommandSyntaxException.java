// Stand-in for brigadier's CommandSyntaxException, so the mod builds and runs here.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
