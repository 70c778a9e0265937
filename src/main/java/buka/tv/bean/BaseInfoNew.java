/*
 * Generic serializable envelope that carries only a typed data payload, with no message or result
 * fields.
 */
package buka.tv.bean;

import java.io.Serializable;

public class BaseInfoNew<T> implements Serializable {
    public T data;
}
