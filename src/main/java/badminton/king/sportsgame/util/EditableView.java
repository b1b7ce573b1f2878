package badminton.king.sportsgame.util;

/**
 * A view on the text canvas that shows its edit decorations only while it is the selection.
 */
public interface EditableView {

	/**
	 * True when the view becomes the selection, false when it stops being it.
	 */
	void setInEdit(boolean inEdit);
}
