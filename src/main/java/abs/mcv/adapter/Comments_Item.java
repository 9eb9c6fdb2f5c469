/*
 * Lets a list of comment rows be asked, row by row, whether each row is a section.
 */
package abs.mcv.adapter;

public interface Comments_Item {
	public boolean isSection();
}
