/*
 * Stores one String and writes or reads it as a Begin, Value, End text block. read consumes lines
 * until End, taking the text after the colon of a Value line as the new value.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

/**
 * Wraps a String in a Parseable object.
 *
 */
public class ParseableString implements Parseable
{
    String i;
public ParseableString(String i)
    {
        this.i = i;
    }

    public String getValue() { return i; }
    public void setValue(String d ) { i = d; }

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
            // The loop ends on an End line or when readLine returns null. Blank lines never reach
            // the parsing calls.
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
                    // A later Value line replaces an earlier one, so the last Value before End
                    // wins. A read failure is printed and ends the loop.
                    if( type.equals( "Value" ))
                        setValue(param);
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
            System.out.println("Failed to read ParseableString Data. "  + e);
            e.printStackTrace();
        }
    }
}
