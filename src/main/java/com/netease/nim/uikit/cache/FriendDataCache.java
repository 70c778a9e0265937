/*
 * A lazily created singleton holding friend observers that are added or removed through one
 * method; nothing shown here calls them.
 */
package com.netease.nim.uikit.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The observers of friend and blacklist changes. The IM service here has no friends, so no
 * change reaches them.
 */
public class FriendDataCache {
    private static FriendDataCache instance;

    /**
     * Duplicates are allowed: registering twice adds two entries, and each removal takes out only
     * the first match.
     */
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    public static synchronized FriendDataCache getInstance() {
        if (instance == null) {
            instance = new FriendDataCache();
        }
        return instance;
    }

    /**
     * register true adds the observer, false removes it.
     */
    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (register) {
            observers.add(o);
        } else {
            observers.remove(o);
        }
    }

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }
}
