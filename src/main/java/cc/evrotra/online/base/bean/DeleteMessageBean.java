/*
 * A response result with success, message and an entity that has no fields.
 */
package cc.evrotra.online.base.bean;

/**
 * 返回值结果，没有实体的Bean
 */
public class DeleteMessageBean {

    public String success;
    public String message;
    public Entity entity;

    public class Entity {

    }
}
