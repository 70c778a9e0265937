/*
 * Parses a received JSON message for the header fields and a user count under num_user.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class NumBlock extends BaseBlock {

    private int numUser;

    private final String KEY_NUM_USER = "num_user";

    public NumBlock(String message) {
        super(message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing num_user leaves the count at 0, and malformed text only prints a stack
            // trace.
            if(jsonObject.has(KEY_NUM_USER)) {
                setNumUser(jsonObject.getInt(KEY_NUM_USER));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNumUser() {
        return numUser;
    }

    public void setNumUser(int numUser) {
        this.numUser = numUser;
    }

}
