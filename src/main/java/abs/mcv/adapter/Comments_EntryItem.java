/*
 * Holds one comment row as four public final strings that the constructor sets once and never
 * changes; isSection always returns false, so the row never acts as a section header.
 */
package abs.mcv.adapter;

public class Comments_EntryItem implements Comments_Item {

	public final String User_id;
	public final String People_Comments;
	public final String Login_User;
	public final String Profile_Image;

	public Comments_EntryItem(String user_id, String people_Comments,
			String login_User, String profile_Image) {
		super();
		User_id = user_id;
		People_Comments = people_Comments;
		Login_User = login_User;
		Profile_Image = profile_Image;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
