/*
 * A checked throwable that keeps its message and returns only that message from toString.
 */
package buka.tv.exception;

public class MyException extends Throwable {
    private String message;

    public MyException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
