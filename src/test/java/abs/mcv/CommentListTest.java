/*
 * Checks the comment screen reached from the first row of the Home feed, using users, follows,
 * likes and comments created directly on the backend first. The signed-in user follows the author
 * before Home is opened. Comment_list is then started with the intent Home itself launched. The
 * h3000dp qualifier gives a very tall screen, so each list row is laid out and getChildAt can
 * reach it.
 */
package abs.mcv;

import static abs.mcv.HomePageTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A post's comments and who liked it, reached from a row of the Home feed. */
@Config(qualifiers = "h3000dp")
public class CommentListTest extends AppTestBase {

	/**
	 * Runs before any test assertion, so a test fails here if the first row or its comment icon is
	 * missing.
	 */
	private Comment_list openComments(User me) {
		signIn(me);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Running the main looper lets the feed load finish before the first row is read.
		idle();
		click(home.getListView().getChildAt(0).findViewById(R.id.img_comment));
		Comment_list c = Robolectric.buildActivity(Comment_list.class, nextStarted(home)).setup().get();
		idle();
		return c;
	}

	@Test
	public void commentsAreListedAndTheSignedInUsersCommentIsAdded() throws Exception {
		User author = newUser(), fan = newUser(), me = newUser();
		follow(me, author);
		String p = post(author, "Audio", "song");
		// One like and one comment, both by fan, so the header should read "1 comments" and the
		// likers count "1".
		call("mcv_like.php?postid=" + p + "&userid=" + fan.id + "&status=1");
		call("mcv_comment.php?postid=" + p + "&userid=" + fan.id + "&comment=first&status=1");
		Comment_list c = openComments(me);
		ListView lv = c.getListView();
		View post = c.findViewById(R.id.btn_post);

		assertEquals("1 comments", text(c.getWindow().getDecorView(), R.id.tv_header));
		assertEquals("1", text(c.getWindow().getDecorView(), R.id.tv_people));
		assertEquals(fan.name, text(lv.getChildAt(0), R.id.tv_commenter_name));
		assertEquals("first", text(lv.getChildAt(0), R.id.tv_comments));
		// The post button stays hidden while the box is empty and appears once text is typed.
		assertEquals(View.GONE, post.getVisibility());

		// The & checks that the comment survives form encoding and comes back whole.
		type(c, R.id.ed_comments, "well done & more");
		assertEquals(View.VISIBLE, post.getVisibility());
		click(post);
		JSONArray comments = call("mcv_listComments.php?postid=" + p).getJSONArray("result");
		assertEquals(2, comments.length());
		// The new comment is second on the server, after fan's.
		assertEquals(me.id, comments.getJSONObject(1).getString("User_id"));
		assertEquals("well done & more", comments.getJSONObject(1).getString("People_comments"));
		assertEquals("2 comments", text(c.getWindow().getDecorView(), R.id.tv_header));
		assertEquals(me.name, text(lv.getChildAt(1), R.id.tv_commenter_name));
		// After sending, the box is cleared and the button is hidden again.
		assertEquals("", text(c.getWindow().getDecorView(), R.id.ed_comments));
		assertEquals(View.GONE, post.getVisibility());
	}

	@Test
	public void likesOpenTheListOfWhoLiked() throws Exception {
		User author = newUser(), fan = newUser(), me = newUser();
		follow(me, author);
		// Following fan as well gives fan one follower, which the likers row shows as 1 beside 0
		// followings.
		follow(me, fan);
		String p = post(author, "Video", "clip");
		call("mcv_like.php?postid=" + p + "&userid=" + fan.id + "&status=1");
		Comment_list c = openComments(me);

		click(c.findViewById(R.id.tv_people));
		Liked_people likes = Robolectric.buildActivity(Liked_people.class, nextStarted(c)).setup().get();
		idle();
		ListView lv = likes.findViewById(android.R.id.list);
		assertEquals(1, lv.getCount());
		assertEquals(fan.name, text(lv.getChildAt(0), R.id.tv_commenter_name));
		assertEquals("1", text(lv.getChildAt(0), R.id.followerscount));
		assertEquals("0", text(lv.getChildAt(0), R.id.followingscount));
	}
}
