package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cc.evrotra.online.R;
import support.Env;

/** Helpers of the Q&A, notes and questions tests: a screen's list rows, a picture chosen from the album. */
final class CourseScreens {
    private CourseScreens() {
    }

    /** Waits until the screen's list holds the rows, and gives them laid out. */
    static RecyclerView rows(Activity screen, int count) {
        RecyclerView list = find(screen.getWindow().getDecorView());
        Env.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen started the next screen with this class; gives its intent. */
    static Intent started(Activity screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** In the image chooser just shown: the album, then a picture the user picks there (uploaded by the screen). */
    static void pickFromAlbum(Activity screen, File picture) throws Exception {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
