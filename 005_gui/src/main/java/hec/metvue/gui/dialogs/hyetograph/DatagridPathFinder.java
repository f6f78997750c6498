package hec.metvue.gui.dialogs.hyetograph;

import hec.heclib.dss.HecDss;
import hec.metvue.util.util.DssDataObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Finds the grid records of a DSS file that fit a path template and lets the user pick one.
 * The template is "/A/B/C/E/F/": a part written as %NAME% matches any value, and
 * "%NOMINALTIME%n" matches records whose D to E span is n minutes. Runs as a Runnable (the
 * search) while showGetPathDialog waits for it and shows the matches.
 */
public class DatagridPathFinder implements Runnable
{
  private static final String ANY_PART = "%";
  private static final String NOMINAL_TIME = "%NOMINALTIME%";

  private String _pathTemplate = null;
  private Date _startDate = null;
  private Date _endDate = null;
  private String _dssFileName = null;
  /**
   * The search thread adds to this list while other threads may read it, so the list is
   * synchronized.
   */
  private final List<String> _matches = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Counted down in run's finally block, so showGetPathDialog stops waiting even after an early
   * return or a failed search.
   */
  private final CountDownLatch _searchDone = new CountDownLatch(1);
  private String _pathname = null;

  /**
   * @param pathTemplate the template the records must fit
   * @param startDate records starting before it (ddMMMyyyy) are left out; null or empty: no limit
   * @param endDate records ending after the end of that day (ddMMMyyyy) are left out; null or
   * empty: no limit
   * @param dssFileName the DSS file searched; empty finds nothing
   */
  public void setCriteria(String pathTemplate, String startDate, String endDate, String dssFileName)
  {
    _pathTemplate = pathTemplate;
    _startDate = parseDay(startDate, 0);
    // 24 × 3600 × 1000 = 86,400,000 ms moves the limit to the next midnight. A record ending
    // exactly then still fits.
    _endDate = parseDay(endDate, 24L * 3600L * 1000L);
    _dssFileName = dssFileName;
  }

  private static Date parseDay(String day, long offset)
  {
    if (day == null || day.trim().isEmpty())
    {
      return null;
    }
    // Locale.US keeps the month abbreviations parseable under any default locale.
    SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy", Locale.US);
    fmt.setTimeZone(DssDataObject.DefaultDSSImageTimezone);
    try
    {
      return new Date(fmt.parse(day.trim()).getTime() + offset);
    }
    catch (ParseException ex)
    {
      // An unparseable day gives null, which means no limit on that side.
      return null;
    }
  }

  /**
   * Searches the file; the matches are kept in catalog order.
   */
  @Override
  public void run()
  {
    try
    {
      if (_pathTemplate == null || _dssFileName == null || _dssFileName.trim().isEmpty())
      {
        return;
      }
      HecDss dss = HecDss.open(_dssFileName, true);
      try
      {
        for (String path : dss.getCatalogedPathnames())
        {
          if (matches(path))
          {
            _matches.add(path);
          }
        }
      }
      finally
      {
        // Called in finally, so the file is released even when reading the catalog throws.
        dss.done();
      }
    }
    catch (Exception ex)
    {
      // A failure ends the search. Matches added before it are kept.
      Logger.getLogger(DatagridPathFinder.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
    }
    finally
    {
      _searchDone.countDown();
    }
  }

  /**
   * True when the pathname fits the template and the date limits.
   */
  boolean matches(String pathname)
  {
    // The template has five parts (A, B, C, E, F) and the pathname has six (A to F). Template 3 is
    // E and template 4 is F. D is only checked through the date limits.
    String[] template = DssDataObject.splitPath(_pathTemplate);
    String[] parts = DssDataObject.splitPath(pathname);
    Date start = DssDataObject.parseDssCatalogImageDate(parts[3], DssDataObject.DefaultDSSImageTimezone);
    Date end = DssDataObject.parseDssCatalogImageDate(parts[4], DssDataObject.DefaultDSSImageTimezone);
    if (start == null || end == null)
    {
      // Records whose D or E part is not a date never match.
      return false;
    }
    if (!partMatches(template[0], parts[0]) || !partMatches(template[1], parts[1]) || !partMatches(template[2], parts[2])
        || !partMatches(template[4], parts[5]))
    {
      return false;
    }
    String span = template[3];
    if (span.startsWith(NOMINAL_TIME))
    {
      // For example, "%NOMINALTIME%60" needs end − start = 3,600,000 ms. A suffix that is not a
      // number throws, which ends the search.
      long minutes = Long.parseLong(span.substring(NOMINAL_TIME.length()).trim());
      if (end.getTime() - start.getTime() != minutes * 60000L)
      {
        return false;
      }
    }
    else if (!partMatches(span, parts[4]))
    {
      return false;
    }
    // Both limits are inclusive: a start equal to _startDate passes.
    return (_startDate == null || !start.before(_startDate)) && (_endDate == null || !end.after(_endDate));
  }

  private static boolean partMatches(String templatePart, String part)
  {
    // Any template part that starts with % matches any value. Other parts are compared ignoring
    // case.
    return templatePart.startsWith(ANY_PART) || templatePart.equalsIgnoreCase(part);
  }

  /**
   * Waits for the search and lets the user choose among the matches; with no match nothing is
   * shown and getPathname returns null.
   *
   * @param modal ignored: the choice is always asked modally
   * @param selectionMode the list selection mode of javax.swing.ListSelectionModel
   */
  public void showGetPathDialog(boolean modal, int selectionMode)
  {
    try
    {
      _searchDone.await();
    }
    catch (InterruptedException ex)
    {
      // The interrupt flag is restored. _pathname keeps whatever value it had before.
      Thread.currentThread().interrupt();
      return;
    }
    _pathname = null;
    List<String> found = getMatches();
    if (found.isEmpty())
    {
      return;
    }
    JList<String> list = new JList<>(found.toArray(new String[0]));
    list.setSelectionMode(selectionMode);
    // The first match is preselected, so OK without a click returns it.
    list.setSelectedIndex(0);
    int option = JOptionPane.showConfirmDialog(null, new JScrollPane(list), "Select a grid record",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (option == JOptionPane.OK_OPTION)
    {
      // With multiple selection, only the first selected value is kept.
      _pathname = list.getSelectedValue();
    }
  }

  /**
   * The matches found so far.
   */
  public List<String> getMatches()
  {
    synchronized (_matches)
    {
      // This returns a snapshot that the caller can iterate while the search keeps adding matches.
      return new ArrayList<>(_matches);
    }
  }

  /**
   * The pathname chosen in showGetPathDialog, or null.
   */
  public String getPathname()
  {
    return _pathname;
  }
}
