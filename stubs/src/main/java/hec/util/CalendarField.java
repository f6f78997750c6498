package hec.util;

import java.text.SimpleDateFormat;

import javax.swing.JFormattedTextField;

/**
 * Stand-in for the maker's date entry field: a text field that takes and shows a date as
 * "ddMMMyyyy". Written from this project's callers, which only subclass it.
 */
public class CalendarField extends JFormattedTextField
{
	public CalendarField()
	{
		super(new SimpleDateFormat("ddMMMyyyy"));
	}
}
