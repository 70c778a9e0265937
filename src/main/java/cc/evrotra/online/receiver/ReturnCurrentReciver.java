/*
 * Receiver that latches a flag once a broadcast with the module's return action arrives; the flag
 * stays true until the owner resets it with setIsReturn.
 */
package cc.evrotra.online.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReturnCurrentReciver extends BroadcastReceiver {
    private boolean mIsReturn=false;
    public boolean getIsReturn(){return mIsReturn;}
    public void setIsReturn(boolean isReturn){mIsReturn=isReturn;}
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("cc.evrotra.online.module.return.current")){
            mIsReturn=true;
        }
    }
}
