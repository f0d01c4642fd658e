// Stand-in for brigadier's LiteralArgumentBuilder, so the mod builds and runs here.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, command);
        for (ArgumentBuilder<S, ?> argument : arguments) {
            // Every child must be a literal here, or the cast throws; brigadier also builds
            // argument children.
            LiteralCommandNode<S> child = ((LiteralArgumentBuilder<S>) argument).build();
            node.getChildren().put(child.getLiteral(), child);
        }
        return node;
    }
}
