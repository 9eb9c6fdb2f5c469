/*
 * Value object for one audio post row. The constructor takes eighteen strings and copies each one
 * into the matching public final field, so an instance cannot change after it is built. Counts,
 * time and duration stay as unparsed strings, which leaves any number or date conversion to the
 * code that reads them.
 */
package abs.mcv.adapter;

public class EntryItem implements Item {

	public final String Post_id;
	public final String User_id;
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
	public final String slike_status;
	public final String audio_title;
	public final String post_count;

	/**
	 * Callers must pass the arguments in exactly this order. Every parameter is a String, so
	 * swapping a pair such as audio_file and file_type still compiles and quietly fills the wrong
	 * fields.
	 */
	public EntryItem(String post_id, String user_id, String people_Likes,
			String people_Comments, String tags, String followers,
			String followings, String audio_file, String file_type,
			String audio_image, String description, String time,
			String duration, String login_User, String profile_Image,
			String slike_status,String audio_title,String post_count) {
		super();
		Post_id = post_id;
		User_id = user_id;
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
		this.slike_status = slike_status;
		this.audio_title=audio_title;
		this.post_count=post_count;
	}

	/**
	 * Fixed at false, so a post row never counts as a header.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

}
