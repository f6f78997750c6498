package rma.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts drops of file lists from outside the application and opens the first .dbf file among
 * them in the viewer.
 */
public class DBFFileViewer$DnDFileDropListener implements DropTargetListener
{
    final DBFFileViewer val$self;
    
    public DBFFileViewer$DnDFileDropListener(final DBFFileViewer val$self) {
        this.val$self = val$self;
    }
    
    @Override
    public void dragEnter(final DropTargetDragEvent dropTargetDragEvent) {
        if (dropTargetDragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && this.shouldAcceptDrag(dropTargetDragEvent.getTransferable())) {
            // 3 is DnDConstants.ACTION_COPY_OR_MOVE, so either a copy or a move gesture is
            // allowed.
            dropTargetDragEvent.acceptDrag(3);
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
        // Only the first element is type-checked; the loop below casts every element to File.
        if (!(list.get(0) instanceof File)) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            final String fileExtension = RMAIO.getFileExtension(((File)list.get(i)).getName());
            // The extension is compared with its leading dot, so a file with no extension never
            // matches.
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
        // The drop is accepted before the transfer data is read.
        dropTargetDropEvent.acceptDrop(dropAction);
        if (!this.shouldAcceptDrag(transferable)) {
            dropTargetDropEvent.rejectDrop();
            return;
        }
        // 2 is DnDConstants.ACTION_MOVE; the flag is computed but the files are only opened, never
        // moved.
        final boolean isMove = dropAction == 2;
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
        final ArrayList list2 = new ArrayList();
        for (int i = 0; i < size; ++i) {
            final File file = (File)list.get(i);
            final String fileExtension = RMAIO.getFileExtension(file.getName());
            // Files without an extension are skipped, as are those whose extension is not .dbf in
            // any case.
            if (fileExtension != null) {
                if (!".dbf".equalsIgnoreCase(fileExtension)) {
                    continue;
                }
                list2.add(file);
            }
        }
        if (list2.size() == 0) {
            dropTargetDropEvent.rejectDrop();
            return;
        }
        final File[] array = (File[])list2.toArray(new File[list2.size()]);
        // Only the first .dbf file is opened even when several were dropped.
        DBFFileViewer.openDroppedFile(this.val$self, array[0]);
    }
    
    @Override
    public void dropActionChanged(final DropTargetDragEvent dropTargetDragEvent) {
    }
}
