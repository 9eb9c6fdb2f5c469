/*
 * Holds one follower/following row as strings: a fixed user id, login user and profile image, plus
 * follower and following counts that can change; isSection returning false marks it a plain row.
 */
package abs.mcv;

import abs.mcv.adapter.Item;

public class Follower_following_EntryItem1 implements Item {
	
	public String follower_count,following_count;

	public final String User_id,Login_User,Profile_Image;
	
	public Follower_following_EntryItem1(String User_id,String Login_User,String Profile_Image,String follower_count,String following_count) {

		this.User_id = User_id;
		this.Login_User = Login_User;
		this.Profile_Image = Profile_Image;
		this.follower_count = follower_count;
		this.following_count = following_count;
		
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
