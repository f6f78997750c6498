/*
 * Provides three text utilities. Glob patterns using * and ? become anchored regexes for
 * whole-string matching. Labels are split into word chunks no longer than a maximum length.
 * %token% templates are expanded into text: parseStringAndIdentifyWildcards splits the template
 * into PatternSegments, and getStringFromPattern walks them. Literals are copied as is; each token
 * becomes a zero-padded counter, the temp directory, a duration between the two dates, or a date
 * formatted with SimpleDateFormat. On any failure the whole expansion returns null, or "#invalid#"
 * is written instead, depending on nullOnError.
 */
package hec.metvue.util.util;

import hec.metvue.client.TimeSpanParser;
import hec.metvue.client.util.IDateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PatternUtils
{

	public static boolean matches(String pattern, String value)
	{
		// String.matches needs the whole value to match, which the added ^ and $ anchors also
		// require.
		return value.matches(PatternUtils.getRegexFromWildCards(pattern));
	}
	
	public static String getRegexFromWildCards(String pattern)
	{
		StringBuilder bldr = new StringBuilder();
		bldr.append('^');

		for(int i=0; i<pattern.length(); ++i)
		{
			char c = pattern.charAt(i);
			switch(c)
			{
			// Regex metacharacters are escaped so they match literally; for example "a.b*" becomes
			// "^a\.b.*?$".
			case '^': case '.': case '[': case ']': case '$': case '|':
			case '(': case ')': case '+': case '-':
			case '>': case '<': case '!': case '=':
			case '{': case '}': case '\\':
				bldr.append("\\").append(c);
				break;
			case '?':
				bldr.append('.');
				break;
			case '*':
				// The quantifier is reluctant, but the $ anchor still forces a full match. '.'
				// does not cross line terminators, so a * never matches a newline.
				bldr.append(".*?");
				break;
			default:
				bldr.append(c);
				break;
			}
		}
		bldr.append('$');
		return bldr.toString();
	}
	
	public static String[] splitOnWordBoundary(String label, int maxLen)
	{
		// Splits on runs of whitespace; leading whitespace yields an empty first entry.
		String[] sts = label.split("\\s+");
		boolean changed = false;

		List<String> list = new ArrayList<String>();
		for(int i=0; i<sts.length; ++i)
			list.add(sts[i]);

		// First pass: a word longer than maxLen is cut, and the rest is inserted right after it.
		// That rest is visited next and cut again if still too long, so "abcdefgh" with maxLen 3
		// becomes "abc", "def", "gh".
		for(int i=0; i<list.size(); ++i)
		 	if(list.get(i).length() > maxLen)
		 	{
		 		String val = list.get(i);
		 		list.set(i, val.substring(0, maxLen));
		 		list.add(i+1, val.substring(maxLen));
		 		changed = true;
		 	}

		// Second pass: greedily joins neighbours with one space when the result fits. i still
		// advances after a merge, so each entry takes in at most one neighbour. With maxLen 10,
		// "ab", "cd", "ef" gives "ab cd" and "ef".
		for(int i=0; i<list.size()-1; ++i)
		 	if(list.get(i).length() + list.get(i+1).length() + 1 <= maxLen)
		 	{
		 		list.set(i, list.get(i)+" "+list.get(i+1));
		 		list.remove(i+1);
		 		changed = true;
		 	}
		
		// When neither pass changed anything, the original split array is returned.
		if(changed)
		{
			sts = new String[list.size()];
			for(int i=0; i<list.size(); ++i)
				sts[i] = list.get(i);
		}
		return sts;
		
	}
	
	//For token replacement in Files
	//returns null if any failures occur.
	
	
	public static String getStringFromPattern(String inputPatternNoPipes, Date tStart, Date tEnd)
	{
		// Defaults: counter 1, the JVM default time zone (no zone is set on the formatter), and
		// null on any error.
		return getStringFromPattern(inputPatternNoPipes, tStart, tEnd, 1,  null, true);
	}
	
	public static String getStringFromPattern(String inputPatternNoPipes, Date tStart, Date tEnd, int num, TimeZone tz, boolean nullOnError)
	{
        StringBuilder output = new StringBuilder();
        Date timeVal;
        try
        {
            // An unbalanced % makes the parser throw; the outer catch handles it.
            List<PatternSegment> segments = PatternUtils.parseStringAndIdentifyWildcards(inputPatternNoPipes);
           
            for(PatternSegment segment : segments)
            {
                    if (!segment.isWildcard)
                    {
                            output.append(segment.text);
                    }
                    else if (segment.text.matches("[n]+"))
                    {
                            try
                            {
                                    int len = segment.text.length();
                                    output.append(String.format("%0"+len+"d", num));
                            }
                            catch (Exception e)
                            {
                                if (nullOnError)
                                	return null;
                                output.append("#invalid#");
                            }
                    }
                    else if (segment.text.equals("t"))
                    {
                            // like windows %temp%, ending in a separator as the default patterns expect
                            String tmp = System.getProperty("java.io.tmpdir");
                            // A separator is appended only when the temp directory does not
                            // already end with one.
                            output.append(tmp.endsWith(java.io.File.separator) ? tmp : tmp + java.io.File.separator);
                    } else if(segment.text.equals("durfmt1"))
                    {
                            try
                            {
                                    // The duration is in milliseconds, end minus start. A null
                                    // date throws here and is handled by the catch below.
                                    long duration = tEnd.getTime() - tStart.getTime();

                                    String val =  IDateTimeHelper.DURATIONCHOICES.toPrettyFormat(duration);

                                    // The formatted duration is upper-cased and all spaces are
                                    // removed.
                                    output.append(val.toUpperCase().replace(" ", ""));
                            }
                            catch(Exception e)
                            {
                                    if( nullOnError ) return null;
                                    output.append("#invalid#") ;
                            }
                    }
                    else if(segment.text.equals("durfmt2"))
                    {
                            try
                            {
                                    long duration = tEnd.getTime() - tStart.getTime();

                                    String val =  TimeSpanParser.printTimespan(duration);

                                    output.append(val);
                            }
                            catch(Exception e)
                            {
                                    if( nullOnError ) return null;
                                    output.append("#invalid#");
                            }
                    }
                    else
                    {
                            // Any other token is a SimpleDateFormat pattern applied to the end
                            // date. A leading "s:" picks the start date instead, and "e:" is
                            // simply stripped, so "%s:yyyyMMdd%" formats tStart.
                            timeVal = tEnd;
                            String timefmt = segment.text;

                            // indicates that start time be used
                            if( timefmt.startsWith("s:") )
                            {
                                    timefmt = timefmt.substring(2);
                                    timeVal = tStart;
                            }
                            else if( timefmt.startsWith("e:") ) // user wants end time
                            {
                                    timefmt = timefmt.substring(2);
                            }

                            try
                            {
                                    // Unknown pattern letters make the constructor throw
                                    // IllegalArgumentException, which the catch below handles.
                                    SimpleDateFormat sdf = new SimpleDateFormat(timefmt);

                                    if( tz != null )
                                    	sdf.setTimeZone(tz);
                                    output.append(sdf.format(timeVal));
                            }
                            catch(Exception ex)
                            {
                                    // set bad values...
                                    if( nullOnError) return null;
                                    output.append("#invalid#");
                            }
                    }

            }

        }
        catch(Exception e)
        {
        // Unlike the per-token catches, which keep what was built so far, this one discards the
        // partial output and leaves only "#invalid#".
        if( nullOnError)
        	return null;
        output.setLength(0);
        output.append("#invalid#");
        }
        return(output.toString());
}
	
	
	/**
	 * Scans left to right. Text outside %...% is collected as a literal. At each '%', the inner
	 * loop reads up to the next '%', and that text becomes a wildcard segment. Empty segments are
	 * never added.
	 */
	public static List<PatternSegment> parseStringAndIdentifyWildcards(String input) throws Exception
	{
		List<PatternSegment> segments = new ArrayList<PatternSegment>();
		StringBuilder segmentString = new StringBuilder();
		boolean isWildcardCurrently = false;
		int startDelimOffset = -1;
		for(int i=0; i<input.length(); ++i)
		{
			char letter = input.charAt(i);
			if (letter == '%')
			{
				// Flushes the pending literal before the wildcard text starts collecting in the
				// same builder.
				if (segmentString.length() > 0)
				{
					segments.add(new PatternSegment(isWildcardCurrently, segmentString.toString()));
					segmentString.setLength(0);
				}
				isWildcardCurrently = true;
				startDelimOffset = i;
				for(int j=i+1; j<input.length(); ++j)
				{
					char internalLetter = input.charAt(j);
					if (internalLetter == '%')
					{
						// "%%" is a literal percent sign
						if (j == i + 1)
						{
							// The '%' joins the current literal, and the flag is then cleared, so
							// "a%%b" parses to the single literal "a%b".
							segmentString.append(internalLetter);
						}
						else
						{
							if (segmentString.length() > 0)
							{
								// A non-empty token is stored as a wildcard; the flag is still
								// true at this point.
								segments.add(new PatternSegment(isWildcardCurrently, segmentString.toString()));
								segmentString.setLength(0);
							}
						}
						isWildcardCurrently = false;
						// Jumping i to the closing '%' lets the outer loop's ++i resume just after
						// it.
						i = j;
						break;
					}
					else
					{
						segmentString.append(internalLetter);
					}
				}
			}
			else
			{
				segmentString.append(letter);
			}
		}
		
		// The flag stays true only when the inner loop reached the end without a closing '%'.
		// "ab%cd" throws, reporting position 2.
		if (isWildcardCurrently)
		{
			throw new Exception("Invalid String. % delimiter unbalanced. Extra delimiter found at position " + startDelimOffset);
		}
		// A trailing literal is flushed here; the flag is always false at this point.
		if (segmentString.length() > 0)
		{
			segments.add(new PatternSegment(isWildcardCurrently, segmentString.toString()));
			segmentString.setLength(0);
		}
		return segments;
	}
	
}
