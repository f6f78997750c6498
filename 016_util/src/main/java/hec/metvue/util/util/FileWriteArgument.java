package hec.metvue.util.util;

/**
 * An extra argument handed to a grid file writer; the writers take a list of them and read none
 * yet.
 */
public class FileWriteArgument
{
}
