/*
 * Starts from a file that holds an unfinished XML fragment. One object writes FGDC metadata over
 * that file, and a second object reads the values back. The test passes only if the reader finds
 * the units and the parameter that writeXml stored.
 */
package hec.metvue.plugins.helpers.prism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FGDC metadata kept beside a PRISM grid, written and read back.
 */
class FgdcMetadataFileTest
{
	@Test
	void valuesWrittenOverAnUnreadableFileAreReadBack(@TempDir Path dir) throws Exception
	{
		// The file content is not well-formed XML, so the writer is run on a file that cannot be
		// parsed as it stands.
		File file = Files.writeString(dir.resolve("grid.xml"), "<metadata><idinfo>").toFile();
		TimeZone utc = TimeZone.getTimeZone("UTC");
		FgdcMetadataFile written = new FgdcMetadataFile(file, utc);
		written.setTitle("precipitation");
		written.setImageBegTime(new Date(1_600_000_000_000L));
		// The end time is 86,400,000 ms, which is one day, after the begin time.
		written.setImageEndTime(new Date(1_600_086_400_000L));
		written.setZUnits("mm");
		written.setParameter("ppt");
		List<StatusMessage> messages = new ArrayList<>();
		// The same message list is passed to the read, so any problem from either step shows in
		// the assertion message.
		written.writeXml(messages);

		FgdcMetadataFile read = new FgdcMetadataFile(file, utc);
		// readXmlFile returns false on failure; the collected messages then explain why.
		assertTrue(read.readXmlFile(messages), messages.toString());
		assertEquals("mm", read.getZUnits());
		assertEquals("ppt", read.getParameter());
	}
}
