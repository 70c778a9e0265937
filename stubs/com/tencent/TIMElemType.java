package com.tencent;

/** Stand-in for the Tencent IM SDK's message element types (the ones the app uses). */
public enum TIMElemType {
    Text, Custom, GroupSystem
}
