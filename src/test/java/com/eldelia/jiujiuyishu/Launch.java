package com.eldelia.jiujiuyishu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldelia.jiujiuyishu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the app as a device runs it from its launcher entry, against the replacement server.
 * The loading screen fetches the channels, the guide shows on this first run, its last page's
 * image opens the main screen, whose news tab fills from the server. Prints the texts the main
 * screen shows and writes target/launch.png. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
	@Test
	public void start() throws Exception {
		// The intent the launcher entry would send, so the app starts from the activity that the
		// manifest names.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		start(launcher);
		// The loading screen asks for the guide only after its fetch, so the looper runs until it
		// does.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity guide = next();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guideActivity_viewpager);
		// Jumps to the last guide page, whose image opens the main screen.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_imageView3).performClick();
		final Activity main = next();
		// Waits until the news list holds more than one entry.
		until(() -> {
			ListView list = (ListView) main.findViewById(android.R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
		});
		// a second for the covers and the banner, which load on Volley's threads
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			// The real sleep lets Volley's threads answer, and idleFor then hands their results to
			// the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		System.out.print(onScreen(screen));
		// A bitmap of the decor view's own size. NATIVE graphics mode makes the drawing produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory, which under Maven is the project root.
		File png = new File("target/launch.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png.getPath());
	}

	/** The texts of the views that show on the screen (not those of the pages beside it). */
	private static String onScreen(View view) {
		// A view with no visible part, such as a page beside the current one, adds nothing, and
		// neither do its children.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return "";
		}
		if (view instanceof ViewGroup) {
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(onScreen(((ViewGroup) view).getChildAt(i)));
			}
			return out.toString();
		}
		return texts(view);
	}
}
