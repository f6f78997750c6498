package hec.metvue.nb.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The map window's view history, as the zoom previous and next actions walk it.
 */
class TransactionHistoryTest {

	@Test
	void previousAndNextWalkTheViewsAndTheRepaintAfterAZoomIsNotRecorded() {
		TransactionHistory<String> views = new TransactionHistory<>();
		// Each view is committed as it is added.
		views.addTxn("A", true);
		views.addTxn("B", true);
		views.addTxn("C", true);

		// Rolling back moves the pointer from C to B.
		assertEquals("B", views.rollback().getKey());
		// the paint that follows the zoom back must not add B again
		views.addTxn("B", true);
		// Since B was not added twice, the next step back reaches A.
		assertEquals("A", views.rollback().getKey());
		assertEquals("B", views.rollforward().getKey());
		// The repaint left C in place, so the walk forward reaches it again.
		assertEquals("C", views.rollforward().getKey());
	}

	@Test
	void aSingleViewCannotBeLeftAndAnUncommittedViewIsReplaced() {
		TransactionHistory<String> views = new TransactionHistory<>();
		// Added without committing.
		views.addTxn("A");
		assertFalse(views.canRollback());
		// With a single view there is nothing to go back to: peek and rollback give null.
		assertNull(views.peek());
		assertNull(views.rollback());

		views.addTxn("B");
		views.addTxn("C", true);
		// A and B were never committed, so only C is left
		assertFalse(views.canRollforward());
		// The pointer is at 0 because C is the only entry.
		assertEquals(0, views.getTxnPointer());
	}
}
