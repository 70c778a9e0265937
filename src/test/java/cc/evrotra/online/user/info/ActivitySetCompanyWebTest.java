/*
 * Checks the company website editor, started with a comma-separated list of sites and a position
 * that it hands back unchanged. Each site sits in its own numbered field. The next button rejects
 * text that is not an address with a toast and keeps the screen open; otherwise it finishes with
 * the sites joined again as the result. Back after an edit asks for confirmation first.
 */
package cc.evrotra.online.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.evrotra.online.R;
import support.LiveEnv;

/**
 * The company websites. Nothing in the program starts this screen; it is opened
 * with the extras its code reads (companyWeb, currentPosition).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetCompanyWebTest {
    private ActivitySetCompanyWeb web;

    @Before
    public void setUp() {
        LiveEnv.reset();
        // The two sites fill the first two fields; currentPosition travels as a string.
        web = Robolectric.buildActivity(ActivitySetCompanyWeb.class,
                new Intent().putExtra("companyWeb", "www.evrotra.cc,https://shop.evrotra.cc/app").putExtra("currentPosition", "2"))
                .setup().get();
    }

    private EditText field(int id) {
        return (EditText) web.findViewById(id);
    }

    @Test
    public void sitesAreCheckedThenReturned() {
        assertEquals("https://shop.evrotra.cc/app", field(R.id.ed_companyweb2).getText().toString());
        // Text with a space and no domain form fails validation.
        field(R.id.ed_companyweb4).setText("evrotra 官网");
        web.findViewById(R.id.tv_next).performClick();
        assertEquals("您输入的网址不符合规范，请您输入正确网址", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());

        // A host with a port and a path passes.
        field(R.id.ed_companyweb4).setText("blog.evrotra.cc:8080/news");
        web.findViewById(R.id.tv_next).performClick();
        assertTrue(web.isFinishing());
        assertEquals(ActivitySetCompanyWeb.RESULT_SETCOMPANYWEB, shadowOf(web).getResultCode());
        Intent result = shadowOf(web).getResultIntent();
        // Field 3 is empty yet the fourth field's site comes third, so empty fields are left out
        // of the joined list.
        assertEquals("www.evrotra.cc,https://shop.evrotra.cc/app,blog.evrotra.cc:8080/news", result.getStringExtra("companyWeb"));
        // currentPosition comes back as the same string it was given.
        assertEquals("2", result.getStringExtra("currentPosition"));
    }

    @Test
    public void backAsksOnlyAfterAChange() {
        field(R.id.ed_companyweb3).setText("www.example.cn");
        web.findViewById(R.id.ll_back).performClick();
        assertFalse(web.isFinishing());
        // The back tap only opens a dialog; its confirm button is what finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(web.isFinishing());
    }
}
