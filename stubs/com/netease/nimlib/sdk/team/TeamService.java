/*
 * Teams are known here only once updateTeam stores them, so queryTeamBlock returns null for any
 * other id.
 */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK's team service and its observers. Teams are held in memory;
 * {@link #updateTeam}, {@link #removeTeam}, {@link #updateMember} and {@link #removeMember} are
 * the IM server's push (what the real SDK receives from the network): the runner and tests call
 * them, and the observers are told.
 */
public class TeamService {
    private final Map<String, Team> teams = new HashMap<>();
    private final List<Observer<List<Team>>> teamUpdateObservers = new ArrayList<>();
    private final List<Observer<Team>> teamRemoveObservers = new ArrayList<>();
    private final List<Observer<List<TeamMember>>> memberUpdateObservers = new ArrayList<>();
    private final List<Observer<TeamMember>> memberRemoveObservers = new ArrayList<>();

    public Team queryTeamBlock(String tid) {
        return teams.get(tid);
    }

    /**
     * In the NIM SDK, these observe methods belong to a separate service, TeamServiceObserver;
     * here they sit on TeamService itself, so callers register with this object.
     */
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamUpdateObservers, observer, register);
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        observe(teamRemoveObservers, observer, register);
    }

    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberUpdateObservers, observer, register);
    }

    public void observeMemberRemove(Observer<TeamMember> observer, boolean register) {
        observe(memberRemoveObservers, observer, register);
    }

    public void updateTeam(Team team) {
        teams.put(team.getId(), team);
        for (Observer<List<Team>> o : new ArrayList<>(teamUpdateObservers)) {
            o.onEvent(Collections.singletonList(team));
        }
    }

    public void removeTeam(Team team) {
        teams.remove(team.getId());
        for (Observer<Team> o : new ArrayList<>(teamRemoveObservers)) {
            o.onEvent(team);
        }
    }

    public void updateMember(TeamMember member) {
        for (Observer<List<TeamMember>> o : new ArrayList<>(memberUpdateObservers)) {
            o.onEvent(Collections.singletonList(member));
        }
    }

    public void removeMember(TeamMember member) {
        for (Observer<TeamMember> o : new ArrayList<>(memberRemoveObservers)) {
            o.onEvent(member);
        }
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
