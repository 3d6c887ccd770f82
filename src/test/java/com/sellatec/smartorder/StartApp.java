/*
 * Starts the server stub, resolves the app's launcher activity from its manifest, and runs that
 * activity for a few seconds so server replies can arrive. It then forces measure, layout and draw
 * onto a bitmap at the configured 360x640dp size and writes the result as a PNG under target/.
 * Because frame callbacks are paused, the view tree is laid out by hand before drawing.
 */
package com.sellatec.smartorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;

import com.sellatec.smartorder.stub.OrderServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * 启动程序（README 的启动命令，不在普通测试中运行）：在 127.0.0.1 上启动替身服务器，
 * 通过 url_api / image_url 设置把应用指向它，像设备一样打开清单里的启动界面，并把界面存成 PNG。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// 加载框的旋转动画首尾相接、永不停止，等待服务器回复期间先暂停绘制帧。
		ShadowChoreographer.setPaused(true);
		// The stub reports its own addresses through apiUrl and imageUrl, so the test reads them
		// back rather than fixing a port.
		OrderServerStub server = OrderServerStub.start(0);
		System.setProperty("url_api", server.apiUrl());
		System.setProperty("image_url", server.imageUrl());
		try {
			// Limiting the query to the app's own package keeps launchers from libraries out.
			// get(0) fails if the manifest declares no launcher activity.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0).get(0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			// setup() runs the activity through create, start, resume and visible.
			Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
			// Thirty rounds of 100 ms on the main looper plus 100 ms of real waiting give the
			// server threads about three seconds to reply.
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				LockSupport.parkNanos(100000000L);
			}
			View root = activity.findViewById(android.R.id.content);
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// EXACTLY specs at the display size stand in for the layout pass that paused frames
			// never run.
			root.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
			root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The white fill keeps transparent areas of the screen from coming out black in the
			// PNG.
			canvas.drawColor(Color.WHITE);
			root.draw(canvas);
			// The file is named after the activity class, and the target directory must already
			// exist.
			File png = new File(System.getProperty("user.dir"), "target/" + screen.getSimpleName() + ".png");
			OutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("界面截图: " + png.getAbsolutePath());
		} finally {
			// The server stops even when the launch or the drawing throws.
			server.stop();
		}
	}
}
