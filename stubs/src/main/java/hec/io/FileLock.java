package hec.io;

/**
 * Stand-in for the maker's file lock token, passed to a file opener's lock and unlock calls.
 * Written from this project's callers.
 */
public class FileLock
{
}
