/*
 * Checks two utility paths. The first is that VCR playback started from the controls runs the
 * remaining positions of a four-position player and calls the step runnable once per step. The
 * second is that a small dBASE file written byte by byte reads back its field name and values, and
 * keeps a record's deleted flag after reopening.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaVcrControls;

class PlaybackAndDbfTest {

    /**
     * A player with positions 0 to 3 that records the position and delay it is given.
     */
    static class Player implements VCRPlayer {
        int position;
        int delay;

        public int getPlaySize() { return 4; }
        public void setCurrentPosition(int p) { position = p; }
        public int getCurrentPosition() { return position; }
        public String getCurrentLocation() { return "step " + position; }
        public boolean hasData() { return true; }
        public void setDelay(int d) { delay = d; }
        public int getDelay() { return delay; }
    }

    @Test
    void playRunsTheRestOfThePositions() throws Exception {
        RmaVcrControls controls = new RmaVcrControls(4);
        Player player = new Player();
        AtomicInteger steps = new AtomicInteger();
        VCRControlsListenerImpl listener = new VCRControlsListenerImpl(controls, player);
        listener.setRunnable(steps::incrementAndGet);
        // A 1 ms delay keeps the playback waits short.
        listener.setPlayDelay(1);
        controls.setCurrentPosition(1);
        // The test expects play to start from the controls' position 1 and step to 2 and then 3,
        // the last position, so the runnable runs twice.
        listener.controlSelected(RmaVcrControls.PLAY);
        // Waits up to 5 seconds for the playback thread to end before checking.
        listener._playerThread.join(5000);
        assertEquals(3, player.position);
        assertEquals(3, controls.getCurrentPosition());
        assertEquals(2, steps.get());
    }

    @Test
    void dbfRecordsAreReadAndFlaggedDeleted(@TempDir Path dir) throws Exception {
        // one character field NAME of 5, two records
        byte[] header = new byte[32 + 32 + 1];
        header[0] = 3;
        header[4] = 2;
        header[8] = (byte) header.length;
        header[10] = 6;
        System.arraycopy("NAME".getBytes(StandardCharsets.US_ASCII), 0, header, 32, 4);
        header[32 + 11] = 'C';
        header[32 + 16] = 5;
        header[64] = 0x0D;
        File f = dir.resolve("t.dbf").toFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(header);
            // Two records of six bytes each, a blank flag byte and five characters, so the second
            // record is "beta " and is expected back trimmed.
            out.write(" alpha beta ".getBytes(StandardCharsets.US_ASCII));
            out.write(0x1A);
        }
        DBFFileViewer.DBFFile file = new DBFFileViewer.DBFFile(f);
        file.go(1);
        assertEquals("beta", file.getFieldValue(0));
        file.setDeleted(true);
        file.close();
        // Reopening shows that the deleted flag was written to the file for record 1 only.
        file = new DBFFileViewer.DBFFile(f);
        file.go(1);
        assertTrue(file.isDeleted());
        file.go(0);
        assertFalse(file.isDeleted());
        assertEquals("NAME", file.getFieldName(file.getFirstCharacterField()));
        file.close();
    }
}
