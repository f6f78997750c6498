/*
 * Renders table cells that hold times as text in one of three layouts: date only, time only, or
 * date and time. The render method turns an HecTimeArray (its first element), an HecTime or a Date
 * into a java.util.Date, may switch the formatter's zone, and then formats it; any other non-null
 * value is shown through toString. The formatter for the chosen type and m_displayTimeZone are
 * state shared by every cell, so a zone switched while drawing one cell remains in force for later
 * cells.
 */
package rma.swing.table;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class RmaDateTimeRenderer extends RmaCellRenderer
  implements TableCellRenderer
{
  public static final int DATE_RENDERER = 0;
  public static final int TIME_RENDERER = 1;
  public static final int DATE_AND_TIME_RENDERER = 2;
  static Border noFocusBorder = new EmptyBorder(1, 2, 1, 2);
  private SimpleDateFormat m_dateFormat = null;
  private SimpleDateFormat m_timeFormat = null;
  private SimpleDateFormat m_dateTimeFormat = null;
  /**
   * Picks which one of the three formats is built; the other two stay null, so each branch below
   * must touch only the matching formatter.
   */
  private int m_renderType = 0;
  private TimeZone m_displayTimeZone = TimeZone.getDefault();
  private boolean m_ignoreTimeZoneAdjust = false;

  private boolean _useDataDefinedViewTimeZone = false;

  /**
   * Built only by the one-argument constructor in date-and-time mode; with a custom pattern it
   * stays null, so the formatted text is shown unchanged.
   */
  private HecTime m_tmpTime;

  public RmaDateTimeRenderer(int renderType)
  {
     super(new JLabel()); 

    // Any int outside 0..2 is rejected before a formatter is built.
    if (renderType != DATE_RENDERER && renderType != TIME_RENDERER && renderType != DATE_AND_TIME_RENDERER) {
      throw new IllegalArgumentException("ERROR <RmaDateTimeRenderer.RmaDateTimeRenderer()> : Illegal Renderer Type"
          + renderType);
    }

    this.m_renderType = renderType;

    if ( m_renderType == DATE_RENDERER ){
      m_dateFormat = new SimpleDateFormat("ddMMMyyyy");
      m_dateFormat.setTimeZone(m_displayTimeZone);
    }
    else if ( m_renderType == TIME_RENDERER ){
	    m_timeFormat = new SimpleDateFormat("HHmm");
	    m_timeFormat.setTimeZone(m_displayTimeZone);
	  }
	  else {

	    m_dateTimeFormat = new SimpleDateFormat("ddMMMyyyy HHmm");
	    m_dateTimeFormat.setTimeZone(m_displayTimeZone);
	    m_tmpTime = new HecTime();
	  }
	}

	public RmaDateTimeRenderer(int renderType, String pattern){

		super(new JLabel()); 

		if (renderType != DATE_RENDERER && renderType != TIME_RENDERER && renderType != DATE_AND_TIME_RENDERER) {
			throw new IllegalArgumentException("ERROR <RmaDateTimeRenderer.RmaDateTimeRenderer()> : Illegal Renderer Type"
					+ renderType);
		}
		
		this.m_renderType = renderType;
		
		if ( m_renderType== DATE_RENDERER ) {
			m_dateFormat = new SimpleDateFormat( pattern );
			m_dateFormat.setTimeZone( m_displayTimeZone );
		}
		else if ( m_renderType== TIME_RENDERER ) {
			m_timeFormat = new SimpleDateFormat( pattern );
			m_timeFormat.setTimeZone( m_displayTimeZone );
		} 
		else {
			m_dateTimeFormat = new SimpleDateFormat( pattern );
			m_dateTimeFormat.setTimeZone( m_displayTimeZone );
		}
	}

	/**
	 * When set, each value is shown in its data zone, or in a zero-offset zone when none is known,
	 * and the data-defined view zone is ignored.
	 */
	public void setIgnoreTimeZoneAdjustments(boolean flag) {
	    m_ignoreTimeZoneAdjust = flag;
	  }

	  /**
	   * Has an effect only for HecTimeArray values that carry a view zone, and only while time
	   * zone adjustments are not ignored.
	   */
	  public void setUseDataDefinedViewTimeZone(boolean val)
	  {
	    _useDataDefinedViewTimeZone = val;
	  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Null keeps whatever the base renderer put in the label.
    if (value == null) return label;
    Date date = null;
    TimeZone dataTimeZone = null;
    TimeZone viewTimeZone = null;
    boolean beginningOfDay = false;
    if ((value instanceof HecTimeArray)) {
      HecTimeArray timeArray = (HecTimeArray)value;


      // An empty array renders as a blank cell and skips every conversion below.
      if (timeArray.numberElements() == 0) {
        label.setText("");
        return label;
      }HecTime time = null;
      viewTimeZone = timeArray.getViewTimeZone();
      if (viewTimeZone == null)
        time = timeArray.element(0);
      else {
        time = timeArray.getTzUnconverted(0);
      }
      beginningOfDay = time.getShowsTimeAsBeginningOfDay();
      int offsetMinutes = 0;
      dataTimeZone = timeArray.getTimeZone();
      if (dataTimeZone != null) {
        // The raw offset is in milliseconds and excludes daylight saving; for example -18,000,000
        // ms gives -300 minutes.
        offsetMinutes = dataTimeZone.getRawOffset() / 60000;
      }
      date = time.getJavaDate(offsetMinutes);
    }
    else if ((value instanceof HecTime)) {
      HecTime hecTime = (HecTime)value;
      beginningOfDay = hecTime.getShowsTimeAsBeginningOfDay();
      date = hecTime.getJavaDate(0);
    } else if ((value instanceof Date))
    {
      date = (Date)value;
    }

    // Reached for values of any type other than the three handled above.
    if (date == null) {
      label.setText(value.toString());
      return label;
    }
    if (this.m_ignoreTimeZoneAdjust) {
      TimeZone zone = dataTimeZone;
      // HecTime and Date values never set dataTimeZone, so they always fall back to this
      // zero-offset zone with an empty ID.
      if (zone == null) zone = new SimpleTimeZone(0, "");
      // This replaces the shared formatter's zone, which then holds for every later cell until it
      // is changed again.
      setTimeZone(zone);
    }
    else if ((this._useDataDefinedViewTimeZone) && (viewTimeZone != null)) {
      setTimeZone(viewTimeZone);
    }

    String text = "";
    if (this.m_renderType == DATE_RENDERER) {
      label.setText(this.m_dateFormat.format(date));
    } else if (this.m_renderType == TIME_RENDERER) {
      text = this.m_timeFormat.format(date);
      // Midnight of a time flagged as beginning of day is written as hour 24, for example "0000"
      // becomes "2400"; only the first two characters of the formatted text are checked.
      if ((beginningOfDay) && ("00".equals(text.substring(0, 2))))
      {
        text = "24" + text.substring(2);
      }

      label.setText(text);
    } else {
      text = this.m_dateTimeFormat.format(date);
      if (this.m_tmpTime != null) {
        // The formatted text is parsed back into an HecTime so the beginning-of-day flag can be
        // applied before the final text is produced.
        this.m_tmpTime.set(text);
        this.m_tmpTime.showTimeAsBeginningOfDay(beginningOfDay);
        label.setText(this.m_tmpTime.dateAndTime(4));
      } else {
        label.setText(text);
      }
    }
    return label;
  }

  public void setTimeZone(TimeZone zone){
	  if (zone == null) {
	      System.out.println("WARNING <RmaDateTimeRenderer.setTimeZone()> : NULL Time Zone value being set");
	      return;
	    }	
    // The zone is cloned so that later changes the caller makes to its own object do not reach the
    // formatter.
    m_displayTimeZone = (TimeZone)zone.clone();

    if (m_renderType == DATE_RENDERER )
      m_dateFormat.setTimeZone(m_displayTimeZone);
    else if (m_renderType == TIME_RENDERER )
      m_timeFormat.setTimeZone(m_displayTimeZone);
    else
      m_dateTimeFormat.setTimeZone(m_displayTimeZone);
  }
}
