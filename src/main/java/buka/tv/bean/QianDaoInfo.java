package buka.tv.bean;

/**
 * Roll call sent by the teacher with RPC 1030.
 */
public class QianDaoInfo {
    private int id;

    public int getId() {
        return id;
    }
}
