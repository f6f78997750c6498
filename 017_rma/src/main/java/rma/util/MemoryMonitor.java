/*
 * Samples the memory in use and draws it on an offscreen image: allocated and used kilobytes as
 * text, a ten-block bar of the free share, and a scrolling line graph. A background thread in
 * Surface sizes the image and calls repaint at the sample interval. Each paint reads memory, from
 * the MemoryServer when one is set or otherwise from this JVM's Runtime, and adds one point to the
 * graph. A click stops the thread and shows the controls; the next click reads the interval,
 * starts a new thread and shows the graph again.
 */
package rma.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import rma.swing.RmaJLongField;

/**
 * A small panel graphing the memory in use over time, of this JVM or of a server that reports
 * its own. A click toggles between the graph and its controls (the sampling interval in
 * milliseconds, and a date-stamped log line per sample).
 */
public class MemoryMonitor extends JPanel {

	/**
	 * A server whose memory is watched: element 0 of getMemoryUsage is its free memory, element
	 * 1 its total memory, in bytes.
	 */
	public interface MemoryServer extends Remote {
		long[] getMemoryUsage() throws RemoteException;
	}

	/** logs a date-stamped used-memory line on every sample when checked */
	static JCheckBox dateStampCB = new JCheckBox("Output Date Stamp");

	public Surface surf;

	JPanel controls;

	/**
	 * Which view is showing: true while the controls replace the graph, flipped on each click.
	 */
	boolean doControls;

	RmaJLongField tf;

	private MemoryServer server;

	public MemoryMonitor() {
		this(null);
	}

	/**
	 * @param server the server to watch; null for this JVM
	 */
	public MemoryMonitor(MemoryServer server) {
		super(new BorderLayout());
		this.server = server;
		add(surf = new Surface(this));
		controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tf = new RmaJLongField();
		tf.setColumns(6);
		// The field starts at the surface's default of 1000 ms; it is read back only when the
		// graph is shown again.
		tf.setValue(surf.sleepAmount);
		controls.add(new JLabel("Sample Rate (ms):"));
		controls.add(tf);
		controls.add(dateStampCB);
		addMouseListener(new ClickToggle(this));
	}

	/**
	 * Gives the nested Surface the server field; null means the local Runtime is sampled.
	 */
	static MemoryServer getServer(MemoryMonitor monitor) {
		return monitor.server;
	}

	public static void main(String[] args) {
		final MemoryMonitor monitor = new MemoryMonitor();
		JFrame f = new JFrame("Memory Monitor");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(monitor, BorderLayout.CENTER);
		f.pack();
		f.setVisible(true);
		// Sampling starts only after the frame is shown, and run still waits until the panel has a
		// size.
		monitor.surf.start();
	}

	static class ClickToggle extends MouseAdapter {
		final MemoryMonitor owner;

		ClickToggle(MemoryMonitor memorymonitor) {
			super();
			owner = memorymonitor;
		}

		public void mouseClicked(MouseEvent mouseevent)
	    {
	        // The monitor holds one child at a time, either the graph or the controls, which is
	        // replaced on each click.
	        owner.removeAll();
	        owner.doControls = !owner.doControls;
	        if(owner.doControls)
	        {
	            // Stopping clears the thread field, so the sampling loop ends at its next check
	            // instead of repainting behind the controls.
	            owner.surf.stop();
	            owner.add(owner.controls);
	        } else
	        {
	            try
	            {
	                // A value the field cannot give leaves the old interval in place.
	                owner.surf.sleepAmount = owner.tf.getValue();
	            }
	            catch(Exception exception) { }
	            owner.surf.start();
	            owner.add(owner.surf);
	        }
	        owner.validate();
	        owner.repaint();
	    }
	}

	public static class Surface extends JPanel implements Runnable {
		public Thread thread;

		public long sleepAmount = 1000L;

		private int w;

		private int h;

		private BufferedImage bimg;

		private Graphics2D big;

		private Font font = new Font("Times New Roman", Font.PLAIN, 11);

		private Runtime r = Runtime.getRuntime();

		/**
		 * Offset of the first vertical grid line. It is counted down once per paint and reset to
		 * the column spacing at zero, so the grid scrolls left one pixel per sample.
		 */
		private int columnInc;

		/**
		 * Recorded graph y values, one slot per pixel of graph width; ptNum is the slot the next
		 * sample is written to.
		 */
		private int pts[];

		private int ptNum;

		private int ascent;

		private int descent;

		private float freeMemory;

		private float totalMemory;

		private Rectangle graphOutlineRect = new Rectangle();

		private Rectangle2D mfRect = new Rectangle2D.Float();

		private Rectangle2D muRect = new Rectangle2D.Float();

		private Line2D graphLine = new Line2D.Float();

		private Color graphColor = new Color(46, 139, 87);

		private Color mfColor = new Color(0, 100, 0);

		private String usedStr;

		final MemoryMonitor owner;

		public Surface(MemoryMonitor memorymonitor) {
			super();
			owner = memorymonitor;
			setBackground(Color.black);
			addMouseListener(new ClickToggle(memorymonitor));
		}

		/**
		 * Minimum, maximum and preferred size are all 135 by 80, so layouts keep the graph at that
		 * size.
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			return new Dimension(135, 80);
		}

		public void paint(Graphics g) {
			// Nothing is drawn until run has created the offscreen image for the current size.
			if (big == null)
				return;
			big.setBackground(getBackground());
			big.clearRect(0, 0, w, h);
			float free = 0.0F;
			float total = 0.0F;
			if (MemoryMonitor.getServer(owner) != null) {
				try {
					// If the remote call fails, the message is printed and drawing goes on with
					// free and total left at zero.
					long usage[] = MemoryMonitor.getServer(owner).getMemoryUsage();
					free = usage[0];
					total = usage[1];
				} catch (RemoteException re) {
					System.out.println("paint: RMI Error getting memory info from server " + re);
				}
			} else {
				free = r.freeMemory();
				total = r.totalMemory();
			}
			big.setColor(Color.green);
			big.drawString(String.valueOf((long) total / 1024) + "K allocated", 4F, (float) ascent + 0.5F);
			usedStr = String.valueOf((long) (total - free) / 1024) + "K used";
			big.drawString(usedStr, 4, h - descent);
			float textHeight = ascent + descent;
			float remainingHeight = ((float) h - textHeight * 2.0F) - 0.5F;
			float blockHeight = remainingHeight / 10F;
			float blockWidth = 20F;
			float remainingWidth = ((float) w - blockWidth) - 10F;
			big.setColor(mfColor);
			// The free share in tenths, rounded down. For example, 30 MB free of 100 MB gives 3
			// dark blocks at the top and 7 bright blocks below for the used share.
			int freeBlocks = (int) ((free / total) * 10F);
			int j = 0;
			for (; j < freeBlocks; j++) {
				mfRect.setRect(5D, textHeight + (float) j * blockHeight, blockWidth, blockHeight - 1.0F);
				big.fill(mfRect);
			}

			big.setColor(Color.green);
			for (int k = j; k < 10; k++) {
				muRect.setRect(5D, textHeight + (float) k * blockHeight, blockWidth, blockHeight - 1.0F);
				big.fill(muRect);
			}

			big.setColor(graphColor);
			int graphX = 30;
			int graphY = (int) textHeight;
			int graphW = w - graphX - 5;
			int graphH = (int) remainingHeight;
			graphOutlineRect.setRect(graphX, graphY, graphW, graphH);
			big.draw(graphOutlineRect);
			// The spacing is at least 1, so the grid loops still end on a graph under 10 (or 15)
			// pixels.
			int rowSpacing = Math.max(1, graphH / 10);
			for (int y = graphY; y <= graphH + graphY; y += rowSpacing) {
				graphLine.setLine(graphX, y, graphX + graphW, y);
				big.draw(graphLine);
			}

			int columnSpacing = Math.max(1, graphW / 15);
			if (columnInc == 0)
				columnInc = columnSpacing;
			for (int x = graphX + columnInc; x < graphW + graphX; x += columnSpacing) {
				graphLine.setLine(x, graphY, x, graphY + graphH);
				big.draw(graphLine);
			}

			columnInc--;
			// The first paint only allocates the array. A later paint at the same width records a
			// point, while a paint after a width change keeps the old points and records none.
			if (pts == null) {
				pts = new int[graphW];
				ptNum = 0;
			} else if (pts.length == graphW) {
				big.setColor(Color.yellow);
				// y grows with the free share, so the line climbs as used memory rises. Drawing
				// starts ptNum pixels left of the right edge, so the newest point lands at that
				// edge.
				pts[ptNum] = (int) ((float) graphY + (float) graphH * (free / total));
				int x = (graphX + graphW) - ptNum;
				for (int k = 0; k < ptNum; k++, x++) {
					if (k == 0)
						continue;
					if (pts[k] == pts[k - 1])
						big.fillRect(x, pts[k], 1, 1);
					else
						big.drawLine(x - 1, pts[k - 1], x, pts[k]);
				}

				// When ptNum is two short of the array length, the points shift one slot left and
				// ptNum drops back. With a width of 100, ptNum then alternates between 97 and 98.
				if (ptNum + 2 == pts.length) {
					for (int k = 1; k < ptNum; k++)
						pts[k - 1] = pts[k];

					ptNum--;
				} else {
					ptNum++;
				}
			} else {
				int kept[] = null;
				// After a resize, the first ptNum points survive when they fit; otherwise the last
				// graphW slots of the old array are kept and ptNum is set two short of the end.
				if (ptNum < graphW) {
					kept = new int[ptNum];
					System.arraycopy(pts, 0, kept, 0, kept.length);
				} else {
					kept = new int[graphW];
					System.arraycopy(pts, pts.length - kept.length, kept, 0, kept.length);
					ptNum = kept.length - 2;
				}
				pts = new int[graphW];
				System.arraycopy(kept, 0, pts, 0, kept.length);
			}
			// The finished image is copied to the screen in one call.
			g.drawImage(bimg, 0, 0, this);
		}

		public void start() {
			// Each start makes a new thread, and a thread keeps looping only while the field still
			// points at it.
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setName("MemoryMonitor");
			thread.start();
		}

		public synchronized void stop() {
			thread = null;
			notify();
		}

		public void run() {
			Thread current = Thread.currentThread();
			// wait until the panel is visible and laid out
			while (thread == current && !isShowing() || getSize().width == 0) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					return;
				}
			}
			do {
				if (thread != current || !isShowing())
					break;
				Dimension dimension = getSize();
				// The image and font metrics are rebuilt only when the size changes; paint lays
				// everything out from w, h, ascent and descent.
				if (dimension.width != w || dimension.height != h) {
					w = dimension.width;
					h = dimension.height;
					bimg = (BufferedImage)createImage(w, h);
					big = bimg.createGraphics();
					big.setFont(font);
					FontMetrics fontmetrics = big.getFontMetrics(font);
					ascent = fontmetrics.getAscent();
					descent = fontmetrics.getDescent();
				}
				// repaint asks for paint on the event thread, and paint takes the sample, so each
				// pass of the loop is one sample.
				repaint();
				try {
					current.sleep(sleepAmount);
				} catch (InterruptedException interruptedexception) {
					break;
				}
				// The logged value is the used text from the most recent paint.
				if (MemoryMonitor.dateStampCB.isSelected())
					System.out.println(new Date().toString() + " " + usedStr);
			} while (true);
			synchronized (this) {
				// The field is cleared only if no newer thread has been started in the meantime.
				if (thread == current)
					thread = null;
			}
		}
	}
}
