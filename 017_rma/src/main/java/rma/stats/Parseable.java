package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that writes itself as "Type:Param" lines and reads itself back from them.
 */
public interface Parseable
{
    public void write(BufferedWriter writer);

    public void read(BufferedReader reader);
}
