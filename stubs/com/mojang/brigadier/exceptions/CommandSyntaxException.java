// Stand-in for Brigadier's CommandSyntaxException: a command that cannot run, with its message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that cannot run, with the message for the player. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
