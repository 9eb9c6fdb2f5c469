/*
 * Value object for a featured post row holding seventeen public final strings, star_of_day among
 * them. The constructor sets each field once, and isSection always returns false.
 */
package abs.mcv.adapter;

public class Star_day_EntryItem implements Item {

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
	/**
	 * Kept as an unparsed string, like every other field here.
	 */
	public final String star_of_day;
	public final String Profile_Image;
	public final String likestatus;
	public final String audio_title;
	public final String post_count;

	/**
	 * Watch the argument order: star_of_day is the sixth parameter, before followers and
	 * followings, even though its field is declared after Time. A caller that follows the field
	 * order will put values in the wrong fields without any compile error.
	 */
	public Star_day_EntryItem(String post_id, String user_id,
			String people_Likes, String people_Comments, String tags,
			String star_of_day, String followers, String followings,
			String audio_file, String file_type, String audio_image,
			String description, String time, String profile_Image,
			String likestatus,String audio_title,String post_count) {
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
		this.star_of_day = star_of_day;
		Profile_Image = profile_Image;
		this.likestatus = likestatus;
		this.audio_title=audio_title;
		this.post_count=post_count;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
