/*
 * Value object for one post shown with its owner's profile data. The constructor copies nineteen
 * strings into public final fields, so every value is fixed from the moment the instance is built.
 * isSection always returns false. Counts, time and duration are kept as raw strings.
 */
package abs.mcv.adapter;

public class Profile_post_EntryItem implements Item {

	public final String Post_id;
	public final String Post_Count;
	public final String People_Likes;
	public final String People_Comments;
	public final String Tags;
	public final String Followers;
	public final String Followings;
	public final String audio_file;
	public final String file_type;
	public final String audio_image;
	public final String description;
	public final String Time;
	public final String duration;
	public final String Login_User;
	public final String Profile_Image;
	public final String Like_status;
	public final String audio_title;
	public final String post_count;
	public final String user_id;

	/**
	 * The second parameter, count, fills Post_Count, while the eighteenth, post_count, fills the
	 * separate lowercase post_count field. They are two different fields, and mixing up these
	 * positions compiles without error because every parameter is a String.
	 */
	public Profile_post_EntryItem(String post_id, String count,
			String people_Likes, String people_Comments, String tags,
			String followers, String followings, String audio_file,
			String file_type, String audio_image, String description,
			String time, String duration, String login_User,
			String profile_Image, String like_status,String audio_title,String post_count,String user_id) {
		super();
		Post_id = post_id;
		Post_Count = count;
		People_Likes = people_Likes;
		People_Comments = people_Comments;
		Tags = tags;
		Followers = followers;
		Followings = followings;
		this.audio_file = audio_file;
		this.file_type = file_type;
		this.audio_image = audio_image;
		this.description = description;
		Time = time;
		this.duration = duration;
		Login_User = login_User;
		Profile_Image = profile_Image;
		Like_status = like_status;
		this.audio_title=audio_title;
		this.post_count=post_count;
		// The owner id comes last in the argument list, unlike the other item classes, where
		// User_id sits near the front.
		this.user_id=user_id;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
