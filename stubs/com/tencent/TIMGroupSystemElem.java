package com.tencent;

/** Stand-in for the Tencent IM SDK's group system element: a notice of the server about a group. */
public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        super(TIMElemType.GroupSystem);
        this.subtype = subtype;
        this.groupId = groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }
}
