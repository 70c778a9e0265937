package com.tencent;

/** Stand-in for the Tencent IM SDK's custom element: bytes the app defines. */
public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
