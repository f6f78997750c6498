/*
 * Keeps an ordered history of transactions, each paired with a committed flag, plus a pointer to
 * the current entry. Adding first drops uncommitted entries at and behind the pointer, then
 * inserts after the pointer. Rollback and rollforward move the pointer circularly and set a flag
 * so that the next addTxn call is skipped instead of recorded.
 */
package hec.metvue.nb.helpers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionHistory<T>
{
    private final List<Map.Entry<T, Boolean>> entries = new ArrayList<>();
    private final int capacity;
    /**
     * Index of the current entry, -1 while the history is empty.
     */
    int pointer;
    private boolean ignoreNextAdd;

    public TransactionHistory()
    {
        pointer = -1;
        ignoreNextAdd = false;
        capacity = Integer.MAX_VALUE;
    }

    public TransactionHistory(int maxSize)
    {
        pointer = -1;
        ignoreNextAdd = false;
        capacity = maxSize;
    }
        
    public void addTxn(T txn)
    {
        addTxn(txn, false);
    }
    public void addTxn(T txn, boolean committed)
    {
        if (ignoreNextAdd)
        {
            // the add following a rollback or rollforward is not recorded
            ignoreNextAdd = false;
            return;
        }

        discardUncommitted();

        // The index wraps modulo capacity; with the default capacity it is just pointer + 1, and
        // an insert there shifts any later entries right.
        pointer = (pointer + 1) % capacity;
        entries.add(pointer, new AbstractMap.SimpleEntry<>(txn, committed));
    }

    public void commitLastTxn()
    {
        if (!entries.isEmpty() && pointer >= 0)
        {
            entries.get(pointer).setValue(true);
        }
        discardUncommitted();
    }
    private void discardUncommitted()
    {
        // remove uncommitted entries at and before the pointer,
        // wrapping around to the end of the list when the pointer runs below zero
        boolean removedItems = false;
        // For example, flags [T, F, F] with pointer 2 lose indexes 2 and 1 and leave [T] with
        // pointer 0; a committed entry stops the walk.
        for (int k = pointer; k >= 0; k--)
        {
            if (entries.get(k).getValue()) break;
            entries.remove(k);
            pointer--;
            if (pointer < 0)
            {
                // When the pointer drops below zero it restarts at the last index, and the loop
                // below then clears uncommitted entries from the end of the list back toward it.
                pointer = (entries.size() - 1);
                removedItems = true;
            }
        }
    
        if (removedItems)
        {
            for(int k = entries.size() - 1; k >= pointer && k >= 0; k--)
            {
                if (entries.get(k).getValue()) break;
                entries.remove(k);
            }
        }
    }
    
    public Map.Entry<T, Boolean> peek()
    {
        if (canRollback()) return entries.get(pointer);
        return null;
    }
    public boolean canRollback()
    {
        // At least two entries are needed; with zero or one entry, peek, rollback and rollforward
        // all return null.
        return entries.size() > 1;
    }
    public Map.Entry<T, Boolean> rollback()
    {
        if (canRollback())
        {  
            // Stepping below index 0 wraps to the last entry, so 3 entries with pointer 0 give
            // pointer 2; rollforward wraps past the end to 0 in the same way.
            pointer--;
            if (pointer < 0)
            {
                pointer = entries.size() - 1;
            }

            Map.Entry<T, Boolean> tempEntry = entries.get(pointer);

            // the next add is ignored so the history is left unchanged
            ignoreNextAdd = true;

            return tempEntry;
        }
        else
        {
            return null;
        }
    }
    public boolean canRollforward()
    {
        return entries.size() > 1;
    }
    public Map.Entry<T, Boolean> rollforward()
    {
        if (canRollforward())
        {
            pointer++;
            if (pointer > (entries.size() - 1))
            {
                pointer = 0;
            }

            Map.Entry<T, Boolean> tempEntry = entries.get(pointer);
                        
            // the next add is ignored so the history is left unchanged
            ignoreNextAdd = true;

            return tempEntry;
        }
        else
        {
            return null;
        }
    }

    public int getTxnPointer()
    {
        return pointer;
    }
    /**
     * Cancels the skip set by rollback or rollforward, so the next add is recorded.
     */
    public void clearIgnoreNextAdd()
    {
        ignoreNextAdd = false;
    }
}
