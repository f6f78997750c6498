/*
 * Stand-in for the forecast host's plug-in API (com.rma.commands), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package com.rma.commands;

/**
 * The host's command manager, handed to option pages.
 */
public class CommandManager
{
}
