package abs.mcv.adapter;

/**
 * Every implementation in this project returns false here, so none of them marks a section header.
 */
public interface Item {
    public boolean isSection();

}
