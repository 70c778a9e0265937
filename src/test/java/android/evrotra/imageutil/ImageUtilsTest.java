/*
 * Serves one 8x4 PNG from a local BackendServer and loads it into three 100x100 ImageViews through
 * ImageUtils' plain, circle and round loaders, then checks the bitmap size each one ends with.
 * Each wait polls until a drawable appears, since the loaders finish after they return.
 */
package android.evrotra.imageutil;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    private String url;

    @Before
    public void setUp() throws Exception {
        File data = temp.newFolder("data");
        new File(data, "img").mkdirs();
        // 8 wide by 4 high, a 2:1 image, so how each loader treats the aspect ratio shows in the
        // sizes.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", new File(data, "img/wide.png"));
        backend = new BackendServer(data);
        // start(0) returns the base URL on a free port, and the image path is appended to it.
        url = backend.start(0) + "img/wide.png";
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void loadsAServedImagePlainCircleAndRound() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView plain = view(app);
        ImageView circle = view(app);
        ImageView round = view(app);
        // One at a time: Robolectric's bitmap shadows are not made for decoding on several threads at once.
        ImageUtils.loadFromUrl(app, url, plain);
        Env.waitFor("plain image", () -> plain.getDrawable() != null);
        ImageUtils.loadCircleImage(app, url, circle, 0);
        Env.waitFor("circle image", () -> circle.getDrawable() != null);
        ImageUtils.loadRoundImage(app, url, round, 0);
        Env.waitFor("round image", () -> round.getDrawable() != null);
        // Plain keeps 2:1 at the view's width of 100: 100x50.
        assertEquals("100x50", size(plain));
        // Circle comes out square at the view's 100.
        assertEquals("100x100", size(circle));
        // Round keeps 2:1 at a height of 100: 200x100.
        assertEquals("200x100", size(round));
    }

    private static ImageView view(Application app) {
        ImageView view = new ImageView(app);
        // Every view gets a fixed 100 by 100 size, which all three expected sizes are built on.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return view;
    }

    private static String size(ImageView view) {
        // The loaders must leave a BitmapDrawable; any other drawable makes this cast fail.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
