/*
 * Value object for one post returned by a search, holding fourteen public final strings. It has no
 * user id field, and duration is stored under the capitalized name Duration. The constructor sets
 * everything once, and isSection always returns false.
 */
package abs.mcv.adapter;

public class Search_EntryItem implements Item {

	public final String Post_id;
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
	public final String Duration;
	public final String Login_User;
	public final String Profile_Image;

	/**
	 * Takes the arguments in the same order as the field declarations, which makes positional
	 * mistakes easier to spot.
	 */
	public Search_EntryItem(String post_id, String people_Likes,
			String people_Comments, String tags, String followers,
			String followings, String audio_file, String file_type,
			String audio_image, String description, String time,
			String duration, String login_User, String profile_Image) {
		super();
		Post_id = post_id;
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
		Duration = duration;
		Login_User = login_User;
		Profile_Image = profile_Image;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
