/*
 * Tests the location picker, the destination map, the team QR code screen and the message
 * notification. The picker tests register a callback through LocationMapActivity.start, build the
 * picker, and wait until it lists three nearby places. They then choose the current fix, a listed
 * place or a panned-to point. Each send should pass the chosen coordinates and address to that
 * callback.
 */
package com.netease.nim.demo.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.netease.nim.demo.R;
import com.netease.nim.demo.main.activity.NIMActivity;
import com.netease.nim.uikit.LocationProvider;
import com.netease.nim.uikit.team.activity.TeamQRCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cc.evrotra.online.receiver.MsgReceiver;
import support.Env;

/** The location screens (AMap stand-in), the team QR code and the message notification. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Filled by the picker's callback as longitude then latitude, together with sentAddress, so
     * the tests can check what was sent.
     */
    double[] sent;
    String sentAddress;

    private LocationMapActivity pick() {
        // The callback is registered through start from a separate host activity before the picker
        // is built, and the picker's send reports to it.
        LocationMapActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), new LocationProvider.Callback() {
            @Override
            public void onSuccess(double longitude, double latitude, String address) {
                sent = new double[]{longitude, latitude};
                sentAddress = address;
            }
        });
        final LocationMapActivity a = Robolectric.buildActivity(LocationMapActivity.class).setup().get();
        // The picker loads its nearby places asynchronously, so each test waits until all three
        // are listed.
        Env.waitFor("the places", () -> a.list.size() == 3);
        return a;
    }

    @Test
    public void theFixAndItsPlacesAreSent() {
        LocationMapActivity a = pick();
        assertEquals("北京市东城区东长安街", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("我的位置", ((TextView) a.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("劳动人民文化宫", a.list.get(0).getTitle());
        TextView send = a.findViewById(R.id.tv_next);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Sending the fix reports its coordinates and address, finishes the screen with RESULT_OK,
        // and puts the latitude in the result intent.
        assertEquals(116.3975, sent[0], 1e-4);
        assertEquals(39.9087, sent[1], 1e-4);
        assertEquals("北京市东城区东长安街", sentAddress);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(39.9087, shadowOf(a).getResultIntent().getDoubleExtra("latitude", 0), 1e-4);
    }

    @Test
    public void aNearbyPlaceIsSent() {
        LocationMapActivity a = pick();
        RecyclerView rc = a.findViewById(R.id.rc_address);
        // Measuring and laying out creates the view holders; without that,
        // findViewHolderForAdapterPosition would find none.
        rc.measure(0, 0);
        rc.layout(0, 0, 480, 800);
        rc.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a place starts a lookup of its address, and the send button shows once that is
        // known.
        Env.waitFor("the place's address", () -> a.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_next).performClick();
        assertEquals(116.3960, sent[0], 1e-4);
        assertEquals(39.9078, sent[1], 1e-4);
        assertEquals("天安门东东城区东长安街", sentAddress);
    }

    @Test
    public void thePannedToPointIsSentWithItsAddress() {
        LocationMapActivity a = pick();
        ((MapView) a.findViewById(R.id.map_view)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(39.9093, 116.3995), 18, 0, 0)));
        Env.waitFor("the point's address", () -> a.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_next).performClick();
        assertEquals(39.9093, sent[1], 1e-4);
        assertEquals("东城区南池子大街", sentAddress);
    }

    @Test
    public void theDestinationAndItsAddressShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMapActivity.class)
                .putExtra("latitude", 39.9095).putExtra("longitude", 116.4);
        NavigationMapActivity a = Robolectric.buildActivity(NavigationMapActivity.class, intent).setup().get();
        TextView address = a.findViewById(R.id.tv_des_address);
        Env.waitFor("the address", () -> address.getVisibility() == View.VISIBLE);
        // the address of the place nearest the destination, not of the fix
        assertEquals("东城区南池子大街", address.getText().toString());
        assertEquals("位置", ((TextView) a.findViewById(R.id.tv_title_2)).getText().toString());
        MapView map = a.findViewById(R.id.mapview_navigation);
        // The destination map shows one marker, and the camera is centred exactly on the given
        // latitude.
        assertEquals(1, map.getMap().getMapScreenMarkers().size());
        assertEquals(39.9095, map.getMap().getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void theTeamCodeImageShows() throws Exception {
        File png = temp.newFile("qr.png");
        // A real 20x20 PNG is written so the QR screen has a decodable image at the given path.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamQRCodeActivity.class)
                .putExtra("qrCodePath", png.getPath());
        TeamQRCodeActivity a = Robolectric.buildActivity(TeamQRCodeActivity.class, intent).setup().get();
        ImageView image = a.findViewById(com.netease.nim.uikit.R.id.iv_team_qrcode_img);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void aMessageNotificationOpensTheIm() {
        Context app = RuntimeEnvironment.getApplication();
        // The action is the package name plus ".ACTION.RECEIVE_MSG", the form the receiver answers
        // to.
        new MsgReceiver().onReceive(app, new Intent(app.getPackageName() + ".ACTION.RECEIVE_MSG"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test reads the notification posted with id 0 and checks that its content intent
        // opens NIMActivity.
        Intent opened = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(NIMActivity.class.getName(), opened.getComponent().getClassName());
    }
}
