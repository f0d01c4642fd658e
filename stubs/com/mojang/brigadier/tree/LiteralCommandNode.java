// Stand-in for brigadier's LiteralCommandNode, so the mod builds and runs here.
package com.mojang.brigadier.tree;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new HashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * Returns the live map; brigadier's getChildren gives a collection of nodes.
     */
    public Map<String, LiteralCommandNode<S>> getChildren() {
        return children;
    }
}
