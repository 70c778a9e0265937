/*
 * Generic serializable envelope that pairs a typed data payload with a message string and an
 * integer result.
 */
package buka.tv.bean;

import java.io.Serializable;

public class BaseInfo<T> implements Serializable {
    public T data;
    public String msg;
    public int result;
}
