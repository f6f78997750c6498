/*
 * Stores one int and writes or reads it as a small text block: write emits a Begin line, a Value
 * line and an End line. read takes the lines that follow until End, so write and read round-trip
 * the number.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
 * Wraps an int in a Parseable object.
 *
 */
public class ParseableInteger implements Parseable
{
    int i;
public ParseableInteger(int i)
    {
        this.i = i;
    }

    public int getValue() { return i; }
    public void setValue(int d ) { i = d; }

    public void write( BufferedWriter writer )
    {
        RMAIO.fout(writer, "Begin");
        RMAIO.fout(writer, "  Value:"  + (getValue()));
        RMAIO.fout(writer, "End");
    }
    public void read(BufferedReader reader)
    {
        try
        {
            String line = reader.readLine();
            // Reading stops at an End line or at the end of the stream. Blank lines are skipped
            // before any parsing.
            while(line != null)
            {
                if( line.length() == 0)
                {
                    line = reader.readLine();
                    continue;
                }

                String type = RMAIO.getType(line, ":");
                String param = RMAIO.getParam(line, ":");
                if( type.equals( "End" ))
                    break;
                try
                {
                    // Lines of any other type are passed over. Text that is not an int makes
                    // parseInt throw, and the outer handler reports it. Reading stops there,
                    // keeping the earlier value.
                    if( type.equals( "Value" ))
                        setValue(Integer.parseInt(param));
                }
                catch(Exception e)
                {
                    throw e;
                }
                line = reader.readLine();
            }
        }
        catch (Exception e)
        {
            System.out.println("Failed to read ParseableInteger Data. "  + e);
            e.printStackTrace();
        }
    }
}
