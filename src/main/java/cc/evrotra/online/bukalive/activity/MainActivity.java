/*
 * Offers two ways into a live room, both through EnterRoomPresenter.searchRoom: a room number
 * typed by the user, or a fixed call link parsed into a Uri whose room_id query parameter names
 * the room and whose whole Uri goes to the presenter as well.
 */
package cc.evrotra.online.bukalive.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import buka.tv.utils.DebugLog;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.presenter.EnterRoomPresenter;

public class MainActivity extends AppCompatActivity {
    EnterRoomPresenter enterRoomPresenter;
    EditText etRoom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_buka);
        enterRoomPresenter=new EnterRoomPresenter(this);
        etRoom= (EditText) findViewById(R.id.et_room);
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty room field is rejected with a toast; typed entries pass a null Uri, so
                // the presenter gets no link parameters.
                if(StringUtil2.getText(etRoom).length()<1){
                    ToastUtil.show("房间号不能为空");
                    return;
                }
                enterRoomPresenter.searchRoom(StringUtil2.getText(etRoom),null);
            }
        });
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Fixed link for the call path; getQueryParameter pulls room_id, here "1", and the
                // parsed Uri is passed along with it.
                String callUrl="http://blog.csdn.net?room_id=1&role=2&nickname=gh&token=123&login_id=123";
                Uri uri=Uri.parse(callUrl);
                String room_id=uri.getQueryParameter("room_id");
                DebugLog.d("tokentokentoken",room_id);
                enterRoomPresenter.searchRoom(room_id,uri);
            }
        });
    }
}
