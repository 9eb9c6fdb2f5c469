/*
 * Holds one user row as four public final strings that the constructor sets once; isSection always
 * returns false.
 */
package abs.mcv.adapter;

public class Liked_EntryItem implements Item {

	public final String User_id;
	public final String Login_User;
	public final String Profile_Image;
	/**
	 * Stored exactly as given, with no check of its content.
	 */
	public final String userstatus;
	
	public Liked_EntryItem(String user_id, String login_User,
			String profile_Image,String userstatus) {
		super();
		User_id = user_id;
		Login_User = login_User;
		Profile_Image = profile_Image;
		this.userstatus = userstatus;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
