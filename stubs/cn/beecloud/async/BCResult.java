package cn.beecloud.async;

/** Stand-in for BeeCloud's base result type. */
public class BCResult {
}
