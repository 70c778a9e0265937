/*
 * Parses a received JSON message for the header fields and a session_id; a missing key leaves the
 * id null, and malformed text only prints a stack trace, leaving every field unset.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionBlock extends BaseBlock {

    private String sessionId;

    private final String KEY_SESSION_ID = "session_id";

    public SessionBlock(String block) {
        super(block);
        try {
            JSONObject jsonObject = new JSONObject(block);
            if(jsonObject.has(KEY_SESSION_ID)) {
                setSessionId(jsonObject.getString(KEY_SESSION_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
