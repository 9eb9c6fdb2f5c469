/*
 * Row for a user search result. Unlike the other items, its six fields are public and not final,
 * so code can change them after construction, either directly or through the matching getters and
 * setters. isSection always returns false.
 */
package abs.mcv.adapter;

public class SearchList_EntryItem implements Item {

	public String User_id;
	public String Login_User;
	public String Profile_Image;
	public String Followers;
	public String Followings;
	
	/**
	 * The last parameter has the same name as the field Following_status, so the assignment below
	 * needs this. to reach the field; without it, the parameter would just be assigned to itself.
	 */
	public SearchList_EntryItem(String user_id, String login_User,
			String profile_Image, String followers, String followings, String Following_status) {
		super();
		User_id = user_id;
		Login_User = login_User;
		Profile_Image = profile_Image;
		Followers = followers;
		Followings = followings;
		this.Following_status = Following_status;
	}

	/**
	 * Declared after the constructor, but Java sets up every field before any constructor body
	 * runs, so the assignment inside the constructor is unaffected.
	 */
	public String Following_status;

	@Override
	public boolean isSection() {
		return false;
	}

	public String getUser_id() {
		return User_id;
	}

	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	public String getLogin_User() {
		return Login_User;
	}

	public void setLogin_User(String login_User) {
		Login_User = login_User;
	}

	public String getProfile_Image() {
		return Profile_Image;
	}

	public void setProfile_Image(String profile_Image) {
		Profile_Image = profile_Image;
	}

	public String getFollowers() {
		return Followers;
	}

	public void setFollowers(String followers) {
		Followers = followers;
	}

	public String getFollowings() {
		return Followings;
	}

	public void setFollowings(String followings) {
		Followings = followings;
	}

	public String getFollowing_status() {
		return Following_status;
	}

	/**
	 * Changes the stored status in place, so any holder of this same object sees the new value.
	 */
	public void setFollowing_status(String following_status) {
		Following_status = following_status;
	}
}
