package hec.metvue.ioprovider.gageinterp;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Output control of the GageInterp panel: the file name pattern of the TIN files written. A date
 * format between braces is replaced by each TIN's end time; a relative pattern is taken from the
 * parent path (the control file's folder).
 */
public class TinFileSaveProj extends JPanel
{
	/**
	 * With an English default locale, a TIN ending 1 January 2020 01:00 gives
	 * "01Jan2020_0100.tin".
	 */
	private static final String DEFAULT_PATTERN = "{ddMMMyyyy_HHmm}.tin";

	JTextField jTextFieldFilenamePattern = new JTextField();
	private final JLabel jLabelFilenamePattern = new JLabel("Output file pattern:");
	private Path parentPath = null;
	private Date endDate = null;

	public TinFileSaveProj()
	{
		this(DEFAULT_PATTERN, null, null);
	}

	public TinFileSaveProj(String pattern, Date begDate, Date endDate)
	{
		super(new BorderLayout(5, 0));
		this.endDate = endDate;
		add(jLabelFilenamePattern, BorderLayout.WEST);
		add(jTextFieldFilenamePattern, BorderLayout.CENTER);
		setDefaultPattern(pattern);
	}

	/**
	 * Shows the pattern; a null or blank one shows the default pattern.
	 */
	public void setDefaultPattern(String pattern)
	{
		jTextFieldFilenamePattern.setText(pattern == null || pattern.trim().isEmpty() ? DEFAULT_PATTERN : pattern);
		updateToolTip();
	}

	public String getFilenamePattern()
	{
		return jTextFieldFilenamePattern.getText();
	}

	public void setParentPath(Path parentPath)
	{
		this.parentPath = parentPath;
		updateToolTip();
	}

	/**
	 * The tool tip names the file the pattern gives for the TIN ending at the end date.
	 */
	private void updateToolTip()
	{
		String name = getFilenamePattern();
		// Only the first brace pair is replaced. If the first '}' comes before the first '{', the
		// name is left unchanged.
		int a = name.indexOf('{');
		int b = name.indexOf('}');
		if (endDate != null && a >= 0 && b > a)
		{
			try
			{
				// SimpleDateFormat throws IllegalArgumentException for an invalid pattern. It
				// formats in the JVM's default time zone.
				name = name.substring(0, a) + new SimpleDateFormat(name.substring(a + 1, b)).format(endDate) + name.substring(b + 1);
			}
			catch (IllegalArgumentException ex)
			{
				// not a date format: the pattern is shown as it is
			}
		}
		if (parentPath != null)
		{
			// An absolute name replaces the parent path rather than being appended to it.
			name = parentPath.resolve(name).toString();
		}
		jTextFieldFilenamePattern.setToolTipText("<html>A date format between braces is replaced by each TIN's end time,<br>e.g. " + name + "</html>");
	}
}
