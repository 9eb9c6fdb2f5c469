/*
 * Value object for one post row with twelve public final strings. There is no post id or login
 * name; the poster appears through user_nicename and Profile_Image. The constructor sets every
 * field once, and isSection always returns false.
 */
package abs.mcv.adapter;

public class Recent_EntryItem implements Item {

	public final String User_id;
	public final String People_Likes;
	public final String People_Comments;
	public final String Tags;
	public final String user_nicename;
	public final String audio_file;
	public final String file_type;
	public final String audio_image;
	public final String description;
	public final String Time;
	public final String duration;
	public final String Profile_Image;

	/**
	 * The arguments go in field order, with user_nicename fifth, between tags and audio_file.
	 */
	public Recent_EntryItem(String user_id, String people_Likes,
			String people_Comments, String tags, String user_nicename,
			String audio_file, String file_type, String audio_image,
			String description, String time, String duration,
			String profile_Image) {
		super();
		User_id = user_id;
		People_Likes = people_Likes;
		People_Comments = people_Comments;
		Tags = tags;
		this.user_nicename = user_nicename;
		this.audio_file = audio_file;
		this.file_type = file_type;
		this.audio_image = audio_image;
		this.description = description;
		Time = time;
		this.duration = duration;
		Profile_Image = profile_Image;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
