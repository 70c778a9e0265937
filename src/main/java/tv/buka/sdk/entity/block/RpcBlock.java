/*
 * Represents one RPC message: the user header from UserBlock plus sender id, optional receiver id,
 * optional message, an int type, an optional execution time and a send time in seconds. It is
 * built from values, stamping the current time, or from received JSON; json() serializes it and
 * bean() copies it into an Rpc object.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Rpc;

public class RpcBlock extends UserBlock {

    private String receiverId;
    private String sendId;
    private long timestamp;
    private String message;
    /**
     * A Long rather than long so that absence is kept: json() never writes a null, and it stays
     * null when the key is missing on parse.
     */
    private Long executeTimestamp;
    private int type;

    private final String KEY_RECEIVER_ID = "receiver_id";
    private final String KEY_SEND_ID = "send_id";
    private final String KEY_TIMESTAMP = "timestamp";
    private final String KEY_MESSAGE = "message";
    private final String KEY_EXECUTE_TIMESTAMP = "execute_timestamp";
    private final String KEY_TYPE = "type";


    public RpcBlock(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege, String sendId, String receiverId, String message, int type, Long executeTimestamp) {
        super(sdk, versionCode, device, os, sessionId, userId, loginId, role, userNickname, privilege);
        setSendId(sendId);
        setReceiverId(receiverId);
        setMessage(message);
        // Whole seconds since the epoch: 12,345 ms gives 12. The execution time is stored as
        // passed and not converted.
        setTimestamp(System.currentTimeMillis()/1000);
        setExecuteTimestamp(executeTimestamp);
        setType(type);
    }

    public RpcBlock(String device, String os, String sessionId, int role, String userId, String loginId, String sendId, String receiverId, String message, int type, Long executeTimestamp) {
        super(device, os, sessionId, role, userId, loginId);
        setSendId(sendId);
        setReceiverId(receiverId);
        setMessage(message);
        setTimestamp(System.currentTimeMillis()/1000);
        setExecuteTimestamp(executeTimestamp);
        setType(type);
    }

    public Rpc bean() {
        // Arguments are positional, with the send timestamp last after type and executeTimestamp,
        // so any change to Rpc's constructor must keep this order.
        return new Rpc(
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
                getType(),
                getExecuteTimestamp(),
                getTimestamp());
    }

    /**
     * Reads receiver_id, send_id, timestamp, message, type and execute_timestamp in that order.
     * send_id, timestamp and type are required; if one is missing the exception is printed and
     * every later field stays unset, so a message without send_id also ends with type 0 and no
     * execute time. The parent constructor parses the same text separately.
     */
    public RpcBlock(String block) {
        super(block);
        try {
            JSONObject jsonObject = new JSONObject(block);
            if(jsonObject.has(KEY_RECEIVER_ID)) {
                setReceiverId(jsonObject.getString(KEY_RECEIVER_ID));
            }
            setSendId(jsonObject.getString(KEY_SEND_ID));
            setTimestamp(jsonObject.getLong(KEY_TIMESTAMP));
            if(jsonObject.has(KEY_MESSAGE)) {
                setMessage(jsonObject.getString(KEY_MESSAGE));
            }
            setType(jsonObject.getInt(KEY_TYPE));
            if(jsonObject.has(KEY_EXECUTE_TIMESTAMP)) {
                setExecuteTimestamp(jsonObject.getLong(KEY_EXECUTE_TIMESTAMP));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject json() {
        JSONObject jsonObject = super.json();
        try {
            // Optional fields are written only when non-null, so parsing this output restores null
            // for them rather than empty values.
            if(getMessage() != null) {
                jsonObject.put(KEY_MESSAGE, getMessage());
            }
            if(getReceiverId() != null) {
                jsonObject.put(KEY_RECEIVER_ID, getReceiverId());
            }
            jsonObject.put(KEY_SEND_ID, getSendId());
            jsonObject.put(KEY_TIMESTAMP, getTimestamp());
            jsonObject.put(KEY_TYPE, getType());
            if(getExecuteTimestamp() != null) {
                jsonObject.put(KEY_EXECUTE_TIMESTAMP, getExecuteTimestamp());
            }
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getExecuteTimestamp() {
        return executeTimestamp;
    }

    public void setExecuteTimestamp(Long executeTimestamp) {
        this.executeTimestamp = executeTimestamp;
    }

}
