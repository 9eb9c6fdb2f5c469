/*
 * Static endpoint addresses, each built by plain string concatenation onto server1 when the class
 * is first initialized. Entries ending in "=" expect the caller to append a value, entries ending
 * in "?" expect query pairs, and the rest are bare paths. Because the values are computed only
 * once, changing MainActivity.temp_server or server1 later does not update any of the derived
 * addresses.
 */
package abs.mcv.extra;

import abs.mcv.MainActivity;

public class Declaration {

	/**
	 * This line must stay first: static fields initialize in source order, so a field declared
	 * above it would see server1 as null and begin with the text "null".
	 */
	public static String server1 = MainActivity.temp_server;

	/**
	 * Concatenation adds no separator, so server1 must already end with whatever separator the
	 * path needs.
	 */
	public static String followersPost = server1 + "mcv_followersPost.php?following=";
	public static String list_audio = server1 + "list_audio.php?userid=";
	public static String login = server1 + "login.php?username=";
	public static String registration = server1 + "registration.php?";
	public static String validation = server1 + "validation_code.php";
	public static String feedback = server1 + "feedback.php";
	public static String follow_unfollow = server1 + "mcv_addfollow.php?follower_id=";
	public static String forgetpassword = server1 + "forgot_password.php";
	public static String veriy_email = server1 + "verify_email.php";
	public static String logout = server1 + "logout.php?userid=";

	public static String Add_comment = server1 + "mcv_comment.php?postid=";
	public static String Add_like = server1 + "likeDislike.php?postid=";
	public static String Add_like_new = server1 + "mcv_like.php?postid=";
	public static String Comment_list = server1 + "mcv_listComments.php?postid=";
	/**
	 * Holds the same string as Like_list; both point to one script with a postid parameter.
	 */
	public static String check_particularlikestatus=server1 + "mcv_listLikes.php?postid=";

	public static String Star_of_day = server1 + "mcv_dayStar.php";
	public static String Search = server1 + "mcv_searchUser.php?username=";
	/**
	 * Same script as Search, but with no query string, so parameters must be supplied some other
	 * way.
	 */
	public static String Search_userlist = server1 + "mcv_searchUser.php";
	public static String Like_list = server1 + "mcv_listLikes.php?postid=";
	public static String Follower_list = server1 + "mcv_listFollowers.php?following=";
	public static String Following_list = server1 + "mcv_listFollowing.php?follower=";
	public static String Profile_count = server1 + "mcv_userProfile.php?userid=";
	public static String Recent_post = server1 + "mcv_recentPost.php?following=";
	public static String Upload_audio = server1 + "add_audio.php";

	/**
	 * Ends in "?", so the caller appends the full set of name=value pairs.
	 */
	public static String Edit_profile = server1 + "mcv_updateProfile.php?";

}
