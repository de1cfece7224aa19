// Stand-in for Brigadier's BuiltInExceptions (host code that cannot be had here).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** The parser's and dispatcher's own errors. */
public final class BuiltInExceptions {
    /**
     * Brigadier reaches these errors through methods such as doubleTooLow() on
     * CommandSyntaxException.BUILT_IN_EXCEPTIONS; this stub offers them only as static fields, so
     * calls in that form have nothing to bind to here.
     */
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_SMALL = range("Double", "less", "than");
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_BIG = range("Double", "more", "than");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_SMALL = range("Float", "less", "than");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_BIG = range("Float", "more", "than");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_SMALL = range("Integer", "less", "than");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_BIG = range("Integer", "more", "than");

    public static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    /**
     * Brigadier puts a backslash before the character in this message; here only the character
     * stands between the quotes.
     */
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected bool");
    public static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_DOUBLE = dynamic("Invalid double '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = dynamic("Invalid float '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = dynamic("Expected '%s'");

    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
        simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format(format, arg)));
    }

    private static Dynamic2CommandExceptionType range(String what, String comparison, String than) {
        return new Dynamic2CommandExceptionType((found, limit) ->
            new LiteralMessage(what + " must not be " + comparison + " " + than + " " + limit + ", found " + found));
    }
}
