/*
 * A lazily created singleton that, when constructed, subscribes to the four team and member events
 * of the IM TeamService. Team updates and removals change the id-keyed map first, then go to the
 * team observers. Member events go straight to the member observers and leave the map alone.
 * getTeamById reads only the map, while fetchTeamById asks the service and stores any team it
 * finds.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Teams fetched from the IM service, kept by id; the service's team and member changes update it
 * and are passed on to the registered observers.
 */
public class TeamDataCache {
    private static TeamDataCache instance;

    /**
     * Filled by update events and fetchTeamById; an entry leaves only on a team-remove event.
     */
    private final Map<String, Team> teams = new HashMap<>();
    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public static synchronized TeamDataCache getInstance() {
        if (instance == null) {
            instance = new TeamDataCache();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way in; all four subscriptions pass true and are made
     * once per instance.
     */
    private TeamDataCache() {
        TeamService service = NIMClient.getService(TeamService.class);
        service.observeTeamUpdate(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> list) {
                for (Team t : list) {
                    // Keyed by getId, so a later update replaces the earlier Team.
                    teams.put(t.getId(), t);
                }
                // Iterates over a copy, so an observer that unregisters inside its callback causes
                // no ConcurrentModificationException.
                for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                    o.onUpdateTeams(list);
                }
            }
        }, true);
        service.observeTeamRemove(new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                // The map changes before observers run, so an observer calling getTeamById for
                // this id gets null.
                teams.remove(team.getId());
                for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                    o.onRemoveTeam(team);
                }
            }
        }, true);
        service.observeMemberUpdate(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                // Member changes are only forwarded, never cached.
                for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                    o.onUpdateTeamMember(members);
                }
            }
        }, true);
        service.observeMemberRemove(new Observer<TeamMember>() {
            @Override
            public void onEvent(TeamMember member) {
                for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                    o.onRemoveTeamMember(member);
                }
            }
        }, true);
    }

    /**
     * Returns null for a team not yet seen in an update or fetch, without asking the service.
     */
    public Team getTeamById(String tid) {
        return teams.get(tid);
    }

    /**
     * Asks the IM service for the team; a team it knows is kept and passed on with success.
     */
    public void fetchTeamById(String tid, SimpleCallback<Team> callback) {
        // The callback runs on the caller's thread before this method returns.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
        if (team != null) {
            // Only found teams are stored, so a failed lookup leaves any earlier entry in place.
            teams.put(tid, team);
        }
        // success means non-null, and on failure result is null.
        callback.onResult(team != null, team);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        // No duplicate check: registering twice gives two calls per event.
        teamObservers.add(o);
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.add(o);
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.remove(o);
    }

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(TeamMember member);
    }
}
