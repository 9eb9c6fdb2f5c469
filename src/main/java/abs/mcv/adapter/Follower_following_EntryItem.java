/*
 * Holds one user row as three public final strings: id, login name and profile image. The
 * constructor sets them once, and isSection always returns false.
 */
package abs.mcv.adapter;

public class Follower_following_EntryItem implements Item {

	public final String User_id;
	public final String Login_User;
	public final String Profile_Image;

	public Follower_following_EntryItem(String user_id, String login_User,
			String profile_Image) {
		super();
		User_id = user_id;
		Login_User = login_User;
		Profile_Image = profile_Image;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
