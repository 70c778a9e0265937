/*
 * Holds two permission flags: a boolean for speaking and an int for going live.
 */
package buka.tv.bean;

public class RoomSpeakInfo {

    public boolean room_speak;// 是否可以发言
      public int live;// 是否可以直播
}
