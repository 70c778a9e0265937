/*
 * Represents one chat message: the user header from UserBlock plus sender id, optional receiver
 * id, text and a send time in seconds. It is built either from values, which stamps the current
 * time, or from received JSON, and json() and bean() turn it into JSON to send or into a Chat
 * object.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Chat;

public class ChatBlock extends UserBlock {

    private String receiverId;
    private String sendId;
    private long timestamp;
    private String message;

    private final String KEY_RECEIVER_ID = "receiver_id";
    private final String KEY_SEND_ID = "send_id";
    private final String KEY_TIMESTAMP = "timestamp";
    private final String KEY_MESSAGE = "message";



    public ChatBlock(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege, String sendId, String receiverId, String message) {
        super(sdk, versionCode, device, os, sessionId, userId, loginId, role, userNickname, privilege);
        setSendId(sendId);
        setReceiverId(receiverId);
        setMessage(message);
        // Time is kept in whole seconds: 12,345 ms gives 12.
        setTimestamp(System.currentTimeMillis()/1000);
    }

    public ChatBlock(String device, String os, String sessionId, int role, String userId, String loginId, String sendId, String receiverId, String message) {
        super(device, os, sessionId, role, userId, loginId);
        setSendId(sendId);
        setReceiverId(receiverId);
        setMessage(message);
        setTimestamp(System.currentTimeMillis()/1000);
    }

    /**
     * Copies every field into a Chat by position, so this argument order must match that
     * constructor.
     */
    public Chat bean() {
        return new Chat(
                getSdk(),
                getVersionCode(),
                getDevice(),
                getOs(),
                getSessionId(),
                getUserId(),
                getLoginId(),
                getRole(),
                getUserNickname(),
                getPrivilege(),
                getSendId(),
                getReceiverId(),
                getMessage(),
                getTimestamp());
    }

    /**
     * The parent constructor gets the same text and this one parses it again. receiver_id is
     * optional, but send_id, timestamp and message are read in that order and are required: the
     * first one missing throws, the stack trace is printed and the fields after it stay unset.
     */
    public ChatBlock(String block) {
        super(block);
        try {
            JSONObject jsonObject = new JSONObject(block);
            if(jsonObject.has(KEY_RECEIVER_ID)) {
                setReceiverId(jsonObject.getString(KEY_RECEIVER_ID));
            }
            setSendId(jsonObject.getString(KEY_SEND_ID));
            setTimestamp(jsonObject.getLong(KEY_TIMESTAMP));
            setMessage(jsonObject.getString(KEY_MESSAGE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject json() {
        JSONObject jsonObject = super.json();
        try {
            jsonObject.put(KEY_MESSAGE, getMessage());
            // receiver_id is written only when set, matching the optional read above; a null
            // message is dropped as well, because org.json removes keys given null.
            if(getReceiverId() != null) {
                jsonObject.put(KEY_RECEIVER_ID, getReceiverId());
            }
            jsonObject.put(KEY_SEND_ID, getSendId());
            jsonObject.put(KEY_TIMESTAMP, getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
