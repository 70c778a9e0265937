package com.tencent;

/** Stand-in for the Tencent IM SDK's message element. */
public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
