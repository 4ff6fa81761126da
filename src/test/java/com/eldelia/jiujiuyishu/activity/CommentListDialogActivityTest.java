/*
 * Robolectric tests of the comment popup. popup opens the first comment of image 5012 in the
 * all-comments list and taps the comment entry of its row menu, which fills ALLCommentActivity's
 * static CommentMessageMap. It then passes that map to the popup as a SerializableMap extra. The
 * tests toggle the comment's praise, retry a failed praise and open the editor to reply.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SerializableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ArtServer;

/** The comment popup, started with the map that the comment list's row menu fills. */
@RunWith(RobolectricTestRunner.class)
public class CommentListDialogActivityTest extends AppTestBase {
	/** The popup of the first comment of image 5012, as its row menu opens it. */
	private static Activity popup() throws Exception {
		ALLCommentActivityTest.row(ALLCommentActivityTest.open("image", "5012", "1", "小艺"), 0, true)
				.findViewById(R.id.commentMenu_comment).performClick();
		SerializableMap map = new SerializableMap();
		// The map is read from the static field, so the row-menu tap above must come first.
		map.setMap(ALLCommentActivity.CommentMessageMap);
		return start(new Intent(RuntimeEnvironment.getApplication(), CommentListDialogActivity.class)
				.putExtra("map", map));
	}

	@Test
	public void aPraiseThatFailedIsSentAgainOnTheNextTap() throws Exception {
		Activity popup = popup();
		ArtServer.Api praise = server.api("www:praised.add");
		// A one-shot failure: the first call puts the real handler back and then throws, so the
		// next tap reaches the real praise.
		server.route("www:praised.add", req -> {
			server.route("www:praised.add", praise);
			throw new IllegalStateException("服务器忙");
		});
		try {
			popup.findViewById(R.id.comment_dialog_zan).performClick();
			until(() -> popup.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Also restores the real handler if the tap never reached the server.
			server.route("www:praised.add", praise);
		}
		popup.findViewById(R.id.comment_dialog_zan).performClick();
		// The failed tap left the state unchanged, so the next tap praises and the one after it
		// unpraises.
		until(() -> "赞+1".equals(ShadowToast.getTextOfLatestToast()));
		popup.findViewById(R.id.comment_dialog_zan).performClick();
		until(() -> "赞-1".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void praisesAndUnpraisesTheCommentAndOpensTheEditorToReply() throws Exception {
		Activity popup = popup();
		TextView count = (TextView) popup.findViewById(R.id.comment_dialog_zan_text);
		// Comment 8121 starts with 4 praises; a praise makes it 5, with the icon selected, and an
		// unpraise brings the server back to 4.
		assertEquals("4赞", count.getText().toString());

		popup.findViewById(R.id.comment_dialog_zan).performClick();
		until(() -> "赞+1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5赞", count.getText().toString());
		assertTrue(popup.findViewById(R.id.comment_dialog_zan_imageView).isSelected());
		assertEquals("5", server.find("comments", "8121").get("praised").getAsString());
		popup.findViewById(R.id.comment_dialog_zan).performClick();
		until(() -> "赞-1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4赞", count.getText().toString());
		assertEquals("4", server.find("comments", "8121").get("praised").getAsString());

		// Reply closes the popup and opens the editor with the comment's id as topid, together
		// with the item's type and id.
		popup.findViewById(R.id.comment_dialog_huifu).performClick();
		assertTrue(popup.isFinishing());
		Activity editor = next();
		assertTrue(editor instanceof CommentActivity);
		assertEquals("8121", editor.getIntent().getStringExtra("topid"));
		assertEquals("image", editor.getIntent().getStringExtra("type"));
		assertEquals("5012", editor.getIntent().getStringExtra("id"));
	}
}
