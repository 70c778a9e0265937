/*
 * Sending stays blocked until setTeam supplies a team whose isMyTeam() returns true.
 */
package cc.evrotra.online.message;

import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群聊消息：只有群成员可以发言
 */
public class TeamMessageFragment extends FragmentMessage {
    private Team team;

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    protected boolean canSend() {
        return team != null && team.isMyTeam();
    }
}
