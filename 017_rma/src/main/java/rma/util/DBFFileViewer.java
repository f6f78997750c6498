/*
 * Shows a dBase file's records in a Swing table and edits the file in place through a
 * RandomAccessFile. DBFFile parses the header and field descriptors once, then keeps a single
 * record buffer that go fills. reload, the record actions and the selection listener all move that
 * shared current record, so each of them calls go before reading or writing. DeleteFlag reads the
 * deleted flag of whichever record is current. The table's first column carries the file's record
 * number, which selectedRecord relies on because hidden deleted records make row numbers and
 * record numbers differ.
 */
package rma.util;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the records of a dBase (.dbf) file in a table, first column the record number, and lets
 * records be deleted (flagged), undeleted, copied to the end of the file, and renamed (the first
 * character field). Deleted records are listed only while "Show Deleted" is checked. A .dbf file
 * can be opened from the menu, from the command line or by dropping it on the window.
 */
public class DBFFileViewer extends JFrame
{
	/**
	 * Package visible so that SelectionListener can read the table and enable or disable these
	 * items directly.
	 */
	JTable objectTable;
	JMenuItem deleteMenuItem;
	JMenuItem undeleteMenuItem;
	JMenuItem copyMenuItem;
	JMenuItem renameMenuItem;
	JCheckBoxMenuItem showDeletedMenuItem;

	/** the open file; null before one is opened */
	DBFFile _dataFile;

	/** the deleted flag of the data file's current record */
	DeleteFlag _deleteFlag;

	public DBFFileViewer()
	{
		super("DBF File Viewer");
		objectTable = new JTable();
		objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Besides enabling the record items, this listener moves the data file's current record to
		// the selected one.
		objectTable.getSelectionModel().addListSelectionListener(new SelectionListener(this));
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open...");
		open.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("dBase files", "dbf"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				openFile(chooser.getSelectedFile());
		});
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> dispose());
		file.add(open);
		file.addSeparator();
		file.add(exit);
		JMenu record = new JMenu("Record");
		deleteMenuItem = new JMenuItem("Delete");
		deleteMenuItem.addActionListener(e -> setSelectedDeleted(true));
		undeleteMenuItem = new JMenuItem("Undelete");
		undeleteMenuItem.addActionListener(e -> setSelectedDeleted(false));
		copyMenuItem = new JMenuItem("Copy");
		copyMenuItem.addActionListener(e -> copySelected());
		renameMenuItem = new JMenuItem("Rename...");
		renameMenuItem.addActionListener(e -> renameSelected());
		showDeletedMenuItem = new JCheckBoxMenuItem("Show Deleted");
		// Toggling lists the records again, since whether deleted records appear is decided only
		// while reload builds the rows.
		showDeletedMenuItem.addActionListener(e -> reload());
		// The record actions start disabled; SelectionListener enables them once a row is
		// selected.
		for (JMenuItem item : new JMenuItem[] {deleteMenuItem, undeleteMenuItem, copyMenuItem, renameMenuItem})
		{
			item.setEnabled(false);
			record.add(item);
		}
		record.addSeparator();
		record.add(showDeletedMenuItem);
		bar.add(file);
		bar.add(record);
		setJMenuBar(bar);
		getContentPane().add(new JScrollPane(objectTable), BorderLayout.CENTER);
		// Two drop targets, so a file can be dropped on the table or on the content pane around
		// it; both open into this same viewer.
		new DropTarget(objectTable, new DnDFileDropListener(this));
		new DropTarget(getContentPane(), new DnDFileDropListener(this));
		// Closing disposes only this window; main switches to EXIT_ON_CLOSE when the viewer runs
		// on its own.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(700, 450);
	}

	static void openDroppedFile(DBFFileViewer viewer, File file)
	{
		// Deferred to the event thread, so the file is opened after the drop handler has returned.
		SwingUtilities.invokeLater(() -> viewer.openFile(file));
	}

	/** opens the file and lists its records; a failure is reported in a message box */
	public void openFile(File file)
	{
		try
		{
			// The previous file is closed first, and DeleteFlag is made again because each
			// instance is bound to one DBFFile.
			if (_dataFile != null)
				_dataFile.close();
			_dataFile = new DBFFile(file);
			_deleteFlag = new DeleteFlag(_dataFile);
			setTitle("DBF File Viewer - " + file.getName());
			reload();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot open " + file + ": " + e.getMessage(), "DBF File Viewer",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** lists the records again */
	void reload()
	{
		if (_dataFile == null)
			return;
		// Column names are "Record" and then the fields in file order; each row below is built in
		// the same order.
		Vector<String> names = new Vector<>();
		names.add("Record");
		for (int i = 0; i < _dataFile.getFieldCount(); i++)
			names.add(_dataFile.getFieldName(i));
		Vector<Vector<Object>> rows = new Vector<>();
		try
		{
			_dataFile.top();
			for (int r = 0; r < _dataFile.getRecordCount(); r++)
			{
				_dataFile.go(r);
				// Deleted records are skipped unless Show Deleted is checked at the time of this
				// call.
				if (_deleteFlag.isDeleted() && !showDeletedMenuItem.isSelected())
					continue;
				Vector<Object> row = new Vector<>();
				// The record number, not the row index, is stored. Example: records 0, 1, 2 with
				// record 1 deleted and hidden give rows holding 0 and 2, so row 1 holds record 2.
				row.add(Integer.valueOf(r));
				for (int i = 0; i < _dataFile.getFieldCount(); i++)
					row.add(_dataFile.getFieldValue(i));
				rows.add(row);
			}
		}
		catch (IOException e)
		{
			// On a read failure the rows gathered so far are still put into the table.
			JOptionPane.showMessageDialog(this, e.getMessage(), "DBF File Viewer", JOptionPane.ERROR_MESSAGE);
		}
		objectTable.setModel(new DefaultTableModel(rows, names)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			/** null outside the rows, as for "no row selected" (-1) */
			@Override
			public Object getValueAt(int row, int column)
			{
				// This guard lets SelectionListener ask for row -1 when nothing is selected and
				// get null back.
				return row < 0 || row >= getRowCount() ? null : super.getValueAt(row, column);
			}
		});
	}

	private Integer selectedRecord()
	{
		int row = objectTable.getSelectedRow();
		// Null when no row is selected or no file is open; every caller returns early on null.
		return row < 0 || _dataFile == null ? null : (Integer) objectTable.getValueAt(row, 0);
	}

	private void setSelectedDeleted(boolean deleted)
	{
		Integer rec = selectedRecord();
		if (rec == null)
			return;
		try
		{
			_dataFile.go(rec);
			// Only the flag byte of the record is rewritten on disk.
			_dataFile.setDeleted(deleted);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "DBF File Viewer", JOptionPane.ERROR_MESSAGE);
		}
		reload();
	}

	private void copySelected()
	{
		Integer rec = selectedRecord();
		if (rec == null)
			return;
		try
		{
			// The copy is added after the last record, so after reload it appears as the last row.
			_dataFile.appendCopy(rec);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "DBF File Viewer", JOptionPane.ERROR_MESSAGE);
		}
		reload();
	}

	private void renameSelected()
	{
		Integer rec = selectedRecord();
		if (rec == null)
			return;
		// Renaming edits only the first 'C' field; a file without one leaves the action doing
		// nothing.
		int field = _dataFile.getFirstCharacterField();
		if (field < 0)
			return;
		try
		{
			_dataFile.go(rec);
			String name = JOptionPane.showInputDialog(this, "New " + _dataFile.getFieldName(field) + ":",
					_dataFile.getFieldValue(field));
			// Cancel gives null; returning here skips the write and the reload.
			if (name == null)
				return;
			_dataFile.setFieldValue(field, name);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "DBF File Viewer", JOptionPane.ERROR_MESSAGE);
		}
		reload();
	}

	/**
	 * Opens the .dbf file named on the command line, if any.
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() -> {
			DBFFileViewer viewer = new DBFFileViewer();
			viewer.setDefaultCloseOperation(EXIT_ON_CLOSE);
			viewer.setVisible(true);
			if (args.length > 0)
				viewer.openFile(new File(args[0]));
		});
	}

	/**
	 * A dBase III file: a 32-byte header (record count at byte 4, header and record lengths at
	 * bytes 8 and 10, little endian), 32-byte field descriptors ended by 0x0D, then fixed-length
	 * records whose first byte is '*' for a deleted record. One record at a time is current.
	 */
	static class DBFFile
	{
		private final RandomAccessFile _file;
		private int _recordCount;
		private final int _headerLength;
		private final int _recordLength;
		private final String[] _names;
		private final char[] _types;
		private final int[] _offsets;
		private final int[] _lengths;
		private final byte[] _record;
		private int _current = -1;

		DBFFile(File file) throws IOException
		{
			// Opened "rw" so that edits go straight to disk; a file that cannot be opened for
			// writing fails here and openFile reports it.
			_file = new RandomAccessFile(file, "rw");
			byte[] header = new byte[32];
			_file.readFully(header);
			_recordCount = le32(header, 4);
			_headerLength = le16(header, 8);
			_recordLength = le16(header, 10);
			// The header is 32 bytes, then 32 per field descriptor, then one terminator byte, so a
			// header length of 97 gives (97 - 33) / 32 = 2 fields.
			int n = (_headerLength - 33) / 32;
			if (n < 0 || _recordLength <= 0)
				throw new IOException("not a dBase file");
			_names = new String[n];
			_types = new char[n];
			_offsets = new int[n];
			_lengths = new int[n];
			// Offsets start at 1 because byte 0 of each record is the deleted flag; fields of
			// lengths 10 and 4 get offsets 1 and 11.
			int offset = 1;
			byte[] d = new byte[32];
			for (int i = 0; i < n; i++)
			{
				_file.readFully(d);
				int end = 0;
				// A name takes up to 11 bytes and ends at the first zero byte.
				while (end < 11 && d[end] != 0)
					end++;
				_names[i] = new String(d, 0, end, StandardCharsets.ISO_8859_1).trim();
				_types[i] = (char) d[11];
				// Masked so the length byte reads unsigned, 0 to 255.
				_lengths[i] = d[16] & 0xff;
				_offsets[i] = offset;
				offset += _lengths[i];
			}
			_record = new byte[_recordLength];
		}

		static int le16(byte[] b, int i)
		{
			// Low byte first: bytes 0x61, 0x00 give 97.
			return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
		}

		static int le32(byte[] b, int i)
		{
			// Four bytes low first: 0x10, 0x27, 0x00, 0x00 give 10000.
			return le16(b, i) | le16(b, i + 2) << 16;
		}

		int getRecordCount()
		{
			return _recordCount;
		}

		int getFieldCount()
		{
			return _names.length;
		}

		String getFieldName(int field)
		{
			return _names[field];
		}

		int getFirstCharacterField()
		{
			for (int i = 0; i < _types.length; i++)
			{
				if (_types[i] == 'C')
					return i;
			}
			return -1;
		}

		/** before the first record */
		void top()
		{
			// Afterwards no record is current: isDeleted answers false and getFieldValue throws
			// until go is called.
			_current = -1;
		}

		/** makes a record (from 0) current */
		void go(int record) throws IOException
		{
			if (record < 0 || record >= _recordCount)
				throw new IOException("no record " + record);
			// The long cast keeps the position from overflowing int; header 97, record length 50
			// and record 3 give 97 + 150 = 247.
			_file.seek(_headerLength + (long) record * _recordLength);
			_file.readFully(_record);
			_current = record;
		}

		private void requireCurrent() throws IOException
		{
			if (_current < 0)
				throw new IOException("no current record");
		}

		boolean isDeleted()
		{
			return _current >= 0 && _record[0] == '*';
		}

		String getFieldValue(int field) throws IOException
		{
			requireCurrent();
			// Trimming drops the blank padding that setFieldValue writes.
			return new String(_record, _offsets[field], _lengths[field], StandardCharsets.ISO_8859_1).trim();
		}

		void setDeleted(boolean deleted) throws IOException
		{
			requireCurrent();
			_record[0] = (byte) (deleted ? '*' : ' ');
			// Seeks again because go left the file pointer after the end of the record.
			_file.seek(_headerLength + (long) _current * _recordLength);
			_file.write(_record, 0, 1);
		}

		/** writes the text, blank padded or cut to the field's length */
		void setFieldValue(int field, String text) throws IOException
		{
			requireCurrent();
			// ISO-8859-1 gives one byte per character, with unmappable characters becoming '?'.
			// For a field of length 5, "ab" is stored as "ab   " and "abcdefg" as "abcde".
			byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
			for (int i = 0; i < _lengths[field]; i++)
				_record[_offsets[field] + i] = i < b.length ? b[i] : (byte) ' ';
			_file.seek(_headerLength + (long) _current * _recordLength + _offsets[field]);
			// Only the field's own bytes are written; the rest of the record on disk is left
			// alone.
			_file.write(_record, _offsets[field], _lengths[field]);
		}

		/** adds a copy of a record, not deleted, at the end of the file */
		void appendCopy(int record) throws IOException
		{
			go(record);
			// The copy is written as not deleted even when its source record is flagged.
			_record[0] = ' ';
			// Positions just past the last record; the 0x1A end marker follows the new record.
			_file.seek(_headerLength + (long) _recordCount * _recordLength);
			_file.write(_record);
			_file.write(0x1A);
			_recordCount++;
			// The raised count goes back into the header at byte 4, low byte first, so that a
			// later open sees the new record.
			_file.seek(4);
			_file.write(new byte[] {(byte) _recordCount, (byte) (_recordCount >> 8), (byte) (_recordCount >> 16),
					(byte) (_recordCount >> 24)});
			// Reads the new record back, making it the current one.
			go(_recordCount - 1);
		}

		void close() throws IOException
		{
			_file.close();
		}
	}

	/** the deleted flag of a file's current record */
	static class DeleteFlag
	{
		/**
		 * The flag is read at call time, so it follows whichever record the file currently holds.
		 */
		private final DBFFile _file;

		DeleteFlag(DBFFile file)
		{
			_file = file;
		}

		boolean isDeleted()
		{
			return _file.isDeleted();
		}
	}

	static class SelectionListener implements ListSelectionListener {
	    final DBFFileViewer viewer;
    
	    SelectionListener(final DBFFileViewer viewer) {
	        this.viewer = viewer;
	    }
    
	    @Override
	    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
	        // Intermediate events of a selection still being dragged are ignored.
	        if (!listSelectionEvent.getValueIsAdjusting()) {
	            final int selectedRow = this.viewer.objectTable.getSelectedRow();
	            this.viewer.deleteMenuItem.setEnabled(selectedRow != -1);
	            this.viewer.copyMenuItem.setEnabled(selectedRow != -1);
	            this.viewer.renameMenuItem.setEnabled(selectedRow != -1);
	            // With no selection the row is -1 and the model's guard returns null, so Undelete
	            // is disabled and the file is not touched.
	            final Integer seekPosition = (Integer)this.viewer.objectTable.getValueAt(selectedRow, 0);
	            if (seekPosition == null) {
	                this.viewer.undeleteMenuItem.setEnabled(false);
	                return;
	            }
	            try {
	                this.viewer._dataFile.top();
	                this.viewer._dataFile.go(seekPosition);
	                // Undelete is offered only for a deleted record, and deleted records are
	                // listed only while Show Deleted is checked.
	                if (this.viewer._deleteFlag.isDeleted() && this.viewer.showDeletedMenuItem.isSelected()) {
	                    this.viewer.undeleteMenuItem.setEnabled(true);
	                }
	                else {
	                    this.viewer.undeleteMenuItem.setEnabled(false);
	                }
	            }
	            catch (Exception ex) {
	                // A failed seek is only printed; the menu items keep the state already set
	                // above.
	                System.out.println("error seeking to row " + seekPosition + " Error" + ex);
	            }
	        }
	    }
	}

	public static class DnDFileDropListener implements DropTargetListener
	{
	    final DBFFileViewer viewer;
    
	    public DnDFileDropListener(final DBFFileViewer viewer) {
	        this.viewer = viewer;
	    }
    
	    @Override
	    public void dragEnter(final DropTargetDragEvent dropTargetDragEvent) {
	        // Only file-list drags that hold at least one .dbf file are accepted.
	        if (dropTargetDragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && this.shouldAcceptDrag(dropTargetDragEvent.getTransferable())) {
	            // Either a copy or a move gesture is allowed.
	            dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	        }
	        else {
	            dropTargetDragEvent.rejectDrag();
	        }
	    }
    
	    /** Accepts the drag only if the file list contains at least one .dbf file. */
	    protected boolean shouldAcceptDrag(final Transferable transferable) {
	        List list;
	        try {
	            final Object transferData = transferable.getTransferData(DataFlavor.javaFileListFlavor);
	            if (!(transferData instanceof List)) {
	                return false;
	            }
	            list = (List)transferData;
	        }
	        catch (UnsupportedFlavorException ex) {
	            return false;
	        }
	        catch (IOException ex2) {
	            return false;
	        }
	        final int size = list.size();
	        if (size == 0) {
	            return false;
	        }
	        // Only the first element's type is checked before the loop casts each element to File.
	        if (!(list.get(0) instanceof File)) {
	            return false;
	        }
	        for (int i = 0; i < size; ++i) {
	            // The extension from RMAIO is compared with ".dbf" ignoring case; one match is
	            // enough to accept.
	            final String fileExtension = RMAIO.getFileExtension(((File)list.get(i)).getName());
	            if (fileExtension != null && ".dbf".equalsIgnoreCase(fileExtension)) {
	                return true;
	            }
	        }
	        return false;
	    }
    
	    @Override
	    public void dragExit(final DropTargetEvent dropTargetEvent) {
	    }
    
	    @Override
	    public void dragOver(final DropTargetDragEvent dropTargetDragEvent) {
	    }
    
	    @Override
	    public void drop(final DropTargetDropEvent dropTargetDropEvent) {
	        if (!dropTargetDropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	            dropTargetDropEvent.rejectDrop();
	            return;
	        }
	        final Transferable transferable = dropTargetDropEvent.getTransferable();
	        final int dropAction = dropTargetDropEvent.getDropAction();
	        // The drop is accepted with the user's action first, then rejected if the content
	        // holds no .dbf file.
	        dropTargetDropEvent.acceptDrop(dropAction);
	        if (!this.shouldAcceptDrag(transferable)) {
	            dropTargetDropEvent.rejectDrop();
	            return;
	        }
	        // The flag is computed but the files are only opened, never moved.
	        final boolean isMove = dropAction == DnDConstants.ACTION_MOVE;
	        List list;
	        try {
	            final Object transferData = transferable.getTransferData(DataFlavor.javaFileListFlavor);
	            list = (List)transferData;
	        }
	        catch (UnsupportedFlavorException ex) {
	            dropTargetDropEvent.rejectDrop();
	            return;
	        }
	        catch (IOException ex2) {
	            dropTargetDropEvent.rejectDrop();
	            return;
	        }
	        final int size = list.size();
	        final ArrayList dbfFiles = new ArrayList();
	        for (int i = 0; i < size; ++i) {
	            final File file = (File)list.get(i);
	            final String fileExtension = RMAIO.getFileExtension(file.getName());
	            // Files for which RMAIO gives a null extension are skipped as well.
	            if (fileExtension != null) {
	                if (!".dbf".equalsIgnoreCase(fileExtension)) {
	                    continue;
	                }
	                dbfFiles.add(file);
	            }
	        }
	        if (dbfFiles.size() == 0) {
	            dropTargetDropEvent.rejectDrop();
	            return;
	        }
	        final File[] dropped = (File[])dbfFiles.toArray(new File[dbfFiles.size()]);
	        // Only the first .dbf file of the drop is opened; the others are ignored.
	        DBFFileViewer.openDroppedFile(this.viewer, dropped[0]);
	    }
    
	    @Override
	    public void dropActionChanged(final DropTargetDragEvent dropTargetDragEvent) {
	    }
	}
}
