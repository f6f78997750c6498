package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Brings the colour bar popup's Delete Level item up to date just before the popup shows.
 */
class PaletteEditorPopupMenuListener implements PopupMenuListener
{
	/**
	 * Bound once, so the popup always refreshes this editor's Delete Level item.
	 */
	final PaletteEditor editor;

	PaletteEditorPopupMenuListener(PaletteEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
	{
		// Runs before the popup is painted, so the menu item is current when it first appears.
		PaletteEditor.updateDeleteLevelMenu(editor, evt);
	}

	/**
	 * Hiding needs no work; only the showing step updates the menu.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
	{
	}

	/**
	 * A cancelled popup needs no clean-up, so this stays empty.
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent evt)
	{
	}
}
